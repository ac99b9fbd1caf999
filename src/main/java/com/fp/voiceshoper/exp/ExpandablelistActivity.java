/*
 * Lets the user pick quantities from the saved favorites and hands the picks back to the caller.
 * Favorites are read from the database, grouped by the category names in resources and shown in an
 * expandable list. The adapter's count buttons change the ShopItemData objects in place. The
 * confirm button then collects every object with a count above 0 from the adapter's array and
 * returns them in the result intent.
 */
package com.fp.voiceshoper.exp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.items.ShopItemData;
import com.fp.voiceshoper.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ExpandablelistActivity extends Activity {
	final Context context = this;

	private ExpandableListView expandableListView;
	DbOpenHelper dbOpenHelper;
	Button button1;
	SampleExpandableListAdapter adapt;
	private ArrayList<ShopItemData> models = new ArrayList<ShopItemData>(0);
	private ArrayList<ShopItemData> result = new ArrayList<ShopItemData>(0);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expandablelist);

		dbOpenHelper = new DbOpenHelper(this);
		button1 = (Button) findViewById(R.id.btn1);

		// The database helper must be created first, because loading the favorites reads from it.
		adapt = loadFavoritesItem();

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);

		expandableListView.setAdapter(adapt);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				Intent intent = new Intent();

				// Reads the same objects that the adapter's buttons and popup changed, so counts
				// set on screen are seen here without copying.
				for (int i = 0; i < adapt.data.length; i++) {
					for (int k = 0; k < adapt.data[i].length; k++) {
						if (adapt.data[i][k].getCount() > 0) {
							result.add(adapt.data[i][k]);
							Log.v("val", adapt.data[i][k].getName() + String.valueOf(adapt.data[i][k].getCount()));
						}
					}
				}

				b.putParcelableArrayList("setedVals", result);
				intent.putExtras(b);

				// The result code is the number of picked items rather than RESULT_OK; with
				// nothing picked it is 0, the same value as RESULT_CANCELED.
				setResult(result.size(), intent);
				finish();

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.voice_shoper_main, menu);
		return true;
	}

	/**
	 * Builds one array per category, in resource order, with empty categories kept, so each group
	 * index matches its category index; the adapter uses that index to look up the group's title.
	 */
	private SampleExpandableListAdapter loadFavoritesItem() {
		List<ShopItemData[]> data = new ArrayList<ShopItemData[]>();
		Log.v("ADD GRP", "asdsad");
		models = dbOpenHelper.getFavListsItems();
		String[] mGroupsNames = getResources().getStringArray(R.array.item_categories);
		ShopItemData[] line;
		for (int i = 0; i < mGroupsNames.length; i++) {
			List<ShopItemData> tItems = new ArrayList<ShopItemData>();

			Log.v("ADD GRP", mGroupsNames[i]);
			for (int k = 0; k < models.size(); k++) {
				// A favorite whose group matches no category name is left out of every group and
				// never shown.
				if (models.get(k).getGroup().equals(mGroupsNames[i])) {
					tItems.add(models.get(k));
					Log.v("ADD GRP item", models.get(k).getName());
				}
			}
			line = new ShopItemData[tItems.size()];
			tItems.toArray(line);
			data.add(line);
			Log.v("ADD GRP count", String.valueOf(data.size()));
		}

		ShopItemData[][] dt = new ShopItemData[data.size()][];
		data.toArray(dt);
		Log.v("GRP val", String.valueOf(dt.length));
		return new SampleExpandableListAdapter(context, this, dt);
	}
}
