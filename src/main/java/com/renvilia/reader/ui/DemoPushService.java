package com.renvilia.reader.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service of this app that DemonService hands to the push SDK (PushManager.initialize):
 * the SDK keeps its connection in it. It offers no binding.
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
