package com.fp.voiceshoper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.items.ShopItemData;

import java.util.List;

/**
 * The rows of the current shopping list: state image, name (with count and type above 1) and the
 * drag handle ImageView01.
 */
public class ShopItemAdapter extends ArrayAdapter<ShopItemData> {

	/**
	 * The boolean is accepted for the callers; nothing reads it.
	 */
	public ShopItemAdapter(Context context, boolean flag, List<ShopItemData> items) {
		super(context, R.layout.shopitem, items);
	}

	public void addItem(ShopItemData item) {
		add(item);
	}

	public void setBuy(int position, Boolean buy) {
		getItem(position).setBuyed(buy);
	}

	public void onRemove(int position) {
		remove(getItem(position));
	}

	/**
	 * Moves the row at from to to.
	 */
	public void onDrop(int from, int to) {
		ShopItemData item = getItem(from);
		remove(item);
		insert(item, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: the list hides rows while clearing and dragging, and a new
		// row is always shown.
		View row = LayoutInflater.from(getContext()).inflate(R.layout.shopitem, parent, false);
		ShopItemData item = getItem(position);
		String text = item.getName();
		if (item.getCount() > 1) {
			String[] types = getContext().getResources().getStringArray(R.array.item_type);
			text = String.format("%s  (%d %s)", item.getName(), item.getCount(), types[item.getType()]);
		}
		((TextView) row.findViewById(R.id.TextView02)).setText(text);
		((ImageView) row.findViewById(R.id.buy_action)).setImageResource(item.isBuyed() ? R.drawable.icon_check : R.drawable.icon_shopping);
		return row;
	}
}
