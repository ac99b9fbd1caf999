/*
 * Fills a list with the menu_items strings, each paired with an icon. A click closes the slide-out
 * menu of the hosting MenuActivity and passes the row id to a MenuActionListener kept in a static
 * field. setListener must be called before any click.
 */
package com.fp.voiceshoper;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.adapters.MenuArrayAdapter;
import com.fp.voiceshoper.interfaces.MenuActionListener;

public class MenuFragment extends ListFragment {
	/**
	 * Static, so one listener is shared by every instance and stays until setListener replaces it.
	 */
	private static MenuActionListener mActionListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String[] mystr = getResources().getStringArray(R.array.menu_items);
		// The icons are matched to the menu_items strings by position.
		setListAdapter(new MenuArrayAdapter(getActivity(), mystr, new int[] {
				R.drawable.icon_newtab, R.drawable.icon_save_floppy,
				R.drawable.icon_eraser, R.drawable.icon_trash,
				R.drawable.icon_alarm, R.drawable.icon_share,
				R.drawable.icon_settingsandroid, R.drawable.icon_exit }));
		getListView().setCacheColorHint(Color.TRANSPARENT);
	}

	public static void setListener(
			MenuActionListener listener) {
		mActionListener = listener;
	}

	@Override
	public void onListItemClick(ListView listView, View v, int position,
			long id) {
		super.onListItemClick(listView, v, position, id);
		((MenuActivity) getActivity()).getSlideoutHelper().close();
		mActionListener.onMenuItemSelect((int) id);
	}
}
