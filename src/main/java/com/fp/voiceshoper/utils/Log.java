package com.fp.voiceshoper.utils;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public final class Log {

    static public void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

}
