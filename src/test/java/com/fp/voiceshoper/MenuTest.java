/*
 * Opens the slide-out menu through Screen.menu, which clicks a row by index and hands the menu's
 * result back when it finishes, and checks the rows no other test reaches: labels and icons of all
 * eight rows, the dialogs or screen that rows 0 to 4 open, row 5 building an SMS text of the list,
 * row 6 toggling vibration through the settings page, and row 7 exiting. The hardware menu and
 * back keys are checked as well. Each test starts its own list screen with start().
 */
package com.fp.voiceshoper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.items.ShopItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import static com.fp.voiceshoper.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The slide-out menu and its actions that have no other test: send, settings and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void menuShowsItsEightRowsAndClosesOnAClick() {
		// Clicking a row finishes the menu; row 2 is used here only to get a finished menu whose
		// rows can be read.
		MenuActivity menu = menu(start(), 2);
		assertTrue(menu.isFinishing());
		ListView rows = (ListView) menu.findViewById(android.R.id.list);
		String[] labels = menu.getResources().getStringArray(R.array.menu_items);
		assertEquals(8, rows.getCount());
		// Labels come from menu_items in order, and each row must also have an icon drawable.
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) rows.getChildAt(i).findViewById(R.id.label)).getText().toString());
			assertNotNull(((ImageView) rows.getChildAt(i).findViewById(R.id.icon)).getDrawable());
		}
	}

	@Test
	public void rowsZeroToFourReachTheirActions() {
		DragNDropListActivity activity = start();
		menu(activity, 0);
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		// The new-list dialog proposes "new0" when no such list exists.
		assertEquals("new0", ((EditText) names.findViewById(R.id.alarmShopListName)).getText().toString());
		names.dismiss();
		menu(activity, 1);
		// Row 1 reuses the same dialog object, showing again and prefilled with the current list
		// name "new".
		assertEquals("new", ((EditText) names.findViewById(R.id.alarmShopListName)).getText().toString());
		assertTrue(names.isShowing());
		names.dismiss();
		menu(activity, 3);
		assertEquals(activity.getString(R.string.del_dialog_mes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		menu(activity, 4);
		// Row 4 starts SetAlarmActivity for a result with "Atim" set to 0.
		Intent alarm = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SetAlarmActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals(0, alarm.getLongExtra("Atim", -1));
	}

	@Test
	public void sendPutsTheListIntoAnSmsText() {
		DbOpenHelper db = new DbOpenHelper(RuntimeEnvironment.getApplication());
		db.getListsNames();
		db.addItemToList(new ShopItemData("milk"), "new");
		ShopItemData eggs = new ShopItemData("eggs", 2);
		eggs.setType(1);
		db.addItemToList(eggs, "new");
		DragNDropListActivity activity = start();
		// This takes the help screen that a first run starts, so the next started activity read
		// below is the SMS one.
		shadowOf(activity).getNextStartedActivity();
		menu(activity, 5);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		String kg = activity.getResources().getStringArray(R.array.item_type)[1];
		// The body is the list name, a blank line, one "index| name" line per item, with "  |
		// count |type label" added for eggs but not for milk, then an end marker.
		assertEquals("new\n\n0| milk\n1| eggs  | 2 |" + kg + "\n@end_shop_list@", sms.getStringExtra("sms_body"));
	}

	@Test
	public void settingsSwitchVibrationOffAndOn() {
		DragNDropListActivity activity = start();
		menu(activity, 6);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(PropertyPage.class.getName(), settings.getComponent().getClassName());
		PropertyPage page = Robolectric.buildActivity(PropertyPage.class, settings).setup().get();
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		for (boolean on : new boolean[] { false, true }) {
			ListView rows = page.getListView();
			// The first click on settings row 0 turns vibration off, so a click on add_from_text
			// does not vibrate; the second turns it on again.
			rows.performItemClick(rows.getChildAt(0), 0, 0);
			idle(1000);
			activity.findViewById(R.id.add_from_text).performClick();
			assertEquals(on, vibrator.isVibrating());
		}
	}

	@Test
	public void exitFinishesMenuKeyOpensTheMenuAndBackKeepsTheApp() {
		DragNDropListActivity activity = start();
		// The menu key starts MenuActivity; the back key moves the task to the back without
		// finishing, and only row 7 finishes the screen.
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
		menu(activity, 7);
		assertTrue(activity.isFinishing());
	}
}
