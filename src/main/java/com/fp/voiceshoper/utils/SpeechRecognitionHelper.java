package com.fp.voiceshoper.utils;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * Asks the device's speech recognizer for one free-form phrase; the words come back to the
 * activity's onActivityResult under request code 1234.
 */
public final class SpeechRecognitionHelper {

    static public void run(Activity ownerActivity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        ownerActivity.startActivityForResult(intent, 1234);
    }

}
