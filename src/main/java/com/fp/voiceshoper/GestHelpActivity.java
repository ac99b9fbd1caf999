/*
 * Shows the gestures help layout and closes itself when its clbutton1 button is clicked, with no
 * other state or result.
 */
package com.fp.voiceshoper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fp.fpShoper.R;

public class GestHelpActivity extends Activity {
@Override 

 public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
       setContentView(R.layout.gestures_info);
       Button tmpB = (Button)findViewById(R.id.clbutton1);
       tmpB.setOnClickListener( new View.OnClickListener() {
	        public void onClick(View v) {
	        	finish();
	        }     
	    });
 }
}
