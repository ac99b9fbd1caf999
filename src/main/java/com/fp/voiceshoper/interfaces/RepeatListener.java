/*
 * Turns holding a view down into repeated step callbacks that grow the longer the press lasts. A
 * press posts a runnable after the initial delay. The runnable then reposts itself at the normal
 * interval and reports the current step. Release, cancel or an outside touch stops the chain, and
 * a tap released before the first repeat reports one step of 1.
 */
package com.fp.voiceshoper.interfaces;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.fp.voiceshoper.utils.Log;

public class RepeatListener implements View.OnTouchListener {

	private Handler handler = new Handler();

	private int initialInterval;
	private int normalInterval;

	private final RepeatButtonClickListener clickListener;
	
	private View downView;
	private Rect rect;
	
	/**
	 * Repeats since the last step increase, and the step passed to the listener; both reset on
	 * each press.
	 */
	int counter=0;
	int addVal=1;
	private Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			if (downView == null) {
				return;
			}
			// Reposts before notifying, so the chain keeps its rhythm until release clears
			// downView or removes the callback. Example: step 1 is sent ten times, then 6 ten
			// times, then 11.
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(addVal);
			counter++;
			// every 10 repeats the step grows by 5
			if(counter>=10){
				addVal+=5;
				counter=0;
			}
		}
	};

	/**
	 * @param initialInterval
	 *            The interval after first click event
	 * @param normalInterval
	 *            The interval after second and subsequent click
	 *            events
	 * @param clickListener
	 *            The RepeatButtonClickListener, that will be called
	 *            periodically
	 */
	public RepeatListener(int initialInterval, int normalInterval, RepeatButtonClickListener clickListener) {
		if (clickListener == null)
			throw new IllegalArgumentException("null runnable");
		if (initialInterval < 0 || normalInterval < 0)
			throw new IllegalArgumentException("negative interval");

		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		
		
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
					counter=0;
					addVal =1;
					rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
					// Drops any pending repeat so only one chain runs per press.
					handler.removeCallbacks(handlerRunnable);
					handler.postDelayed(handlerRunnable, initialInterval);
					downView = view;	
				break;
			
			case MotionEvent.ACTION_UP:
				// Sends a single step for a quick tap, released before the first repeat.
				if(counter==0&&addVal==1){
					clickListener.onClick(addVal);
				}
			// ACTION_UP falls through to here, so every way of ending a press resets the step and
			// stops the repeats.
			case MotionEvent.ACTION_CANCEL:				
			case MotionEvent.ACTION_OUTSIDE:
					addVal=1;
					Log.v("UUUUUUP", "UUUUUUP");
					handler.removeCallbacks(handlerRunnable);
					downView = null;				
				break;
			
			case MotionEvent.ACTION_MOVE:
					Log.v("move", String.valueOf(motionEvent.getY()));				
					Log.v("move1", String.valueOf(downView.getTop()));					
					Log.v("move1", String.valueOf(downView.getBottom()));				
				break;
		default:break;
		}
		
		// Returning false leaves the event unconsumed, so other handlers on the view still see it.
		return false;
	}
}
