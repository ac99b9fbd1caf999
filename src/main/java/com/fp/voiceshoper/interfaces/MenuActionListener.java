/*
 * Receives a chosen menu item as one of the integer ids declared here, NEW_LIST through EXIT.
 */
package com.fp.voiceshoper.interfaces;

public interface MenuActionListener {
	public  int 
			NEW_LIST = 0,
			SAVE_AS = 1,
			CLEAR_LIST = 2, 
			DELETE_LIST = 3,
			SET_ALARM_TO_LIST = 4,
			SEND_LIST = 5,
			SETTINGS = 6,
			EXIT = 7;
	
	
	public void onMenuItemSelect(int id);
	
}
