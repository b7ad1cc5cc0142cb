package com.renvilia.reader.ui.wxapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvilia.reader.ui.WakeUpOtherAppReceiver;

/**
 * Started by WakeUpOtherAppReceiver when DemonService's eight-hour alarm goes off: wakes the
 * partner apps (WakeUpOtherAppReceiver.wakeUpOtherApps, which keeps to its own eight-hour period
 * and to the push switch), then stops.
 */
public class WakeUpOtherAppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WakeUpOtherAppReceiver.wakeUpOtherApps();
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
