/*
 * Measures wall-clock time between checkpoints: resetTime marks a start, and each showTime call
 * logs the current clock and the time since the last mark as hh:mm:ss, then marks again, so
 * successive calls report the intervals between them.
 */
package com.renvilia.reader.ui.common;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.Locale;

/**
 * 用于性能测试，提供了对指定代码执行的时间
 *
 */
public final class PerformanceLog {
	private final static String TAG = "PerformanceLog";
	
	/**
	 * Zero until resetTime runs, so a first showTime without it reports the time since the epoch.
	 */
	private Long mStartTime = 0L;
		
	public void resetTime(){
		mStartTime = System.currentTimeMillis();
	}
	
	public void showTime(int lineNumber){
		//log current time
		Long currTime = System.currentTimeMillis();
	    String currTimeStr = (String) DateFormat.format("kk:mm:ss", currTime);
	    Log.e(TAG, "Line: "+lineNumber+" CurrentTime: "+currTimeStr);
	    //log time consumed
	    long elapsed = currTime - mStartTime;
	    String timeConsumedStr = String.format(Locale.US, "%02d:%02d:%02d",
	    		elapsed / 3600000, elapsed / 60000 % 60, elapsed / 1000 % 60); 
	    Log.e(TAG, "Time consumed: "+timeConsumedStr);
	    
	    //update start time
	    resetTime(); 
		
	}

}
