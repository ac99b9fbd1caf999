package com.fp.voiceshoper.interfaces;

public interface RepeatButtonClickListener {
	/**
	 * RepeatListener passes the current step size.
	 */
	public void onClick(int step);
}
