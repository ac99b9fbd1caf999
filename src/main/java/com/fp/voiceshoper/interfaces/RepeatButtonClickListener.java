package com.fp.voiceshoper.interfaces;

public interface RepeatButtonClickListener {
	/**
	 * RepeatListener passes the current step size here, not a position.
	 */
	public void onClick(int position);
}
