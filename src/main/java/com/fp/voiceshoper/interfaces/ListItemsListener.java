package com.fp.voiceshoper.interfaces;

/**
 * Told when a drop-down row's delete (action 1) or alarm (action 2) icon is tapped.
 */
public interface ListItemsListener {
	public void onDrop(int action, int position);
}
