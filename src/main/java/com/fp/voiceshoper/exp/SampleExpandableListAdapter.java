package com.fp.voiceshoper.exp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.QuickAction;
import com.fp.voiceshoper.interfaces.RepeatButtonClickListener;
import com.fp.voiceshoper.items.ActionItem;
import com.fp.voiceshoper.items.ShopItemData;

/**
 * data[group][child]; group positions must follow the order of item_categories, which getGroupView
 * uses for the labels.
 */
public class SampleExpandableListAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {
	/**
	 * The resource indicating what views to inflate to display the group views
	 * and child views.
	 */
	private static final int GROUP_ITEM_RESOURCE = R.layout.group_view;
	private static final int CHILD_ITEM_RESOURCE = R.layout.child_view;

	/**
	 * A LayoutInflater instance that is used to inflate the group and child
	 * views.
	 */
	private LayoutInflater vi;

	public Context context;
	public ShopItemData[][] data;
	/**
	 * These values serve as both the ActionItem ids and the switch cases in the popup listener;
	 * REM_ALL resets the count to zero.
	 */
	final private int ADD_10 = 10;
	final private int ADD_100 = 100;
	final private int ADD_1000 = 1000;
	final private int REM_10 = -10;
	final private int REM_100 = -100;
	final private int REM_1000 = -1000;
	final private int REM_ALL = 0;

	public SampleExpandableListAdapter(Context context, Activity activity, ShopItemData[][] data) {
		this.data = data;
		this.context = context;
		vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groupCount = data.length;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data[groupPosition].length;
	}

	@Override
	public ShopItemData getChild(int groupPosition, int childPosition) {
		return data[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public String getGroup(int groupPosition) {
		return "group-" + groupPosition;
	}

	@Override
	public int getGroupCount() {
		return data.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	int groupCount;

	/**
	 * Shows a popup that changes the count in fixed steps. It changes the ShopItemData object
	 * itself, so the activity sees the new count through the same array. Steps down stop at 0, as
	 * setCount clamps the count; the label then shows just the name, and the activity collects
	 * only counts above 0.
	 */
	private void QuickActions(final ShopItemData selected, View v) {
		final TextView curenView = (TextView) v;

		Drawable buy10Res = context.getResources().getDrawable(R.drawable.add_10);

		Drawable buy100Res = context.getResources().getDrawable(R.drawable.add_100);

		Drawable buy1000Res = context.getResources().getDrawable(R.drawable.add_1000);

		Drawable rem10Res = context.getResources().getDrawable(R.drawable.rem_10);

		Drawable rem100Res = context.getResources().getDrawable(R.drawable.rem_100);

		Drawable rem1000Res = context.getResources().getDrawable(R.drawable.rem_1000);

		Drawable remRes = context.getResources().getDrawable(R.drawable.icon_trash);

		String[] mystr = context.getResources().getStringArray(R.array.item_type);

		// getType() must be a valid index into item_type, or this throws.
		String type = mystr[selected.getType()];

		ActionItem add10Item = new ActionItem(ADD_10, type, buy10Res);

		ActionItem add100Item = new ActionItem(ADD_100, type, buy100Res);

		ActionItem add1000Item = new ActionItem(ADD_1000, type, buy1000Res);

		ActionItem rem10Item = new ActionItem(REM_10, type, rem10Res);

		ActionItem rem100Item = new ActionItem(REM_100, type, rem100Res);

		ActionItem rem1000Item = new ActionItem(REM_1000, type, rem1000Res);

		ActionItem remAllItem = new ActionItem(REM_ALL, "rem", remRes);

		final QuickAction mQuickAction = new QuickAction(context.getApplicationContext(), true);

		// Items are added in remove/add pairs per step with the trash icon last. The listener
		// switches on actionId, not pos, so reordering the popup does not change behaviour.
		mQuickAction.addActionItem(rem10Item);
		mQuickAction.addActionItem(add10Item);
		mQuickAction.addActionItem(rem100Item);
		mQuickAction.addActionItem(add100Item);
		mQuickAction.addActionItem(rem1000Item);
		mQuickAction.addActionItem(add1000Item);
		mQuickAction.addActionItem(remAllItem);

		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
					case ADD_10:
						selected.setCount(selected.getCount() + 10);
						break;
					case ADD_100:
						selected.setCount(selected.getCount() + 100);
						break;
					case ADD_1000:
						selected.setCount(selected.getCount() + 1000);
						break;
					case REM_10:
						selected.setCount(selected.getCount() - 10);
						break;
					case REM_100:
						selected.setCount(selected.getCount() - 100);
						break;
					case REM_1000:
						selected.setCount(selected.getCount() - 1000);
						break;
					case REM_ALL:
						selected.setCount(0);
						// Only the reset closes the popup; the step actions leave it open for
						// repeated taps.
						source.dismiss();
						break;
				}
				if (selected.getCount() > 0) {
					String itemType;
					String[] mystr = context.getResources().getStringArray(R.array.item_type);
					itemType = mystr[selected.getType()];

					String str = String.format("%s  (%d %s)", selected.getName(), selected.getCount(), itemType);

					curenView.setText(str);
				} else
					curenView.setText(selected.getName());

			}
		});

		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		mQuickAction.show(v);
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		View v = convertView;
		final ShopItemData child = getChild(groupPosition, childPosition);

		if (child != null) {
			// convertView is never reused, so each row gets a new view whose listeners are bound
			// to its own child. If the child is null, convertView is returned as given.
			v = vi.inflate(CHILD_ITEM_RESOURCE, null);

			final ViewHolder holder = new ViewHolder(v);

			// Every row gets the popup and the +/- listeners; the label shows the count only when it is
			// above 0.
			if (child.getCount() > 0) {
				String itemType;
				String[] mystr = context.getResources().getStringArray(R.array.item_type);
				itemType = mystr[child.getType()];

				String str = String.format("%s  (%d %s)", child.getName(), child.getCount(), itemType);
				holder.text.setText(str);
			} else
				holder.text.setText(child.getName());

			holder.text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					QuickActions(child, v);
				}
			});

			Button tmpRemButt = (Button) v.findViewById(R.id.remButton);
			tmpRemButt.setOnTouchListener(new com.fp.voiceshoper.interfaces.RepeatListener(200, 200, new RepeatButtonClickListener() {

				@Override
				public void onClick(int val) {

					// Subtracts whatever value the repeat listener passes; setCount stops the
					// count at 0, and the label then falls back to the plain name.
					child.setCount(child.getCount() - val);

					if (child.getCount() > 0) {
						String itemType;
						String[] mystr = context.getResources().getStringArray(R.array.item_type);
						itemType = mystr[child.getType()];

						String str = String.format("%s  (%d %s)", child.getName(), child.getCount(), itemType);
						holder.text.setText(str);
					} else
						holder.text.setText(child.getName());

				}
			}));
			Button tmpAddButt = (Button) v.findViewById(R.id.addButton);
			tmpAddButt.setOnTouchListener(new com.fp.voiceshoper.interfaces.RepeatListener(200, 200, new RepeatButtonClickListener() {

				@Override
				public void onClick(int val) {

					child.setCount(child.getCount() + val);
					if (child.getCount() > 0) {
						String itemType;
						String[] mystr = context.getResources().getStringArray(R.array.item_type);
						itemType = mystr[child.getType()];

						String str = String.format("%s  (%d %s)", child.getName(), child.getCount(), itemType);
						holder.text.setText(str);
					} else
						holder.text.setText(child.getName());

				}
			}));

		}

		return v;
	}

	/**
	 * @param isExpanded
	 *            Whether the group is expanded or collapsed.
	 * 
	 * @param groupPosition
	 *            The position of the group for which the View is returned.
	 * 
	 * @param convertView
	 *            The old view to reuse, if possible. You should check that this
	 *            view is non-null and of an appropriate type before using. If
	 *            it is not possible to convert this view to display the correct
	 *            data, this method can create a new view.
	 * 
	 * @param parent
	 *            The parent that this view will eventually be attached to.
	 * 
	 * @return the View corresponding to the group at the specified position.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;

		int group_id = (int) getGroupId(groupPosition);

		// Labels come from item_categories by position; a data array with more groups than this
		// resource has would throw here.
		String[] mGroupsNames = context.getResources().getStringArray(R.array.item_categories);
		Log.v("GRP", mGroupsNames[group_id]);
		if (mGroupsNames[group_id] != null) {
			v = vi.inflate(GROUP_ITEM_RESOURCE, null);
			final TextView tv = (TextView) v.findViewById(R.id.fav_item);
			tv.setText(mGroupsNames[group_id]);
		}
		return v;
	}
}
