/*
 * Shared helpers that every test class reaches by static import. They run the main looper by hand:
 * idle advances its clock and runs the work that falls due, so each helper that sets off posted
 * work idles a fixed time before the caller reads views or the database. Touch helpers build
 * MotionEvents whose down times come from the shared clock field, so successive gestures never
 * share a down time. Started screens are built from the intent the list screen recorded, and
 * returnFrom passes their result back.
 */
package com.fp.voiceshoper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.items.ShopItemData;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: start the list screen as a user does, let time pass, type, touch and read back.
 */
final class Screen {
	/**
	 * Grows by 10000 per gesture and is never reset, so each new gesture has a later down time
	 * than the last.
	 */
	private static long clock;

	static DragNDropListActivity start() {
		// setup() runs the activity through create, start, resume and visible; the 1100 ms idle
		// covers the first-run loading dialog, which StartTest shows gone after that time.
		DragNDropListActivity activity = Robolectric.buildActivity(DragNDropListActivity.class).setup().get();
		idle(1100);
		return activity;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void add(DragNDropListActivity activity, String name) {
		((TextView) activity.findViewById(R.id.itemToAddName)).setText(name);
		// The add button reads the field; 50 ms lets the new row appear.
		activity.findViewById(R.id.add_from_text).performClick();
		idle(50);
	}

	/** Opens the slide-out menu from slide_menu and clicks its row for the action. */
	static MenuActivity menu(DragNDropListActivity activity, int action) {
		activity.findViewById(R.id.slide_menu).performClick();
		// slide_menu starts the menu for a result, so the menu is built from that recorded intent.
		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, opened).setup().get();
		idle(50);
		ListView rows = ((ListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.slideout_placeholder)).getListView();
		// The child at index action is clicked, so all eight rows must be on screen from position
		// 0.
		rows.performItemClick(rows.getChildAt(action), action, rows.getItemIdAtPosition(action));
		idle(400);
		// Only a finished menu has a result to hand back; a row that leaves the menu open skips
		// this.
		if (menu.isFinishing()) {
			returnFrom(activity, menu);
		}
		return menu;
	}

	/** Hands the result that a started screen set back to the list screen. */
	static void returnFrom(DragNDropListActivity activity, Activity screen) {
		// A request intent naming the screen's class lets Robolectric pair the result with the
		// pending request before calling onActivityResult.
		Intent request = new Intent(activity, screen.getClass());
		shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle(100);
	}

	static View row(DragNDropListActivity activity, int position) {
		idle(50);
		ListView list = activity.getListView();
		// Indices are shifted by the first visible position; a position off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static List<String> shown(DragNDropListActivity activity) {
		idle(50);
		List<String> names = new ArrayList<String>();
		ListView list = activity.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows hidden but still attached, such as one being removed, are left out.
			if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
				names.add(((TextView) list.getChildAt(i).findViewById(R.id.TextView02)).getText().toString());
			}
		}
		return names;
	}

	static List<String> stored(DragNDropListActivity activity, String list) {
		List<String> names = new ArrayList<String>();
		// A new DbOpenHelper for each call reads what is stored right now.
		for (ShopItemData item : new DbOpenHelper(activity).getListsItems(list)) {
			names.add(item.getName());
		}
		return names;
	}

	/** One finger from (x0, y0) to (x1, y1) in the given time, on a view's own coordinates. */
	static void move(View view, float x0, float y0, float x1, float y1, long millis) {
		// Four MOVE steps at quarter intervals: 20 to 220 over 3000 ms sends x 70, 120, 170 and
		// 220 at 750, 1500, 2250 and 3000 ms, then UP at the end point.
		long down = clock += 10000;
		touch(view, down, down, MotionEvent.ACTION_DOWN, x0, y0);
		for (int step = 1; step <= 4; step++) {
			touch(view, down, down + millis * step / 4, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4);
		}
		touch(view, down, down + millis, MotionEvent.ACTION_UP, x1, y1);
	}

	static void touch(View view, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Events come from a pool, so each is returned once dispatched.
		event.recycle();
	}

	/** Two fingers side by side, both moved by (dx, dy). */
	static void swipe(View view, float x, float y, float dx, float dy) {
		swipe(view, x, y, dx, dy, dx, dy);
	}

	/** Two fingers side by side, the first moved by (dx, dy), the second by (dx2, dy2). */
	static void swipe(View view, float x, float y, float dx, float dy, float dx2, float dy2) {
		long down = clock += 10000;
		// The first finger goes down, the second 60 px to its right at +10 ms, both move at +60,
		// the second lifts at +70 and the first at +80; pointer index 1 is shifted into the
		// action.
		touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
		two(view, down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 0, 0, 0, 0);
		two(view, down, down + 60, MotionEvent.ACTION_MOVE, x, y, dx, dy, dx2, dy2);
		two(view, down, down + 70, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, dx, dy, dx2, dy2);
		touch(view, down, down + 80, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private static void two(View view, long down, long time, int action, float x, float y, float dx, float dy, float dx2, float dy2) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// x=40 with dx=-150 puts finger 0 at -110 and finger 1 at -50 after the move.
			coords[i].x = x + i * 60 + (i == 0 ? dx : dx2);
			coords[i].y = y + (i == 0 ? dy : dy2);
		}
		// Two pointers, no meta or button state, precision 1 on both axes, and device, edge flags,
		// source and flags all 0.
		MotionEvent event = MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
