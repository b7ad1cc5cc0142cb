/*
 * Creates and configures a Tracker at application start, setting appId and deviceId before init
 * and the channel, token, user agent and user ID after it.
 */
package com.neusoft.track;

import android.app.Application;

import com.neusoft.track.core.Tracker;

public class CrashApplication extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		Tracker tracker = new Tracker(getApplicationContext());
		tracker.appId = "000000";
		tracker.deviceId = "123456789012345";
		tracker.init();
		tracker.channel = "1";
		tracker.userToken = "111111111111111111111";
		tracker.userAgent = "test_ua_1";
		tracker.setUserId("222222222222222222222");
	}
}
