/*
 * Schedules, cancels and handles wake-up alarms for shopping lists. setOnetimeTimer stores an
 * alarm under a request code, with that code and a list name as extras. When the alarm fires,
 * onReceive wakes the screen and opens AlarmReceiverActivity with the same extras. CancelAlarm
 * finds an alarm by its request code alone, because extras play no part when pending intents are
 * matched.
 */
package com.fp.voiceshoper.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fp.voiceshoper.AlarmReceiverActivity;
import com.fp.voiceshoper.utils.Log;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	public final static String ONE_TIME = "onetime";
	public final static String NAME_TIME ="nametime";

	@Override
	public void onReceive(Context context, Intent intent) {		

		String action = intent.getAction();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on while the activity is started, and is released right after.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "YOUR TAG");
		wl.acquire();

		Intent stInt = new Intent(context, AlarmReceiverActivity.class);
		stInt.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);  
		// Needed because the start comes from a receiver's context, not from an activity.
		stInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		stInt.putExtra(ONE_TIME, intent.getIntExtra(ONE_TIME, -1));
		stInt.putExtra(NAME_TIME, intent.getStringExtra(NAME_TIME));

		context.getApplicationContext().startActivity(stInt);
		Log.v("READY _ 2",String.valueOf(intent.getIntExtra(ONE_TIME, -1)));
		wl.release();	
	}

	public void SetAlarm(Context context){
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		i.putExtra(ONE_TIME, Boolean.FALSE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0); 
		// Fires every 5000 ms starting now, under request code 0.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, pi); 
	}

	public void CancelAlarm(Context context, int ALARM_PENDINT_REQUEST){
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, ALARM_PENDINT_REQUEST, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Log.v("CANCEL_ALARM", String.valueOf(ALARM_PENDINT_REQUEST));
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}


	public void setOnetimeTimer(Context context, long ALARM_TIME,int ALARM_PENDINT_REQUEST, String SHOP_NAME){
		Log.v("CURENT", String.valueOf(System.currentTimeMillis()));
		Log.v("SET_ALARM", String.valueOf(ALARM_TIME));
		// Times already past are skipped, so no alarm is set for them.
		if( ALARM_TIME >= System.currentTimeMillis()){	    
			Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);	    
			intent.putExtra(ONE_TIME, ALARM_PENDINT_REQUEST);
			intent.putExtra(NAME_TIME, SHOP_NAME);
			Log.v("READY",SHOP_NAME);
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);	    	
			// FLAG_UPDATE_CURRENT with the same request code replaces an earlier alarm for that
			// code instead of adding a second one.
			PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_PENDINT_REQUEST, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, ALARM_TIME, pi);
		}
	}
}
