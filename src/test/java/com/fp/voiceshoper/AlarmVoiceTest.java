/*
 * Robolectric tests that drive the list screen, the alarm editor, the alarm broadcast receiver and
 * the ringing screen together. They check that a saved alarm lands both in the database and in the
 * shadow alarm manager, that its firing intent carries the list name, and that cancel clears both.
 * A fired alarm is simulated by calling the receiver directly and building whatever activity it
 * started; sound and vibration are then traced through shadows. A boot broadcast test checks which
 * stored alarms are scheduled again, and a voice test feeds a recognizer result back to the list
 * screen.
 */
package com.fp.voiceshoper;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.receivers.AlarmManagerBroadcastReceiver;
import com.fp.voiceshoper.receivers.AlarmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.fp.voiceshoper.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarms for a list, and adding by voice.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmVoiceTest {
	private Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records every alarm the app sets, so scheduled alarms can be counted and read
	 * without real time passing.
	 */
	private ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Reads which drawable the first spinner row's alarm icon was made from; the assertions below
	 * expect icon_alarm_black with no alarm and icon_alarm once one is set.
	 */
	private int alarmIcon(Spinner lists) {
		// Passing no view to reuse makes the adapter build the drop-down row anew on each call.
		View row = lists.getAdapter().getDropDownView(0, null, lists);
		return shadowOf(((ImageView) row.findViewById(R.id.alarm_image)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Taps the first list's alarm icon, then builds the editor from the intent that tap started
	 * for a result.
	 */
	private SetAlarmActivity openAlarm(DragNDropListActivity activity, Spinner lists) {
		lists.getAdapter().getDropDownView(0, null, lists).findViewById(R.id.alarm_image).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SetAlarmActivity.class, intent).setup().get();
	}

	@Test
	public void setAnAlarmThenRemoveItAndBackKeepsIt() {
		DragNDropListActivity activity = start();
		Spinner lists = (Spinner) activity.findViewById(R.id.itemType);
		assertEquals(R.drawable.icon_alarm_black, alarmIcon(lists));
		// An hour ahead with seconds and milliseconds zeroed, because the pickers only set date,
		// hour and minute: 10:17:42.512 becomes 11:17:00.000, and the stored and scheduled times
		// must equal it exactly.
		Calendar hourAhead = Calendar.getInstance();
		hourAhead.add(Calendar.HOUR_OF_DAY, 1);
		hourAhead.set(Calendar.SECOND, 0);
		hourAhead.set(Calendar.MILLISECOND, 0);

		SetAlarmActivity screen = openAlarm(activity, lists);
		((DatePicker) screen.findViewById(R.id.datePicker1)).updateDate(hourAhead.get(Calendar.YEAR), hourAhead.get(Calendar.MONTH), hourAhead.get(Calendar.DAY_OF_MONTH));
		((TimePicker) screen.findViewById(R.id.timePicker1)).setCurrentHour(hourAhead.get(Calendar.HOUR_OF_DAY));
		((TimePicker) screen.findViewById(R.id.timePicker1)).setCurrentMinute(hourAhead.get(Calendar.MINUTE));
		screen.findViewById(R.id.saveEdited).performClick();
		returnFrom(activity, screen);

		assertEquals(hourAhead.getTimeInMillis(), new DbOpenHelper(activity).alarmValue("new"));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(hourAhead.getTimeInMillis(), alarm.triggerAtTime);
		// The pending intent's saved intent shows which receiver the alarm wakes and which list
		// name it hands over.
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmManagerBroadcastReceiver.class.getName(), fire.getComponent().getClassName());
		assertEquals("new", fire.getStringExtra("nametime"));
		assertEquals(R.drawable.icon_alarm, alarmIcon(lists));

		// Back from the editor must leave the saved alarm untouched and must not close the list
		// screen.
		screen = openAlarm(activity, lists);
		screen.onBackPressed();
		returnFrom(activity, screen);
		assertEquals(hourAhead.getTimeInMillis(), new DbOpenHelper(activity).alarmValue("new"));
		assertFalse(activity.isFinishing());

		// Cancel in the editor deletes the alarm: the stored value drops to 0, nothing stays
		// scheduled and the icon turns black again.
		screen = openAlarm(activity, lists);
		screen.findViewById(R.id.cancelEdit).performClick();
		returnFrom(activity, screen);
		assertEquals(0, new DbOpenHelper(activity).alarmValue("new"));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(R.drawable.icon_alarm_black, alarmIcon(lists));
	}

	/**
	 * Plays the alarm manager's part by handing the receiver an intent with the list name. It then
	 * checks that the ringing screen was started and builds it from that intent so the test can
	 * drive it.
	 */
	private ActivityController<AlarmReceiverActivity> fire(String list) {
		Intent fired = new Intent(context, AlarmManagerBroadcastReceiver.class).putExtra("onetime", 2).putExtra("nametime", list);
		new AlarmManagerBroadcastReceiver().onReceive(context, fired);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmReceiverActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmReceiverActivity.class, started).setup();
	}

	@Test
	public void firedAlarmRingsVibratesAndOpensItsList() {
		// Registers a 60-second duration with no preparation delay for the default alarm sound so
		// the shadow player can start it; the alarm stream gets a non-zero volume.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_ALARM_ALERT_URI), new ShadowMediaPlayer.MediaInfo(60000, 0));
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		DbOpenHelper db = new DbOpenHelper(context);
		db.addShopList("new");
		db.addShopList("weekly");
		db.addShopList("party");
		ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));

		// The second of three lists is fired, so the list screen opened later must select it
		// rather than the first.
		AlarmReceiverActivity ringing = fire("weekly").get();
		assertEquals("weekly", ((TextView) ringing.findViewById(R.id.alarmShopListName)).getText().toString());
		assertFalse(((TextView) ringing.findViewById(R.id.CurentTime)).getText().toString().isEmpty());
		// The player is read from the activity's private field, since the screen gives no other
		// way to reach it.
		MediaPlayer player = ReflectionHelpers.getField(ringing, "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// Vibration is checked only after idling 550 ms.
		idle(550);
		assertTrue(vibrator.isVibrating());

		// A short drag on the stop control stops the sound and ends vibration. It starts the list
		// screen exactly once and finishes the ringing screen.
		move(ringing.findViewById(R.id.stopAlarm), 5, 5, 5, 5, 50);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		idle(1000);
		assertFalse(vibrator.isVibrating());
		Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DragNDropListActivity.class.getName(), shop.getComponent().getClassName());
		// Null here proves no second activity was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(ringing.isFinishing());
		DragNDropListActivity activity = Robolectric.buildActivity(DragNDropListActivity.class, shop).setup().get();
		assertEquals("weekly", ((Spinner) activity.findViewById(R.id.itemType)).getSelectedItem());

		ringing = fire("party").get();
		player = ReflectionHelpers.getField(ringing, "mMediaPlayer");
		// The cancel control also stops the sound and finishes the screen; no started list screen
		// is checked for here.
		move(ringing.findViewById(R.id.ButtonCancel), 5, 5, 5, 5, 50);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		assertTrue(ringing.isFinishing());

		// Back closes the alarm screen: its sound and vibration end with it.
		ActivityController<AlarmReceiverActivity> back = fire("new");
		player = ReflectionHelpers.getField(back.get(), "mMediaPlayer");
		back.get().onBackPressed();
		// Running the lifecycle through to destroy releases the player, and END is the shadow's
		// state after release.
		back.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		idle(550);
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void restartSetsTheStoredFutureAlarmsAgain() {
		// With no alarms stored, the boot broadcast schedules nothing.
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		new AlarmsManager().onReceive(context, boot);
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		DbOpenHelper db = new DbOpenHelper(context);
		long future = System.currentTimeMillis() + 3600000;
		db.addShopList("past");
		// An alarm set in the past is not kept: the list reports no alarm and a value of 0.
		db.setAlarm("past", System.currentTimeMillis() - 3600000);
		db.addShopList("weekly");
		db.setAlarm("weekly", future);
		assertFalse(db.haveAlarm("past"));
		assertEquals(0, db.alarmValue("past"));
		// Only the weekly alarm, an hour ahead, is scheduled again, at its exact stored time.
		new AlarmsManager().onReceive(context, boot);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(future, alarms.getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void spokenWordsAreAdded() {
		DragNDropListActivity activity = start();
		activity.findViewById(R.id.add_from_voice).performClick();
		// The voice button must ask for free-form speech recognition, started for a result.
		Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, ask.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		// Two candidates are offered, but only the first, bread, ends up shown and stored in the
		// list named new.
		Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("bread", "red")));
		// -1 is Activity.RESULT_OK.
		shadowOf(activity).receiveResult(ask, -1, answer);
		assertEquals(Arrays.asList("bread"), shown(activity));
		assertEquals(Arrays.asList("bread"), stored(activity, "new"));
	}
}
