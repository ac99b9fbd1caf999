/*
 * Vibrates the device for the given milliseconds unless the shared preference "vibro" is false; if
 * the setting is missing, vibration counts as on.
 */
package com.fp.voiceshoper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public final class Vibro {

    static public void vibrate(Context context, long milis) {
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        if (spref.getBoolean("vibro", true)) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(milis);
        }
    }

}
