package com.fp.voiceshoper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fp.fpShoper.R;

/**
 * The settings screen: the "vibro" switch that Vibro.vibrate reads.
 */
public class PropertyPage extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
