package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import host.AppLauncher;

import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** The old WLAN registration: the number typed is registered through the register request. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WLanRegisterTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private Activity register(String number) {
        Activity page = AppLauncher.start(WLanRegister.class.getName(), new LinkedHashMap<String, String>());
        // its own controls only, not the newer register's that share its layout's name
        assertNull(page.findViewById(R.id.register_username));
        ((EditText) page.findViewById(R.id.phonenumbertext)).setText(number);
        AppLauncher.tap(page.findViewById(R.id.savephonenumber));
        return page;
    }

    @Test
    public void theNumberTypedIsRegistered() throws Exception {
        service.answer("register", "0", "<Response/>");
        Activity page = register("13800000000");
        OldUiService.await(page::isFinishing);

        assertEquals(page.getString(R.string.wlan_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(service.uri.containsKey("register"));
    }

    @Test
    public void noNumberIsRefusedHereAndANumberAlreadyRegisteredIsSaid() throws Exception {
        service.answer("register", "7072", "<Response/>");
        Activity page = register("  ");
        assertEquals(page.getString(R.string.wlan_error_message_empty_phonenumber), ShadowToast.getTextOfLatestToast());
        assertNull(service.uri.get("register"));

        ((EditText) page.findViewById(R.id.phonenumbertext)).setText("13800000000");
        AppLauncher.tap(page.findViewById(R.id.savephonenumber));
        OldUiService.await(() -> page.getString(R.string.wlan_error_message_7072_registered_already)
                .equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(page.getString(R.string.wlan_error_message_7072_registered_already), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
