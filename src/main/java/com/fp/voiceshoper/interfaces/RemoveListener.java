/*
 * Single callback giving the position of a row to be removed.
 */
package com.fp.voiceshoper.interfaces;

public interface RemoveListener {
	public void onRemove(int position);
}
