/*
 * Sets up a test screen. After inflating the layout it initialises the Tracker singleton, then
 * attaches a listener to each button, and every listener is handed this activity. Two buttons use
 * the RefreshClickListener class, each with its own instance.
 */
package com.neusoft.track;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.neusoft.track.core.Tracker;

public class MainActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Tracker is initialised before any listener is attached, so no button click can reach the
		// listeners before init has run. The boolean and the string are passed through as they
		// stand.
		Tracker.getInstance().init(true, "value of versionCode");
		
		((Button) findViewById(R.id.test_msg_btn)).setOnClickListener(new ReaderEnterClickListener(this));
		((Button) findViewById(R.id.test_interface_btn)).setOnClickListener(new RefreshClickListener(this));
		((Button) findViewById(R.id.test_web_btn)).setOnClickListener(new RefreshClickListener(this));
		((Button) findViewById(R.id.test_caught_btn)).setOnClickListener(new ExceptionClickListener(this));
		((Button) findViewById(R.id.test_uncaught_btn)).setOnClickListener(new CrashClickListener(this));
		((Button) findViewById(R.id.test_postfile_btn)).setOnClickListener(new LogFlushClickListener(this));
		((Button) findViewById(R.id.test_getPhoneInfo_btn)).setOnClickListener(new ButtonTextClickListener(this));
		
	}

}
