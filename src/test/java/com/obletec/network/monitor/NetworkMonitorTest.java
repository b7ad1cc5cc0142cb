package com.obletec.network.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.utils.AppConfig;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.sms.NetworkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import host.Waits;

/** The network monitor: it hears network changes and tells what network the app is on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    private Context context;
    private NetworkMonitor monitor;

    @Before
    public void setUp() {
        context = AppConfig.getContext();
        ResourceHelper.initialize(context);
        NetworkMonitor.getInstance().stopListening();
        monitor = NetworkMonitor.getInstance();
        monitor.startListening2();
    }

    @After
    public void tearDown() {
        Waits.forgetNetwork();
        monitor.setHandler(null);
        monitor.stopListening();
    }

    private void activeNetwork(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void aNetworkChangeIsHeardAndTheConnectionFollowsIt() {
        activeNetwork(ConnectivityManager.TYPE_WIFI, true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkType.WIFI, NetworkMonitor.getCurrentNetType());

        activeNetwork(ConnectivityManager.TYPE_WIFI, false);
        assertFalse(monitor.isConnected());
        assertEquals(NetworkType.UNKNOWN, NetworkMonitor.getCurrentNetType());
    }

    @Test
    public void onlyLeavingWifiTellsTheWaitingDownloadToStop() {
        final List<Integer> told = new ArrayList<Integer>();
        monitor.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        });

        activeNetwork(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(monitor.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told.isEmpty());

        activeNetwork(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(monitor.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
        assertEquals(11, (int) told.get(0));
    }
}
