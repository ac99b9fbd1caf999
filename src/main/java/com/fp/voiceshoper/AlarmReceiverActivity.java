/*
 * Shows an alarm screen over the lock screen with the current time and the list name from the
 * "nametime" extra. It plays the default alarm sound on the alarm stream and starts a repeating
 * vibration loop driven by a runnable that re-posts itself on the handler. The stop button ends
 * sound and vibration, then opens DragNDropListActivity with the same "onetime" id and "nametime"
 * name. The cancel button ends sound and vibration and only closes the screen. onDestroy stops the
 * loop and releases the player, which relies on playSound having created mMediaPlayer during
 * onCreate.
 */
package com.fp.voiceshoper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.utils.Vibro;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Full-screen alarm screen that plays the default alarm sound and vibrates every 500 ms until one
 * of its two buttons is touched or the screen closes.
 */
public class AlarmReceiverActivity extends Activity {
	private Handler handler = new Handler();
	/**
	 * Delay in milliseconds between vibrations, and also the delay before the first vibration.
	 */
	private static final long initialInterval = 500L;
	/**
	 * Created in playSound, stopped by either button and released in onDestroy.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Vibrates briefly and schedules itself again.
	 */
	private Runnable handlerRunnable = new Runnable() {

		@Override
		public void run() {

			// The runnable re-posts itself before vibrating, so the loop runs until
			// removeCallbacks is called. With a 100 ms buzz every 500 ms, the pattern is about 100
			// ms on and 400 ms off.
			handler.postDelayed(this, initialInterval);

			Vibro.vibrate(getApplicationContext(), 100);

		}
	};
	/**
	 * Passed on unchanged to DragNDropListActivity when the stop button is pressed.
	 */
	String name = "";
	/**
	 * Stays -1 when the intent has no "onetime" extra.
	 */
	int id = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The mask equals the value, so exactly these four flags are set: show over the lock
		// screen, turn the screen on, go fullscreen and dismiss the keyguard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			  WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
			  WindowManager.LayoutParams.FLAG_FULLSCREEN |
			  WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
			  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			  WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
			  WindowManager.LayoutParams.FLAG_FULLSCREEN |
			  WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		 setContentView(R.layout.alarm);
		 id = getIntent().getIntExtra("onetime", -1);
		 name = getIntent().getStringExtra("nametime");
		  Calendar c = Calendar.getInstance(); 
		  // 24-hour clock to the minute, taken once when the screen is created and not updated
		  // afterwards.
		  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		  String formattedDate = df.format(c.getTime());
		  TextView textView = (TextView) findViewById(R.id.CurentTime);
		  textView.setText(formattedDate);
		  textView = (TextView) findViewById(R.id.alarmShopListName);
		  textView.setText(name);
          Button stopAlarm = (Button) findViewById(R.id.stopAlarm);
          stopAlarm.setOnTouchListener(
  				new View.OnTouchListener() {
  					public boolean onTouch(View v, MotionEvent event) {
  						// Only the initial press acts; moves and releases fall through, and
  						// returning false leaves the event to the button's own handling.
  						if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
  						mMediaPlayer.stop();
  	           		    // We stop the Vibration 
  	           		    handler.removeCallbacks(handlerRunnable);
  	           		    
  	           		 // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
  	           		 // application context. CLEAR_TOP reuses an existing DragNDropListActivity
  	           		 // instead of stacking a new one.
  	           		 Intent startShoping = new Intent( getApplicationContext(), DragNDropListActivity.class );
	           		 startShoping.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                 startShoping.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                 startShoping.putExtra("onetime", id);
	                 startShoping.putExtra("nametime", name);
	                 startActivity(startShoping);
	                 // Finishing leads to onDestroy, which releases the player.
	                 finish();
  						return false;
  					}
  				});
          
          Button cancelAlarm = (Button) findViewById(R.id.ButtonCancel);
          cancelAlarm.setOnTouchListener(
    				new View.OnTouchListener() {
    					public boolean onTouch(View v, MotionEvent event) {
    						// Same press-only check as the stop button, but the list screen is not
    						// opened.
    						if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
    						mMediaPlayer.stop();
    	           		    // We stop the Vibration 
    	           		    handler.removeCallbacks(handlerRunnable);
    	           		    finish();
    						return false;
    					}
    				});
          
          
          playSound(this, getAlarmUri());
          

          // Clearing any queued copy first means only one vibration loop is ever pending.
          handler.removeCallbacks(handlerRunnable);
          handler.postDelayed(handlerRunnable, initialInterval);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen closes, the vibration stops and the player is released.
		handler.removeCallbacks(handlerRunnable);
		mMediaPlayer.release();
	}
	
	private void playSound(Context context, Uri alert) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
 
            // When the alarm volume is zero, nothing is prepared or played, but the vibration loop
            // still runs.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } 
        catch (IOException e) 
        {
            // A failed setDataSource or prepare is only printed, so the screen stays open with
            // vibration alone.
            System.out.println("OOPS");
        }
    }



	 /**
	  * Falls back from the default alarm sound to the notification sound, then to the ringtone. It
	  * can still return null if none of them is set.
	  */
	 private Uri getAlarmUri() 
	 {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return alert;
    }
	 
	
	
}
