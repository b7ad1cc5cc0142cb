package com.obletec.bplusc.TrafficStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The traffic alarm: the app's bytes since the last report go to the network it is on, and are reported. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void theAlarmReportsTheBytesUsedOnTheMobileNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        int uid = app.getApplicationInfo().uid;
        long bytes = Math.abs(TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid));
        assertNotEquals(0, bytes);

        // the alarm's broadcast, to the receiver the manifest declares
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = app.getSharedPreferences("send_file", Context.MODE_PRIVATE);
        assertEquals(bytes, prefs.getLong("unWifiByteCount", 0));
        assertEquals(0, prefs.getLong("wifiByteCount", -1));
        assertEquals(bytes, prefs.getLong("LastUnWifi", 0));
        assertEquals(bytes, prefs.getLong("totalUnWifiSize", 0));
    }
}
