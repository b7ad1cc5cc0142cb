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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The traffic count: at a network change the service charges the app's bytes to the network it is
 * on; when the main screen lets it go, it reports them and starts the next report from there.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficServiceTest {

    @Test
    public void aNetworkChangeChargesTheBytesToWifiAndTheReportTakesThem() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        int uid = app.getApplicationInfo().uid;
        long bytes = Math.abs(TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid));
        assertNotEquals(0, bytes);

        // the recorder is kept for the process; a fresh start has none (an earlier test's holds its own app)
        TrafficService.recorder = null;
        // as LocalMainActivity binds it
        Intent intent = new Intent(app, TrafficService.class);
        ServiceController<TrafficService> controller = Robolectric.buildService(TrafficService.class, intent).create();
        controller.get().onBind(intent);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = app.getSharedPreferences("send_file", Context.MODE_PRIVATE);
        assertEquals(bytes, prefs.getLong("wifiByteCount", 0));
        assertEquals(0, prefs.getLong("unWifiByteCount", -1));
        assertEquals("wifi", prefs.getString("netWorkType", ""));

        controller.get().onUnbind(intent);
        assertEquals(bytes, prefs.getLong("LastWifi", 0));
        assertEquals(bytes, prefs.getLong("totalWifiSize", 0));
        controller.destroy();
    }
}
