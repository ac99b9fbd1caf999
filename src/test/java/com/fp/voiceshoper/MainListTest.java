/*
 * Checks the list screen's own list management: items typed into itemToAddName, and slide-out menu
 * rows 0 to 3, which start a new list, save the current one under a name, clear it and delete it,
 * plus deletion from the list spinner's drop-down row. The spinner R.id.itemType holds the
 * selected list name. Each step is checked both on screen and through DbOpenHelper, whose
 * getListsNames gives the stored list names.
 */
package com.fp.voiceshoper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.fp.voiceshoper.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding by typing, and the lists: new, switch, save as, clear and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
	private DragNDropListActivity activity;
	private Spinner lists;

	@Before
	public void startTheListScreen() {
		activity = start();
		lists = (Spinner) activity.findViewById(R.id.itemType);
	}

	/**
	 * Fills the name field of the latest alert dialog and confirms; 200 ms of idling lets the
	 * screen reload the chosen list.
	 */
	private void nameDialog(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.alarmShopListName)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(200);
	}

	@Test
	public void typedItemsAreShownAndStoredAndEmptyTextIsRefused() {
		add(activity, "milk");
		TextView field = (TextView) activity.findViewById(R.id.itemToAddName);
		field.setText("bread");
		// The Enter key in the field adds an item just as the add button does.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle(200);
		assertEquals(Arrays.asList("milk", "bread"), shown(activity));
		// A second started screen shows both items, so they were read back from storage.
		assertEquals(Arrays.asList("milk", "bread"), shown(start()));

		// Empty text is refused with a toast and nothing is stored.
		add(activity, "");
		assertEquals(activity.getString(R.string.size_text_error), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("milk", "bread"), stored(activity, "new"));
	}

	@Test
	public void newListSwitchBackAndSaveAs() {
		add(activity, "milk");
		menu(activity, 0);
		nameDialog("new0");
		assertEquals("new0", lists.getSelectedItem());
		assertTrue(shown(activity).isEmpty());

		// Once new0 exists, the new-list dialog proposes "new1"; cancelling creates nothing.
		menu(activity, 0);
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("new1", ((EditText) names.findViewById(R.id.alarmShopListName)).getText().toString());
		names.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// Position 0 is "new", which still holds milk.
		lists.setSelection(0);
		assertEquals(Arrays.asList("milk"), shown(activity));
		// Saving as the taken name new0 leaves both lists as they were, an empty name is refused
		// with a toast, and saving as weekly moves the current list: new disappears from the names
		// and weekly holds milk.
		menu(activity, 1);
		nameDialog("new0");
		assertEquals(Arrays.asList("new", "new0"), new DbOpenHelper(activity).getListsNames());
		assertEquals(Arrays.asList("milk"), stored(activity, "new"));

		menu(activity, 1);
		nameDialog("");
		assertEquals(activity.getString(R.string.error_file_name), ShadowToast.getTextOfLatestToast());
		menu(activity, 1);
		nameDialog("weekly");
		assertEquals("weekly", lists.getSelectedItem());
		assertEquals(Arrays.asList("milk"), shown(activity));
		assertEquals(Arrays.asList("new0", "weekly"), new DbOpenHelper(activity).getListsNames());
		assertEquals(Arrays.asList("milk"), stored(activity, "weekly"));
	}

	@Test
	public void clearAndDeleteLists() {
		add(activity, "milk");
		add(activity, "bread");
		menu(activity, 2);
		// Clearing animates the rows away; after 1000 ms both the rows and the database are empty.
		idle(1000);
		assertTrue(shown(activity).isEmpty());
		assertTrue(stored(activity, "new").isEmpty());

		menu(activity, 0);
		nameDialog("other");
		add(activity, "tea");
		// Row 3 asks to confirm with del_dialog_mes before deleting; afterwards only "new" remains
		// and "other" holds nothing.
		menu(activity, 3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.del_dialog_mes), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(Arrays.asList("new"), new DbOpenHelper(activity).getListsNames());
		assertTrue(stored(activity, "other").isEmpty());

		// The drop-down row is built directly, because its delete_list button only exists in that
		// view.
		View row = lists.getAdapter().getDropDownView(0, null, lists);
		row.findViewById(R.id.delete_list).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Even deleting the last list leaves the spinner one entry named "new", matching the
		// stored names.
		assertEquals(1, lists.getCount());
		assertEquals("new", lists.getSelectedItem());
		assertEquals(Arrays.asList("new"), new DbOpenHelper(activity).getListsNames());
	}
}
