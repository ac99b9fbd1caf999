/*
 * Callbacks for dragging a list row: each move with coordinates and list, plus start and stop.
 */
package com.fp.voiceshoper.interfaces;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	public void onDrag(int x, int y, ListView lv);
	public void onStartDrag(View itemView);
	public void onStopDrag(View itemView);
}
