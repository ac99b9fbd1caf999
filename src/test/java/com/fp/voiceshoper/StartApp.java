/*
 * Starts the main screen with native graphics, draws its decor view into a bitmap written to
 * target/start.png, and prints each list in the spinner with the selected one marked, each item in
 * the list and the next started screen. It asserts nothing; its output is for a person to read.
 */
package com.fp.voiceshoper;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android does (mvn test -Dtest=StartApp), saves its screen to
 * target/start.png and prints the lists and items it shows. No test: surefire skips it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		DragNDropListActivity activity = Robolectric.buildActivity(DragNDropListActivity.class).create().start().resume().visible().get();
		// Two seconds of idling outlasts the first-run loading, so the picture and printout show
		// the loaded state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View screen = activity.getWindow().getDecorView();
		// The size is the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		// The stream is closed even if compress fails; the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Spinner lists = (Spinner) activity.findViewById(com.fp.fpShoper.R.id.itemType);
		for (int i = 0; i < lists.getCount(); i++) {
			System.out.println("list: " + lists.getItemAtPosition(i) + (i == lists.getSelectedItemPosition() ? " (shown)" : ""));
		}
		ListView items = activity.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			System.out.println("item: " + items.getItemAtPosition(i));
		}
		// Prints null when no screen was started.
		System.out.println("next screen: " + shadowOf(activity).getNextStartedActivity());
	}
}
