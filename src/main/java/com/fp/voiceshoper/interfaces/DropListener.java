/*
 * Callbacks for dropping a dragged row from one position onto another, and ending the drop.
 */
package com.fp.voiceshoper.interfaces;

public interface DropListener {
	public void onDrop(int from, int to, Boolean fromTop);
	public void endDrop();
}
