/*
 * Reports a gesture on a row as a type code with the row's position and view; each TF_ code is the
 * matching plain swipe code plus 100.
 */
package com.fp.voiceshoper.interfaces;

import android.view.View;

public interface SwipeListener {
	public int 
	SWIPE_LEFT = 0,
	SWIPE_RIGHT = 1,
	SWIPE_UP = 2,
	SWIPE_DOWN = 3,
	TF_SWIPE_LEFT = 100,
	TF_SWIPE_RIGHT = 101,
	TF_SWIPE_UP = 102,
	TF_SWIPE_DOWN = 103,
	SHORT_CLICK = 4,
	LONG_CLICK = 5;
	
	public void onSwipe(int swipeType, int position, View v);
	
}
