/*
 * Puts the menu fragment under a full-width copy of the calling screen and slides that copy right,
 * leaving a strip of it beside the menu; SlideoutActivity.prepare must have stored the copy and
 * the strip width before this activity starts. SlideoutHelper slides the copy out when it is built
 * and back on close, then finishes the activity.
 */
package com.fp.voiceshoper;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fp.fpShoper.R;

/**
 * The slide-out menu: a MenuFragment under the picture that SlideoutActivity.prepare kept, moved
 * right so that its prepared width stays in sight.
 */
public class MenuActivity extends FragmentActivity {
	/**
	 * Serves as both the slide length and the delay before finish, so the activity ends just as
	 * the closing slide does.
	 */
	private static final int DURATION = 300;

	private SlideoutHelper mSlideoutHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideout);
		mSlideoutHelper = new SlideoutHelper();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.slideout_placeholder, new MenuFragment()).commit();
		}
	}

	public SlideoutHelper getSlideoutHelper() {
		return mSlideoutHelper;
	}

	public class SlideoutHelper {
		private ImageView cover;
		private int shift;

		SlideoutHelper() {
			cover = (ImageView) findViewById(R.id.slidedout_cover);
			cover.setImageBitmap(SlideoutActivity.sCoverBitmap);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			shift = screenWidth - SlideoutActivity.sWidth;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = shift;
			cover.setLayoutParams(params);
			// With a 480-pixel screen and a width of 100, shift is 380: the copy starts drawn at x
			// 0, over the screen it was taken from, and ends at its 380 margin with 100 pixels in
			// sight.
			slide(-shift, 0);
		}

		/**
		 * Moves the picture back and then finishes the menu.
		 */
		public void close() {
			// This ends at a translation of -shift, back at x 0, and fillAfter keeps it there
			// until finish runs.
			slide(0, -shift);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
					overridePendingTransition(0, 0);
				}
			}, DURATION);
		}

		private void slide(int from, int to) {
			Animation animation = new TranslateAnimation(from, to, 0, 0);
			animation.setDuration(DURATION);
			animation.setFillAfter(true);
			cover.startAnimation(animation);
		}
	}
}
