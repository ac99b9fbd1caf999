package com.fp.voiceshoper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Keeps a picture of the screen that opens the slide-out menu, and how many pixels of it stay in
 * sight beside the menu, for the MenuActivity that starts next.
 */
public class SlideoutActivity {
	static Bitmap sCoverBitmap;
	static int sWidth;

	public static void prepare(Activity activity, int id, int width) {
		View view = activity.findViewById(id);
		sCoverBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(sCoverBitmap));
		sWidth = width;
	}
}
