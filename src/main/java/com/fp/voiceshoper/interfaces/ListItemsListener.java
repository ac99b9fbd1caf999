package com.fp.voiceshoper.interfaces;

/**
 * Told when an item moves from one position to another.
 */
public interface ListItemsListener {
	public void onDrop(int from, int to);
}
