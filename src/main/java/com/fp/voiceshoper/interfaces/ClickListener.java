/*
 * Callbacks for a row tap, a tap on a row's centre view, and a touch.
 */
package com.fp.voiceshoper.interfaces;

import android.view.View;

public interface ClickListener {
	public void onClick(int position);
    public void onCenterClick(int position, View v);
    public void onTouch();
}
