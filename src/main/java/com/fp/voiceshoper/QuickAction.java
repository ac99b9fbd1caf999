/*
 * Builds a dropdown popup from an inflated layout and fills its tracks container with one
 * clickable row per added ActionItem. Each row reports the index it had when added, together with
 * the item's action id, to the click listener. Unless stayOpen is set, the popup then closes.
 * Every close reaches onDismiss, which forwards to the caller's dismiss listener. Both listeners
 * are optional and are null-checked before use.
 */
package com.fp.voiceshoper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.items.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup at an anchor view with one row per ActionItem, in the order they were added.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		public void onDismiss();
	}

	private LayoutInflater inflater;
	private PopupWindow window;
	private ViewGroup tracks;
	/**
	 * Grows in step with the rows in tracks, so an item's index here equals the pos its row
	 * reports.
	 */
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	/**
	 * True keeps the popup open after a tap on a row, for repeated taps.
	 */
	private boolean stayOpen;

	public QuickAction(Context context) {
		this(context, false);
	}

	public QuickAction(Context context, boolean stayOpen) {
		this.stayOpen = stayOpen;
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.quickaction, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		// The true focusable flag lets the popup take key events, so Back reaches it.
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup or Back dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		// Routes every close through onDismiss below, whether it comes from dismiss, a row tap, an
		// outside touch or Back.
		window.setOnDismissListener(this);
	}

	public void addActionItem(final ActionItem action) {
		// Taken before the add, so the first item gets 0, the second 1, and so on; the click
		// handler captures this value.
		final int pos = actionItems.size();
		actionItems.add(action);
		// Inflated with tracks as parent for its layout params but not attached; addView at the
		// end attaches it.
		View row = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) row.findViewById(R.id.tv_title)).setText(action.getTitle());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				// With stayOpen false, the listener runs first and the popup closes after it.
				if (!stayOpen) {
					dismiss();
				}
			}
		});
		tracks.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void show(View anchor) {
		// Places the popup below the anchor's bottom-left corner.
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}

	@Override
	public void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
}
