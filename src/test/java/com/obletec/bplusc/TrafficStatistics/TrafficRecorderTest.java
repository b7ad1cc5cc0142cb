package com.obletec.bplusc.TrafficStatistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app's bytes counted per network, across a restart of the phone. */
@RunWith(RobolectricTestRunner.class)
public class TrafficRecorderTest {

    @Test
    public void afterARestartTheWifiBytesAddToTheEarlierCount() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        int uid = app.getApplicationInfo().uid;
        long bytes = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        // counted before the restart: more than the phone has counted since
        SharedPreferences prefs = app.getSharedPreferences("send_file", Context.MODE_PRIVATE);
        prefs.edit().putInt("isOpen", 1).putLong("LastDate", TrafficUtils.getTodayEndMillis())
                .putLong("wifiByteCount", 500).putLong("unWifiByteCount", bytes + 1000)
                .putString("netWorkType", "wifi").commit();

        new TrafficRecorder(app).updateTraffic();

        assertEquals(500 + bytes, prefs.getLong("wifiByteCount", 0));
        assertEquals(bytes + 1000, prefs.getLong("unWifiByteCount", 0));
    }
}
