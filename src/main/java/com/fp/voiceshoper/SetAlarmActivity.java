package com.fp.voiceshoper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.fp.fpShoper.R;

import java.util.Calendar;

/**
 * Picks the alarm time of a list, starting from the extra "Atim" (now when it is 0). Setting
 * returns RESULT_FIRST_USER with the time as "AlarmTime"; the other button returns a negative
 * code, and the list's alarm is removed.
 */
public class SetAlarmActivity extends Activity implements View.OnClickListener {
	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm_layout);
		Calendar c = Calendar.getInstance();
		long time = getIntent().getLongExtra("Atim", 0);
		if (time != 0) {
			c.setTimeInMillis(time);
		}
		datePicker = (DatePicker) findViewById(R.id.datePicker1);
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		Button tmpB = (Button) findViewById(R.id.saveEdited);
		tmpB.setOnClickListener(this);
		Button tmpB1 = (Button) findViewById(R.id.cancelEdit);
		tmpB1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.saveEdited) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			Intent intent = new Intent();
			intent.putExtra("AlarmTime", c.getTimeInMillis());
			setResult(RESULT_FIRST_USER, intent);
		} else {
			// RESULT_OK is -1: a negative code stores alarm 0 for the list.
			setResult(RESULT_OK);
		}
		finish();
	}
}
