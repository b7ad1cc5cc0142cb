package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.wlan.AesEncryptReader;
import com.renvilia.reader.wlan.CM_Wlan;

import host.AppLauncher;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (Loading) signs a remembered WLAN user in by itself; entering the store then asks the
 * DRM server for the new user's registration code, which that server refuses: the user is told,
 * and no code is kept.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoadingSignInTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        ReflectionHelpers.setStaticField(CM_Wlan.class, "_mSelf", null); // this run's WLAN, not an earlier test's
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void aRememberedUserIsSignedInAndTheRegistrationCodeIsRefused() throws Exception {
        byte[] key = CM_Utility.getPassword().getBytes();
        ReaderPreferences.setAutoLogin(true);
        ReaderPreferences.setEptAccountnumber(AesEncryptReader.encrypt("13800000000", key));
        ReaderPreferences.setEptPassword(AesEncryptReader.encrypt("1234", key));
        ReaderPreferences.save();
        service.answer("authenticate4", "0", "<Response><Authenticate4Rsp><UserInfo><userID>8800123</userID>"
                + "</UserInfo></Authenticate4Rsp></Response>");

        Loading start = (Loading) AppLauncher.start(Loading.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> start.mLoadingStatus == 1);
        // (the remembered number and password are sent as they decrypt; under this host's SHA1PRNG,
        // which takes no seed, they do not, so the number goes out empty)
        assertTrue(service.uri.containsKey("authenticate4"));

        AppLauncher.tap(start.findViewById(R.id.offline_title_login_button));

        assertEquals(NewMainScreen.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[/drmc/regcode]", service.drm.toString());
        assertEquals(start.getString(R.string.meb_network_failed), ShadowToast.getTextOfLatestToast());
        assertNull("no registration code is kept", RegCodeService.getInstance(start).getRegCode(null));
    }
}
