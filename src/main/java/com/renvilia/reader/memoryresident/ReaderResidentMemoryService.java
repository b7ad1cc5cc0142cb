/*
 * A long-running service that picks a time of day, stores it through DataManager, and registers a
 * receiver for the system's per-minute time tick. When the stored time is "0", onCreate draws a
 * random minute count in one of three windows, and formatTime turns it into an hour-and-minute
 * string and saves it. onCreate then parses that string into hour and minute. onStartCommand asks
 * the system to restart the service after it is killed.
 */
package com.renvilia.reader.memoryresident;

import com.renvilia.reader.ui.NLog;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.renvilia.reader.data.DataManager;

import java.util.List;
import java.util.Random;

public class ReaderResidentMemoryService extends Service {

    
    private static String logTag = "ReaderResidentMemoryService";
    private static String uiPackageName = "com.renvilia.reader.ui"; 
    /**
     * Parsed from the stored time string in onCreate; 8:30 when the string has neither 3 nor 4
     * characters.
     */
    int hour;
    int minute;
    /**
     * Below 120, m is used as is; from 120 to 299, 120 is subtracted, and from 300 up, 300 is
     * subtracted, giving r. The hour is h plus r / 60 and the minutes are r % 60, padded to two
     * digits and joined with no separator. Example: m 250 and h 14 give r 130, hour 16 and minutes
     * 10, so "1610". The result is saved before it is returned.
     */
    private static StringBuilder formatTime(int m, int h) {
                int r;
                StringBuilder formatTime = new StringBuilder();
                if (m >= 120) {
                    if (m > 119 && m < 300) {
                        r = m - 120;
                    }
                    else {
                        r = m - 300;
                    }
                }
                else {
                    r = m;
                }
                if (r / 60 > 0) {
                    formatTime.append(r / 60 + h);
                    if (r % 60 > 9) {
                        formatTime.append(r % 60);
                    }
                    else {
                        formatTime.append(0);
                        formatTime.append(r %60);
                    }
                }
                else {
                    formatTime.append(h);
                    if (r > 9){
                        formatTime.append(r);
                    }
                    else {
                        formatTime.append(0);
                        formatTime.append(r);
                    }
                }
                DataManager.setInitTime(formatTime.toString());
                DataManager.save();
                return formatTime;
    }
    
    /**
     * True when any running process has the name held in uiPackageName.
     */
    public static boolean isAppRunning(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (RunningAppProcessInfo runningAppProcessInfo : list) {
            if (runningAppProcessInfo.processName.equals(uiPackageName)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        DataManager.init(this);
        String time = DataManager.getInitTime();
        StringBuilder defaultTime = null;
        int m = 0;
        if (time.equals("0")) {
            // The draw is 0 to 398: below 120 starts at hour 9, 120 to 299 at hour 14, and 300 up
            // at hour 19.
            m = new Random().nextInt(399);
            if (m < 120) {
                defaultTime = formatTime(m, 9);
            }
            else if (m < 300) {
                defaultTime = formatTime(m, 14);
            }
            else {
                defaultTime = formatTime(m, 19);
            }
            time = defaultTime.toString();
        }
        // A 3-character time has a one-digit hour, so "930" gives 9:30; a 4-character time has
        // two, so "1610" gives 16:10.
        if (time.length() == 3) {
            hour = Integer.parseInt(String.valueOf(time).subSequence(0, 1).toString());
            minute = Integer.parseInt(String.valueOf(time).subSequence(1, 3).toString());
        }
        else if (time.length() == 4){
            hour = Integer.parseInt(String.valueOf(time).subSequence(0, 2).toString());
            minute = Integer.parseInt(String.valueOf(time).subSequence(2, 4).toString());
        }
        else {
            hour = 8;
            minute = 30; 
        }
        NLog.d(logTag, "init time : " + hour + "时" + minute + "分");
        IntentFilter filter = new IntentFilter();  
        filter.addAction("android.intent.action.TIME_TICK");  
        // The receiver is given this service; the TIME_TICK broadcast arrives once a minute.
        ReaderResidentMemoryService.this.registerReceiver(new TimeTickReceiver(ReaderResidentMemoryService.this), filter);   
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky start: if the process is killed, the system may recreate the service later.
        return START_STICKY_COMPATIBILITY;
    }
}
