/*
 * Drives the list screen with synthetic touches from Screen and checks each gesture's effect in
 * two places: the rows on screen and what DbOpenHelper has stored for the list named "new". Every
 * test starts from a fresh screen holding milk, bread and eggs in that order, so positions 0, 1
 * and 2 name those items. Each gesture is sent as one complete down-to-up sequence, and the
 * database is read anew after it, so a passing test shows the gesture both updated the view and
 * was persisted.
 */
package com.fp.voiceshoper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.items.ShopItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.fp.voiceshoper.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list's gestures, as DragNDropListView turns touches into the activity's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class GesturesTest {
	private DragNDropListActivity activity;
	private ListView list;

	@Before
	public void startWithThreeItems() {
		// start() already idles past the first-run loading, so the three adds land in a ready list
		// in typing order.
		activity = start();
		list = activity.getListView();
		add(activity, "milk");
		add(activity, "bread");
		add(activity, "eggs");
	}

	/**
	 * Centre of a row in the list's own coordinates; a row with top 96 and height 48 gives 96 + 24
	 * = 120. row() idles first, so the layout is current.
	 */
	private float middleY(int position) {
		View row = row(activity, position);
		return row.getTop() + row.getHeight() / 2f;
	}

	@Test
	public void tapAtTheSideTogglesBoughtAndStoresIt() {
		// A motionless tap at x=10, near the left edge, toggles bought; the same tap again turns
		// it back, so both directions and both icons are checked.
		move(list, 10, middleY(1), 10, middleY(1), 50);
		assertTrue(new DbOpenHelper(activity).getListsItems("new").get(1).isBuyed());
		ImageView state = (ImageView) row(activity, 1).findViewById(R.id.buy_action);
		assertEquals(R.drawable.icon_check, shadowOf(state.getDrawable()).getCreatedFromResId());

		move(list, 10, middleY(1), 10, middleY(1), 50);
		assertFalse(new DbOpenHelper(activity).getListsItems("new").get(1).isBuyed());
		state = (ImageView) row(activity, 1).findViewById(R.id.buy_action);
		assertEquals(R.drawable.icon_shopping, shadowOf(state.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void longPressOpensTheEditScreen() {
		// Both events share the down time 5000, so they form one gesture. Idling past the
		// long-press timeout lets the pending long press fire before the ACTION_UP arrives 900 ms
		// later.
		long down = 5000;
		touch(list, down, down, android.view.MotionEvent.ACTION_DOWN, 10, middleY(2));
		idle(android.view.ViewConfiguration.getLongPressTimeout() + 100);
		touch(list, down, down + 900, android.view.MotionEvent.ACTION_UP, 10, middleY(2));

		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditItemActivity.class.getName(), edit.getComponent().getClassName());
		// The "id" extra carries the row position, 2 for eggs. The row stays unbought, so the long
		// press was not also taken as a tap.
		assertEquals(2, edit.getIntExtra("id", -1));
		assertEquals("eggs", ((ShopItemData) edit.getParcelableExtra(ShopItemData.class.getCanonicalName())).getName());
		assertFalse(new DbOpenHelper(activity).getListsItems("new").get(2).isBuyed());
	}

	@Test
	public void sidewaysFlingRemovesTheRow() {
		// From x=20 to width-20 in 60 ms is fast enough to count as a fling; the same sideways
		// distance over 3000 ms in the last test removes nothing.
		move(list, 20, middleY(0), list.getWidth() - 20, middleY(0), 60);
		assertEquals(Arrays.asList("bread", "eggs"), shown(activity));
		assertEquals(Arrays.asList("bread", "eggs"), stored(activity, "new"));
	}

	@Test
	public void draggingByTheHandleStoresTheNewOrder() {
		// The drag must start on the handle view; the same vertical move elsewhere on the row is
		// not a reorder. Milk moves from row 0 to the centre of row 2.
		View handle = row(activity, 0).findViewById(R.id.ImageView01);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		move(list, x, middleY(0), x, middleY(2), 200);

		assertEquals(Arrays.asList("bread", "eggs", "milk"), stored(activity, "new"));
		// A second start() reads from storage, so the new order survived the screen.
		assertEquals(Arrays.asList("bread", "eggs", "milk"), stored(start(), "new"));
	}

	@Test
	public void twoFingerSwipesHideShowClearDeleteAndStartLists() {
		View input = activity.findViewById(R.id.itemToAddName);
		// Order matters: up hides the input and the favourites button, down shows them again, left
		// near the top clears the list after its animation, right opens the dialog whose positive
		// button starts "new0", and the same left swipe on the empty new0 list deletes it, leaving
		// only "new".
		swipe(list, 40, middleY(0), 0, -150);
		assertEquals(View.GONE, input.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.add_from_favorite).getVisibility());
		swipe(list, 40, middleY(0), 0, 150);
		assertEquals(View.VISIBLE, input.getVisibility());

		swipe(list, 200, 40, -150, 0);
		idle(2000);
		assertEquals(0, list.getCount());
		assertTrue(stored(activity, "new").isEmpty());

		swipe(list, 40, 40, 150, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		Spinner lists = (Spinner) activity.findViewById(R.id.itemType);
		assertEquals("new0", lists.getSelectedItem());

		swipe(list, 200, 40, -150, 0);
		idle(100);
		assertEquals(Arrays.asList("new"), new DbOpenHelper(activity).getListsNames());
		assertEquals(1, lists.getCount());
	}

	@Test
	public void slowSidewaysMovesAndPinchesAreNoGestures() {
		// A 3000 ms sideways move and two pinches whose fingers travel in opposite directions must
		// change nothing. The latest dialog is still a ProgressDialog, so none of them opened an
		// alert.
		move(list, 20, middleY(0), 220, middleY(0), 3000);
		swipe(list, 100, middleY(0), -100, 0, 100, 0);
		swipe(list, 100, middleY(0), 0, -100, 0, 100);
		assertEquals(Arrays.asList("milk", "bread", "eggs"), shown(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.itemToAddName).getVisibility());
		assertEquals(Arrays.asList("milk", "bread", "eggs"), stored(activity, "new"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
