/*
 * Reschedules list alarms from the stored lists whenever it receives a broadcast. updateAlarms
 * first cancels the alarms of the lists it last saw. It then sets one alarm for each new list that
 * has an alarm time, using the list's position plus one as the request code.
 */
package com.fp.voiceshoper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.items.ShopListItem;
import com.fp.voiceshoper.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class AlarmsManager extends BroadcastReceiver {
	private DbOpenHelper dbOpenHelper; 
	List<ShopListItem> curItems = new ArrayList<ShopListItem>(0);
	AlarmManagerBroadcastReceiver tmpAlarmManagerBroadcastReceiver = new AlarmManagerBroadcastReceiver();

	public void updateAlarms(List<ShopListItem> items, Context context){
		int i;	
		for(i=0;i<curItems.size();i++){
			if(curItems.get(i).getAlarm()>0){
				// Codes are position plus one, so the list at position 0 uses code 1.
				tmpAlarmManagerBroadcastReceiver.CancelAlarm(context, i+1);
			}
		}
		curItems.clear();

		for(i=0;i<items.size();i++){	
			if(items.get(i).getAlarm()>0){
				// getAlarm is a wall-clock fire time in milliseconds, since setOnetimeTimer
				// compares it with the current time.
				tmpAlarmManagerBroadcastReceiver.setOnetimeTimer(context, items.get(i).getAlarm(),i+1, items.get(i).getName());
				Log.v("SA1",items.get(i).getName());
			}
			curItems.add(items.get(i));
			Log.v("SA",items.get(i).getName());
		}
	}


	@Override
	public void onReceive(Context context, Intent intent) {		
		dbOpenHelper = new DbOpenHelper(context);
		// Loaded first so the cancel pass covers every stored list's code. getLists gives null
		// while no list is stored yet, and then there is nothing to set.
		curItems = dbOpenHelper.getLists();
		if (curItems == null) return;
		updateAlarms(dbOpenHelper.getLists(), context);
	}
}
