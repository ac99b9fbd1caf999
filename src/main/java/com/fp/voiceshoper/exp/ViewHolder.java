/*
 * Looks up a child row's label and its add and remove buttons once, so the adapter can change the
 * label text.
 */
package com.fp.voiceshoper.exp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fp.fpShoper.R;

public class ViewHolder {
	public TextView text;
	public Button remButton, addButton;

	public ViewHolder(View v) {
		text = (TextView) v.findViewById(R.id.fav_item);
		remButton = (Button) v.findViewById(R.id.remButton);
		addButton = (Button) v.findViewById(R.id.addButton);
	}
}
