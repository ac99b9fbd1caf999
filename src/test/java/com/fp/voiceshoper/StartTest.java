/*
 * Checks a first start of the list screen and a second one in the same test. While a loading
 * dialog shows, the spinner already selects DbOpenHelper.LAST_SHOP and the list is empty. After
 * 1100 ms the dialog is gone, the favourites hold one entry per fav_items preset, and the gesture
 * help screen has been started; its clbutton1 closes it. The second start() starts no help screen,
 * shows no new dialog and leaves the preset count unchanged.
 */
package com.fp.voiceshoper;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.fp.voiceshoper.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunLoadsFavouritesAndShowsTheHelpOnce() {
		// Built without start(), so the state before any idling can be checked.
		DragNDropListActivity activity = Robolectric.buildActivity(DragNDropListActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Spinner lists = (Spinner) activity.findViewById(R.id.itemType);
		assertEquals(DbOpenHelper.LAST_SHOP, lists.getSelectedItem());
		assertEquals(0, activity.getListView().getCount());

		idle(1100);
		assertFalse(loading.isShowing());
		int presets = activity.getResources().getStringArray(R.array.fav_items).length;
		assertEquals(presets, new DbOpenHelper(activity).getFavListsItems().size());
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(GestHelpActivity.class.getName(), help.getComponent().getClassName());
		GestHelpActivity helpScreen = Robolectric.buildActivity(GestHelpActivity.class, help).setup().get();
		helpScreen.findViewById(R.id.clbutton1).performClick();
		assertTrue(helpScreen.isFinishing());

		DragNDropListActivity second = start();
		assertNull(shadowOf(second).getNextStartedActivity());
		// The latest dialog is still the first loading dialog, so the second start showed none.
		assertSame(loading, ShadowDialog.getLatestDialog());
		assertEquals(presets, new DbOpenHelper(second).getFavListsItems().size());
	}
}
