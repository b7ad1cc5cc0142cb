package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.wlan.CM_Wlan;

import host.AppLauncher;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The one-key (CMWAP) sign-in beside the WLAN sign-in: while the phone is on a WLAN it is refused
 * with the error dialog, and the requests keep going over the WLAN (never through the WAP proxy).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WLanRapidLoginTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService(); // a phone on a WLAN
        ReflectionHelpers.setStaticField(CM_Wlan.class, "_mSelf", null); // this run's WLAN, not an earlier test's
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void onAWlanTheWapSignInIsRefusedAndTheProxyStays() {
        WLanRapidLogin screen = (WLanRapidLogin) AppLauncher.start(WLanRapidLogin.class.getName(), new HashMap<String, String>());

        AppLauncher.step(screen, "click:cmwap_save_button");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.cmwap_rapid_login_error_message),
                ((TextView) dialog.findViewById(R.id.alert_text)).getText().toString());
        assertEquals(CM_ConstDef.CM_ProxyType.PROXY_WIFI, CM_Utility.getProxyType());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
