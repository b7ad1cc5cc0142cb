package com.obletec.reader;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.preferences.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The eye protection page of the reader's settings. */
@RunWith(RobolectricTestRunner.class)
public class EyeProtectionSettingPageTest {

    private ActivityController<EyeProtectionSettingPage> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        FloatingWindowManager.getInstance().hideOverlay();
        AppPreferences.setEyeProtectionTheme(false);
        AppPreferences.commitEditor();
    }

    private EyeProtectionSettingPage open() {
        AppPreferences.setEyeProtectionTheme(false);
        AppPreferences.commitEditor();
        controller = Robolectric.buildActivity(EyeProtectionSettingPage.class).setup();
        return controller.get();
    }

    /** With the overlay permission, the switch turns eye protection on and keeps it on. */
    @Test
    public void theSwitchTurnsEyeProtectionOnAndKeepsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        EyeProtectionSettingPage page = open();

        AppLauncher.tap(page.switchButton);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppPreferences.isEyeProtectionTheme());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.obletec.utils.R.id.toast_text);
        assertEquals(page.getString(R.string.eye_protection_open), toast.getText().toString());
    }

    /** Without it, the switch explains what is missing and protection stays off. */
    @Test
    public void withoutTheOverlayPermissionTheSwitchExplainsIt() {
        ShadowSettings.setCanDrawOverlays(false);
        EyeProtectionSettingPage page = open();

        AppLauncher.tap(page.switchButton);

        assertTrue(page.permissionDialog.isShowing());
        assertFalse(AppPreferences.isEyeProtectionTheme());
    }
}
