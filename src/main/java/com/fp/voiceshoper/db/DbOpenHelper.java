/*
 * Stores shopping lists, their items and a favorites catalogue in one SQLite database with three
 * tables. Lists rows hold a name and an alarm time; item rows and lists rows are joined only by
 * the list name string, not by row id. Each write opens a transaction on the helper's cached
 * writable database, marks it successful and ends it in a finally block, so a throw inside rolls
 * that one write back. The reading methods walk a cursor into ShopListItem or ShopItemData objects
 * and close it before returning. presetFav fills the favorites table from a string-array resource.
 */
package com.fp.voiceshoper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.items.ShopItemData;
import com.fp.voiceshoper.items.ShopListItem;
import com.fp.voiceshoper.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DbOpenHelper extends SQLiteOpenHelper {
	// Database Info

	private static final String DB_NAME = "vShop_VER_92";
	// Database version
	private static final int DB_VERSION = 1;
	// Table Names

	public static final String ITEMS_TABLE_NAME = "spn";
	// Column names
	public static final String ITEMS_NAME = "items";
	public static final String LIST_NAME = "listname";
	public static final String COUNT = "count";
	public static final String STATE = "state";

	public static final String TYPE_ITEM = "type";

	/**
	 * Item rows name their list by text in LIST_NAME, so renaming or deleting a list must touch
	 * this table by the same string.
	 */
	private static final String CREATE_TABLE_ITEM_LIST = "create table " + ITEMS_TABLE_NAME + " ( _id integer primary key autoincrement, " + ITEMS_NAME + " text,"
			+ LIST_NAME + " text," + COUNT + " integer, " + STATE + " integer, " + TYPE_ITEM + " integer);";

	public static final String TABLE_NAME = "lists";
	public static final String HAVEALARM = "alatam";
	public static final String SUBTABLE_NAME = "subname";

	public static final String LAST_SHOP = "new";
	public static final String COMMENT = "comment";

	/**
	 * HAVEALARM holds a time in milliseconds, and 0 means no alarm; COMMENT is written by this
	 * class but never read here.
	 */
	private static final String CREATE_TABLE_LISTS = "create table " + TABLE_NAME + " ( _id integer primary key autoincrement, " + LIST_NAME + " text, "
			+ COMMENT + " text, " + HAVEALARM + " integer);";

	/**
	 * Favorites carry a group name, which the favorites screen matches against the category names.
	 */
	public static final String FAV__TABLE_NAME = "Favorites";

	public static final String FAV_GROUP = "groups";

	// create table

	private static final String CREATE_TABLE_FAVORITES = "create table " + FAV__TABLE_NAME + " ( _id integer primary key autoincrement, " + ITEMS_NAME + " text, "
			+ TYPE_ITEM + " integer," + FAV_GROUP + " text);";

	public DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet; all three tables are created here, and
	 * onUpgrade below changes nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_LISTS);
		db.execSQL(CREATE_TABLE_ITEM_LIST);
		db.execSQL(CREATE_TABLE_FAVORITES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// =================Lists===========================

	public Cursor getAllEntries() {
		// Rows come back in insertion order (_id), which fixes the order of getListsNames and
		// getLists.
		String[] columnsToTake = { LIST_NAME, HAVEALARM };
		return getWritableDatabase().query(TABLE_NAME, columnsToTake, null, null, null, null, "_id");
	}

	public List<String> getListsNames() {

		List<String> lists = new ArrayList<String>();
		String name;
		Cursor tempC = getAllEntries();

		if (tempC.moveToFirst()) {
			do {
				name = tempC.getString(tempC.getColumnIndex(LIST_NAME));
				lists.add(name);
			} while (tempC.moveToNext());
		}
		tempC.close();
		// An empty table gets a default list named LAST_SHOP, then the method calls itself once
		// more; the second read finds that row, so callers always get at least one name.
		if (lists.size() == 0) {
			addShopList(LAST_SHOP);
			lists = getListsNames();
		}
		return lists;
	}

	/**
	 * Unlike getListsNames, this adds no default list and returns null rather than an empty list
	 * when there are no rows.
	 */
	public List<ShopListItem> getLists() {

		List<ShopListItem> lists = new ArrayList<ShopListItem>();
		String name;
		long alarm;
		Cursor tempC = getAllEntries();

		if (tempC.moveToFirst()) {
			do {
				name = tempC.getString(tempC.getColumnIndex(LIST_NAME));
				alarm = tempC.getLong(tempC.getColumnIndex(HAVEALARM));
				lists.add(new ShopListItem(name, alarm));
			} while (tempC.moveToNext());
		}
		tempC.close();
		if (lists.size() == 0) {
			lists = null;
		}
		return lists;
	}

	/**
	 * Returns the first alarm, in _id order, that is still at or after the current time; past
	 * alarms and 0 count as none, and the result is then 0.
	 */
	public long alarmValue(String listName) {
		long alarm;
		String[] columnsToTake = { LIST_NAME, HAVEALARM };

		Cursor tempC = getWritableDatabase().query(TABLE_NAME, columnsToTake, LIST_NAME + "=?", new String[] { listName }, null, null, "_id");

		if (tempC.moveToFirst()) {
			do {
				alarm = tempC.getLong(tempC.getColumnIndex(HAVEALARM));
				if (alarm >= System.currentTimeMillis()) {
					tempC.close();
					return alarm;
				}
			} while (tempC.moveToNext());
		}
		tempC.close();
		return 0;
	}

	/**
	 * Applies the same test as alarmValue but returns only whether such a future alarm exists.
	 */
	public Boolean haveAlarm(String listName) {
		long alarm;
		String[] columnsToTake = { LIST_NAME, HAVEALARM };

		Cursor tempC = getWritableDatabase().query(TABLE_NAME, columnsToTake, LIST_NAME + "=?", new String[] { listName }, null, null, "_id");

		if (tempC.moveToFirst()) {
			do {
				alarm = tempC.getLong(tempC.getColumnIndex(HAVEALARM));
				if (alarm >= System.currentTimeMillis()) {
					tempC.close();
					return true;
				}
			} while (tempC.moveToNext());
		}
		tempC.close();
		return false;
	}

	/**
	 * Returns the new row id from insert, which is -1 if the insert fails; duplicate names are not
	 * checked, so a name can appear twice.
	 */
	public long addShopList(String shopname) {
		long result;
		getWritableDatabase().beginTransaction();
		try {
			ContentValues item = new ContentValues();
			item.put(LIST_NAME, shopname);
			item.put(COMMENT, "no coment");
			// The string "0" is stored in an integer column, and SQLite's type affinity saves it
			// as the integer 0, which means no alarm.
			item.put(HAVEALARM, "0");

			result = getWritableDatabase().insert(TABLE_NAME, null, item);

			getWritableDatabase().setTransactionSuccessful();

		} finally {
			getWritableDatabase().endTransaction();
		}
		return result;

	}

	/**
	 * Updates every lists row with this name, setting the alarm and also overwriting the comment
	 * with the fixed text.
	 */
	public void setAlarm(String shopname, long ALARM) {
		getWritableDatabase().beginTransaction();
		try {
			ContentValues item = new ContentValues();
			item.put(LIST_NAME, shopname);
			item.put(COMMENT, "no coment");
			item.put(HAVEALARM, ALARM);
			String[] b = { shopname };
			getWritableDatabase().update(TABLE_NAME, item, LIST_NAME + " =?", b);

			getWritableDatabase().setTransactionSuccessful();

		} finally {
			getWritableDatabase().endTransaction();
		}

	}

	/**
	 * Removes the list row and then its items by name, each in its own transaction, so a failure
	 * in the second step leaves the list gone but its items kept.
	 */
	public void deleteList(String ListName) {
		getWritableDatabase().beginTransaction();
		try {
			String[] b = { ListName };
			getWritableDatabase().delete(TABLE_NAME, LIST_NAME + " =?", b);
			getWritableDatabase().setTransactionSuccessful();
		} finally {
			getWritableDatabase().endTransaction();
		}
		getWritableDatabase().beginTransaction();
		try {
			String[] b = { ListName };
			getWritableDatabase().delete(ITEMS_TABLE_NAME, LIST_NAME + " =?", b);
			getWritableDatabase().setTransactionSuccessful();
		} finally {
			getWritableDatabase().endTransaction();
		}
		// Called for its side effect: if that was the last list, it recreates the default
		// LAST_SHOP list.
		getListsNames();
	}

	// ============================Items==========================
	public void addItemToList(ShopItemData Item, String shopname) {
		getWritableDatabase().beginTransaction();
		try {
			ContentValues item = new ContentValues();
			item.put(ITEMS_NAME, Item.getName());
			item.put(LIST_NAME, shopname);
			item.put(COUNT, Item.getCount());
			item.put(STATE, Item.isBuyed() ? 1 : 0);
			item.put(TYPE_ITEM, Item.getType());
			getWritableDatabase().insert(ITEMS_TABLE_NAME, null, item);

			getWritableDatabase().setTransactionSuccessful();

		} finally {
			getWritableDatabase().endTransaction();
		}
	}

	/**
	 * Matches on item name within the list, so every row with that name in that list is deleted,
	 * not just one.
	 */
	public void removeItemFromList(ShopItemData Item, String shopname) {

		getWritableDatabase().beginTransaction();
		try {
			String[] b = { Item.getName(), shopname };
			getWritableDatabase().delete(ITEMS_TABLE_NAME, ITEMS_NAME + " =? and " + LIST_NAME + "=?", b);
			getWritableDatabase().setTransactionSuccessful();
		} finally {
			getWritableDatabase().endTransaction();
		}
	}

	/**
	 * Like removal, this updates all rows in the list that share the item's name; the name is also
	 * used as the key, so it cannot be renamed this way.
	 */
	public void updItemFromList(ShopItemData Item, String shopname) {

		getWritableDatabase().beginTransaction();
		try {
			ContentValues item = new ContentValues();
			item.put(ITEMS_NAME, Item.getName());
			item.put(COUNT, Item.getCount());
			item.put(STATE, Item.isBuyed() ? 1 : 0);
			item.put(TYPE_ITEM, Item.getType());
			String[] b = { Item.getName(), shopname };
			getWritableDatabase().update(ITEMS_TABLE_NAME, item, ITEMS_NAME + " =? and " + LIST_NAME + "=?", b);

			getWritableDatabase().setTransactionSuccessful();

		} finally {
			getWritableDatabase().endTransaction();
		}

	}

	/**
	 * No sort order is given, so the item order is whatever SQLite returns.
	 */
	public Cursor getAllItemEntries(String listName) {
		String[] columnsToTake = { ITEMS_NAME, COUNT, STATE, TYPE_ITEM };
		return getWritableDatabase().query(ITEMS_TABLE_NAME, columnsToTake, LIST_NAME + "=?", new String[] { listName }, null, null, null);
	}

	public ArrayList<ShopItemData> getListsItems(String listName) {

		ArrayList<ShopItemData> lists = new ArrayList<ShopItemData>();
		String name;
		Cursor tempC = getAllItemEntries(listName);
		int byed;
		if (tempC.moveToFirst()) {
			do {
				name = tempC.getString(tempC.getColumnIndex(ITEMS_NAME));
				ShopItemData tmpS = new ShopItemData(name);
				byed = tempC.getInt(tempC.getColumnIndex(STATE));
				// STATE is stored as 1 for bought and 0 for not bought; only a nonzero value calls
				// setBuyed.
				if (byed != 0)
					tmpS.setBuyed(true);
				tmpS.setCount(tempC.getInt(tempC.getColumnIndex(COUNT)));
				tmpS.setType(tempC.getInt(tempC.getColumnIndex(TYPE_ITEM)));
				lists.add(tmpS);
			} while (tempC.moveToNext());
		}
		tempC.close();
		return lists;
	}

	// =====================Favorite====================
	public Cursor getAllFav() {
		String[] columnsToTake = { ITEMS_NAME, FAV_GROUP, TYPE_ITEM };
		return getWritableDatabase().query(FAV__TABLE_NAME, columnsToTake, null, null, null, null, "_id");
	}

	/**
	 * Each favorite comes back as a fresh, unbought entry with count 0, ready for the favorites
	 * screen to raise the count.
	 */
	public ArrayList<ShopItemData> getFavListsItems() {

		ArrayList<ShopItemData> lists = new ArrayList<ShopItemData>();
		String name;
		Cursor tempC = getAllFav();

		if (tempC.moveToFirst()) {
			do {
				name = tempC.getString(tempC.getColumnIndex(ITEMS_NAME));
				ShopItemData tmpS = new ShopItemData(name);
				tmpS.setBuyed(false);
				tmpS.setCount(0);
				tmpS.setType(tempC.getInt(tempC.getColumnIndex(TYPE_ITEM)));
				tmpS.setGroup(tempC.getString(tempC.getColumnIndex(FAV_GROUP)));
				lists.add(tmpS);
			} while (tempC.moveToNext());
		}
		tempC.close();
		return lists;
	}

	public void addItemToFav(ShopItemData Item) {
		getWritableDatabase().beginTransaction();
		try {
			ContentValues item = new ContentValues();
			item.put(ITEMS_NAME, Item.getName());
			item.put(FAV_GROUP, Item.getGroup());
			item.put(TYPE_ITEM, Item.getType());
			getWritableDatabase().insert(FAV__TABLE_NAME, null, item);

			getWritableDatabase().setTransactionSuccessful();

		} finally {
			getWritableDatabase().endTransaction();
		}
	}

	/**
	 * Deletes by name alone, so the same name is removed from every group.
	 */
	public void removeItemFromFav(ShopItemData Item) {

		getWritableDatabase().beginTransaction();
		try {
			String[] b = { Item.getName() };
			getWritableDatabase().delete(FAV__TABLE_NAME, ITEMS_NAME + " =?", b);
			getWritableDatabase().setTransactionSuccessful();
		} finally {
			getWritableDatabase().endTransaction();
		}
	}

	/**
	 * Appends rows on each call without checking for existing names, so calling it twice
	 * duplicates the favorites.
	 */
	public void presetFav(Context ctx) {
		String[] myres = ctx.getResources().getStringArray(R.array.fav_items);
		for (int i = 0; i < myres.length; i++) {
			Log.v("ADD ITEM", myres[i]);
			// Each entry is split on the literal '|': field 0 is the group, field 1 the name, and
			// the type is the first number from field 2 on; for "g|n|4" that gives group g, name
			// n, type 4, and entries with fewer than three fields are skipped.
			String[] r = myres[i].split("\\|");
			if (r.length > 2) {
				ShopItemData itemD = new ShopItemData(r[1], 0);
				itemD.setGroup(r[0]);
				itemD.setType(getItemType(r, 2));
				addItemToFav(itemD);
			}
		}
	}

	// Returns the first numeric field at or after the given position, or 0 if none
	private int getItemType(String[] fields, int index) {
		int result = 0;
		try {
			// Example: for {"a","b","x","3"} and index 2, "x" fails to parse, so index 3 is tried
			// and 3 is returned. Once index reaches the array length, indexing throws and the length
			// check stops the recursion, leaving the result at 0.
			result = Integer.valueOf(fields[index]);
		} catch (Exception e) {
			if (fields.length > index) {
				result = getItemType(fields, index + 1);
			}
		}
		return result;
	}

}
