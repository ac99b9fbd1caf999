package com.fp.voiceshoper.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fp.fpShoper.R;

/**
 * The slide-out menu's rows: each label with the icon at the same position. The row id is the
 * position.
 */
public class MenuArrayAdapter extends ArrayAdapter<String> {
	private int[] icons;

	public MenuArrayAdapter(Activity activity, String[] labels, int[] icons) {
		super(activity, R.layout.menu_item, R.id.label, labels);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((ImageView) row.findViewById(R.id.icon)).setImageResource(icons[position]);
		return row;
	}
}
