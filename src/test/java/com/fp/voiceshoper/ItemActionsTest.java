/*
 * Robolectric tests that work a list row's quick-action popup, the item editor and the favourites
 * picker against the list screen; each test starts with milk and then bread in the list. The popup
 * is opened by a zero-distance touch in a row's middle and read back through the application's
 * latest popup window. Each action is then tapped by its row index. The editor and the picker are
 * started for a result, built here from the started intents and handed back to the list screen.
 * The checks compare what the list shows with what the database stores for the list named new,
 * including counts and types.
 */
package com.fp.voiceshoper;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.exp.ExpandablelistActivity;
import com.fp.voiceshoper.items.ShopItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fp.voiceshoper.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A row's quick actions, the edit screen and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {
	private DragNDropListActivity activity;

	@Before
	public void startWithTwoItems() {
		activity = start();
		add(activity, "milk");
		add(activity, "bread");
	}

	/** A tap in the middle of the row opens its quick actions. */
	private ViewGroup quickActions(int position) {
		View row = row(activity, position);
		// Down and up at the same point, 50 ms apart, act as a tap at the row's centre; the row's
		// top is added because the coordinates are relative to the list view.
		move(activity.getListView(), row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 50);
		return tracks(latestPopup());
	}

	private static PopupWindow latestPopup() {
		// The application shadow keeps the most recently shown popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ViewGroup tracks(PopupWindow popup) {
		// Fails at once if the popup has already closed, before its rows are read.
		assertTrue(popup.isShowing());
		return (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
	}

	private static String title(ViewGroup tracks, int pos) {
		return ((TextView) tracks.getChildAt(pos).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void buyActionMarksTheItemAndOffersUnbuyNext() {
		ViewGroup actions = quickActions(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < actions.getChildCount(); i++) {
			titles.add(title(actions, i));
		}
		// The row order is fixed as buy, remove, edit and add to favourites, and the later tests
		// tap by these indexes.
		assertEquals(Arrays.asList(activity.getString(R.string.action_buy), activity.getString(R.string.action_rem),
				activity.getString(R.string.action_edit), activity.getString(R.string.action_add_to_fav)), titles);
		PopupWindow popup = latestPopup();
		actions.getChildAt(0).performClick();
		// Buy closes the popup and marks the first stored item bought.
		assertFalse(popup.isShowing());
		assertTrue(new DbOpenHelper(activity).getListsItems("new").get(0).isBuyed());
		// Reopening the same row's actions now offers unbuy in the first slot.
		assertEquals(activity.getString(R.string.action_unbuy), title(quickActions(0), 0));
	}

	@Test
	public void removeActionTakesTheRowOffAfterItsAnimation() {
		quickActions(0).getChildAt(1).performClick();
		// Remove waits for its animation: right after the tap the row is still stored, and after
		// 450 ms it is gone from both screen and database.
		assertEquals(Arrays.asList("milk", "bread"), stored(activity, "new"));
		idle(450);
		assertEquals(Arrays.asList("bread"), shown(activity));
		assertEquals(Arrays.asList("bread"), stored(activity, "new"));
	}

	/**
	 * Taps the edit action and builds the editor from the intent it started for a result.
	 */
	private EditItemActivity edit(int position) {
		quickActions(position).getChildAt(2).performClick();
		// Across processes the item arrives as a copy, as the parcel makes it.
		Parcel parcel = Parcel.obtain();
		shadowOf(activity).getNextStartedActivityForResult().intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		// Unparcelling the item extra needs a class loader that can find ShopItemData.
		intent.setExtrasClassLoader(ShopItemData.class.getClassLoader());
		return Robolectric.buildActivity(EditItemActivity.class, intent).setup().get();
	}

	@Test
	public void editSavesCancelsAndBackKeepsTheList() {
		EditItemActivity editor = edit(0);
		assertEquals("milk", ((TextView) editor.findViewById(R.id.editItemName)).getText().toString());
		((TextView) editor.findViewById(R.id.editItemName)).setText("oat milk");
		((TextView) editor.findViewById(R.id.editItemCount)).setText("3");
		((Spinner) editor.findViewById(R.id.itemType)).setSelection(2);
		// Spinner position 2 picks the type whose name appears in the shown text, read from
		// item_type below; count 3 shows as "oat milk  (3 <type>)" with two spaces.
		editor.findViewById(R.id.saveEdited).performClick();
		assertTrue(editor.isFinishing());
		returnFrom(activity, editor);
		String litres = activity.getResources().getStringArray(R.array.item_type)[2];
		assertEquals(Arrays.asList("oat milk  (3 " + litres + ")", "bread"), shown(activity));
		ShopItemData stored = new DbOpenHelper(activity).getListsItems("new").get(0);
		assertEquals("oat milk", stored.getName());
		assertEquals(3, stored.getCount());
		assertEquals(2, stored.getType());

		editor = edit(1);
		((TextView) editor.findViewById(R.id.editItemName)).setText("rolls");
		((TextView) editor.findViewById(R.id.editItemCount)).setText("");
		// Cancel drops the rename and the empty count typed into the second row.
		editor.findViewById(R.id.cancelEdit).performClick();
		returnFrom(activity, editor);
		editor = edit(0);
		((TextView) editor.findViewById(R.id.editItemCount)).setText("");
		// Saving the first row with an empty count leaves it at 3, as the final checks show.
		editor.findViewById(R.id.saveEdited).performClick();
		returnFrom(activity, editor);
		editor = edit(1);
		// Back from the editor changes nothing either.
		editor.onBackPressed();
		returnFrom(activity, editor);
		assertEquals(Arrays.asList("oat milk  (3 " + litres + ")", "bread"), shown(activity));
		assertEquals(Arrays.asList("oat milk", "bread"), stored(activity, "new"));
	}

	/**
	 * Opens the favourites picker from the list screen's button and builds it from the started
	 * intent.
	 */
	private ExpandablelistActivity favourites() {
		activity.findViewById(R.id.add_from_favorite).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ExpandablelistActivity.class, intent).setup().get();
	}

	private void done(ExpandablelistActivity picker) {
		// Taps btn1 on the picker and hands its result back to the list screen.
		picker.findViewById(R.id.btn1).performClick();
		returnFrom(activity, picker);
	}

	@Test
	public void addToFavouritesAsksForACategory() {
		// Add to favourites on bread shows a dialog listing item_categories, and picking index 3
		// files bread under that category.
		quickActions(1).getChildAt(3).performClick();
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		String[] names = activity.getResources().getStringArray(R.array.item_categories);
		assertEquals(names[3], categories.getListView().getItemAtPosition(3));
		shadowOf(categories).clickOnItem(3);

		ExpandablelistActivity picker = favourites();
		ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.expandableListView1);
		groups.expandGroup(3);
		idle(50);
		// Bread is expected as the last child of group 3, after any favourites already there.
		assertEquals("bread", ((ShopItemData) groups.getExpandableListAdapter().getChild(3, groups.getExpandableListAdapter().getChildrenCount(3) - 1)).getName());
	}

	@Test
	public void favouritesAddTheChosenCountsToTheList() {
		ExpandablelistActivity picker = favourites();
		ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.expandableListView1);
		// The picker has one group per entry in item_categories.
		assertEquals(activity.getResources().getStringArray(R.array.item_categories).length, groups.getExpandableListAdapter().getGroupCount());
		groups.expandGroup(0);
		idle(50);
		// View 0 is the expanded group's header, so view 1 is its first child, Milk.
		View milk = groups.getChildAt(1);
		View plus = milk.findViewById(R.id.addButton);
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Ten steps of 1, then the step grows to 6.
		idle(2250);
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 2250, MotionEvent.ACTION_UP, 5, 5, 0));
		View minus = milk.findViewById(R.id.remButton);
		// One short press of minus takes one off: the hold gave 10 plus 6, which is 16, and this
		// press makes it 15.
		minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		minus.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		String[] types = activity.getResources().getStringArray(R.array.item_type);
		assertEquals("Milk  (15 " + types[2] + ")", ((TextView) milk.findViewById(R.id.fav_item)).getText().toString());

		TextView cheese = (TextView) groups.getChildAt(2).findViewById(R.id.fav_item);
		// Tapping a favourite's name opens a popup of step rows; two taps on row 1 and one on row
		// 0 give 10, and row 6 resets the count to the bare name and closes the popup.
		cheese.performClick();
		ViewGroup steps = tracks(latestPopup());
		steps.getChildAt(1).performClick();
		steps.getChildAt(1).performClick();
		steps.getChildAt(0).performClick();
		assertEquals("Cheese  (10 " + types[1] + ")", cheese.getText().toString());
		steps.getChildAt(6).performClick();
		assertFalse(latestPopup().isShowing());
		assertEquals("Cheese", cheese.getText().toString());
		cheese.performClick();
		// In a fresh popup, one tap on row 1 sets the count back to 10, the count done then adds.
		tracks(latestPopup()).getChildAt(1).performClick();

		done(picker);
		// Only Milk and Cheese, the two with counts, are appended after milk and bread.
		assertEquals(Arrays.asList("milk", "bread", "Milk  (15 " + types[2] + ")", "Cheese  (10 " + types[1] + ")"), shown(activity));
		List<ShopItemData> stored = new DbOpenHelper(activity).getListsItems("new");
		assertEquals(4, stored.size());
		assertEquals(15, stored.get(2).getCount());
		assertEquals(10, stored.get(3).getCount());

		// A second pass through the picker with nothing chosen adds no rows.
		done(favourites());
		assertEquals(4, stored(activity, "new").size());
	}

	@Test
	public void aTenStepHoldAddsTenAndARebuiltRowKeepsItsButtons() {
		ExpandableListView groups = (ExpandableListView) favourites().findViewById(R.id.expandableListView1);
		groups.expandGroup(0);
		idle(50);
		View plus = groups.getChildAt(1).findViewById(R.id.addButton);
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding plus for 2050 ms ends before the step grows, so exactly ten steps of 1 bring
		// Milk to 10.
		idle(2050);
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 2050, MotionEvent.ACTION_UP, 5, 5, 0));
		String litres = activity.getResources().getStringArray(R.array.item_type)[2];
		assertEquals("Milk  (10 " + litres + ")", ((TextView) groups.getChildAt(1).findViewById(R.id.fav_item)).getText().toString());

		// Collapsing and expanding rebuilds the row views, yet the new row's minus still works and
		// takes 10 to 9.
		groups.collapseGroup(0);
		groups.expandGroup(0);
		idle(50);
		View minus = groups.getChildAt(1).findViewById(R.id.remButton);
		minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		minus.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("Milk  (9 " + litres + ")", ((TextView) groups.getChildAt(1).findViewById(R.id.fav_item)).getText().toString());
	}
}
