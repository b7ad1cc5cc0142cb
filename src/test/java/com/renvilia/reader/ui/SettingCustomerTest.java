package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;

import host.AppLauncher;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/** The old reader settings: a changed line spacing is asked about on leaving, and kept once saved. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingCustomerTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        CM_Utility.stopTimer(); // the message check that saving the settings starts
        service.stop();
    }

    @Test
    public void aChangedLineSpacingIsSavedOnLeaving() {
        SettingCustomer settings = (SettingCustomer) AppLauncher.start(SettingCustomer.class.getName(), new HashMap<String, String>());
        AppLauncher.step(settings, "click:line_space_big");

        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.settingPref_button_save),
                ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        AppLauncher.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1.6f, ReaderPreferences.getLineSpace(), 0f);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aNewVersionFoundByTheCheckIsOffered() throws Exception {
        service.answer("checkUpdate", "0", "<Response><CheckUpdateRsp><ClientInfo><updateVersion>9.1</updateVersion>"
                + "<updateURL>http://" + System.getProperty("reader.server") + "/reader.apk</updateURL>"
                + "<mustUpdate>false</mustUpdate><updateMessage>new</updateMessage></ClientInfo></CheckUpdateRsp></Response>");
        SettingCustomer settings = (SettingCustomer) AppLauncher.start(SettingCustomer.class.getName(), new HashMap<String, String>());
        // the row the user taps carries its word and takes room on the screen
        LinearLayout row = (LinearLayout) settings.findViewById(R.id.check_version);
        assertEquals(settings.getString(R.string.setting_row_check_version), ((TextView) row.getChildAt(0)).getText().toString());
        assertTrue(row.isShown() && row.getHeight() > 0);
        AppLauncher.step(settings, "click:check_version");

        OldUiService.await(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.defaultSettingMessage) != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(settings.getString(R.string.update_dialog_msg_406),
                ((TextView) offer.findViewById(R.id.defaultSettingMessage)).getText().toString());
        // the address the answer names is the one looked up for the download
        assertEquals("/reader.apk", service.uri.get("null"));
    }
}
