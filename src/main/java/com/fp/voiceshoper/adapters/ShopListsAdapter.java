/*
 * Holds the list names for a spinner, using ArrayAdapter's spinner layout for the closed view and
 * a custom row for the drop-down. Each drop-down bind asks DbOpenHelper whether that name has an
 * alarm to pick the icon. It also wires both icons to report a code and the row's position to the
 * ListItemsListener.
 */
package com.fp.voiceshoper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.interfaces.ListItemsListener;

import java.util.List;

/**
 * The names of the shopping lists for the spinner. Each drop-down row has an alarm icon
 * (listener.onDrop(2, position)) and a delete icon (listener.onDrop(1, position)).
 */
public class ShopListsAdapter extends ArrayAdapter<String> {
	private ListItemsListener listener;
	private DbOpenHelper dbOpenHelper;

	public ShopListsAdapter(Context context, List<String> names, ListItemsListener listener) {
		super(context, R.layout.spinner, R.id.spinnertext, names);
		this.listener = listener;
		dbOpenHelper = new DbOpenHelper(context);
	}

	public int getItemByName(String name) {
		// getPosition gives -1 for a name that is not held, and contain relies on that.
		return getPosition(name);
	}

	public String getString(int position) {
		return getItem(position);
	}

	public Boolean contain(String name) {
		return getPosition(name) >= 0;
	}

	public void addItem(String name) {
		add(name);
	}

	@Override
	public View getDropDownView(final int position, View convertView, ViewGroup parent) {
		// A recycled row gets new listeners on every bind, so its icons report the position it now
		// shows, not the one it was built for.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.drop_down_list_row, parent, false);
		}
		String name = getItem(position);
		((TextView) row.findViewById(R.id.label_list)).setText(name);
		ImageView alarmImage = (ImageView) row.findViewById(R.id.alarm_image);
		// This is read from the database on each bind, so the icon follows alarm changes whenever
		// the drop-down is redrawn.
		alarmImage.setImageResource(dbOpenHelper.haveAlarm(name) ? R.drawable.icon_alarm : R.drawable.icon_alarm_black);
		alarmImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDrop(2, position);
			}
		});
		row.findViewById(R.id.delete_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDrop(1, position);
			}
		});
		return row;
	}
}
