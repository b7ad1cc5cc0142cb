package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.renvilia.reader.data.ReaderPreferences;

import host.AppLauncher;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Changing the WLAN account's password: the fields' rules, then the modifyPassword request. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WlanModifyPasswordTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static void save(WlanModifyPassword page, String old, String fresh, String again) {
        ((EditText) page.findViewById(R.id.oldPasswordET)).setText(old);
        ((EditText) page.findViewById(R.id.newPasswordET)).setText(fresh);
        ((EditText) page.findViewById(R.id.againPasswordET)).setText(again);
        AppLauncher.tap(page.findViewById(R.id.savePasswordBut));
    }

    private static String text(WlanModifyPassword page, int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aChangedPasswordIsSentAndTheRememberedSignInIsDropped() throws Exception {
        ReaderPreferences.setAutoLogin(true);
        ReaderPreferences.setRememberPassword(true);
        ReaderPreferences.save();
        service.answer("modifyPassword", "0", "<Response/>");
        WlanModifyPassword page = (WlanModifyPassword) AppLauncher.start(
                WlanModifyPassword.class.getName(), new HashMap<String, String>());

        save(page, "abcd", "abcde1", "abcde1");
        OldUiService.await(page::isFinishing);

        assertTrue(page.isFinishing());
        assertTrue(service.body.get("modifyPassword"), service.body.get("modifyPassword").contains("<oldPassword>"));
        assertEquals(page.getString(R.string.personal_modify_password_success), ShadowToast.getTextOfLatestToast());
        ReaderPreferences.load(page);
        assertFalse(ReaderPreferences.getAutoLogin());
    }

    @Test
    public void badFieldsAreClearedBeforeSendingAndAWrongOldPasswordIsSaid() throws Exception {
        service.answer("modifyPassword", "7074", "<Response/>");
        WlanModifyPassword page = (WlanModifyPassword) AppLauncher.start(
                WlanModifyPassword.class.getName(), new HashMap<String, String>());

        ((EditText) page.findViewById(R.id.oldPasswordET)).setText("ab#cd");
        assertEquals("abcd", text(page, R.id.oldPasswordET)); // letters and digits only

        save(page, "abc", "abcde1", "abcde1");
        assertEquals(page.getString(R.string.wlan_error_message_password_length_less_than_four),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.newPasswordET));
        save(page, "abcd", "abcdefghi", "abcdefghi");
        assertEquals(page.getString(R.string.wlan_error_message_password_length_more_than_eight),
                ShadowToast.getTextOfLatestToast());
        save(page, "abcd", "abcde1", "abcde2");
        assertEquals(page.getString(R.string.error_check_againPassword), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.againPasswordET));
        assertFalse(service.uri.containsKey("modifyPassword"));

        save(page, "abcd", "abcde1", "abcde1");
        OldUiService.await(() -> page.getString(R.string.wlan_error_message_7074_wrong_old_password)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.wlan_error_message_7074_wrong_old_password),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.oldPasswordET));
        assertFalse(page.isFinishing());
    }
}
