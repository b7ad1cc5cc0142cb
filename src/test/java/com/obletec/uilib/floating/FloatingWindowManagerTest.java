package com.obletec.uilib.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.preferences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The eye-protection layer: a tint laid over every screen while the setting is on. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowManagerTest {

    private FloatingWindowManager manager;
    private Application app;

    @Before
    public void setUp() {
        Robolectric.buildActivity(SupportActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        AppPreferences.init(app);
        manager = FloatingWindowManager.getInstance();
        manager.hideOverlay();
        manager.init(app);
    }

    @After
    public void tearDown() {
        manager.hideOverlay();
        // the windows' removal is posted: it ends in this test, not with a later test's queue
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        AppPreferences.setEyeProtectionTheme(false);
        AppPreferences.commitEditor();
    }

    private List<?> windows() {
        ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return shadow.getViews();
    }

    private void eyeProtection(boolean on) {
        AppPreferences.setEyeProtectionTheme(on);
        AppPreferences.setEyeProtectionColorColor(0x33ffcc00);
        AppPreferences.setEyeProtectionColorAlpha(0x40000000);
        AppPreferences.commitEditor();
        manager.applyDisplayMode();
    }

    @Test
    public void theStoredTintIsLaidOverTheScreenAndTakenAwayWhenTheSettingIsOff() {
        ShadowSettings.setCanDrawOverlays(true);
        eyeProtection(true);
        assertTrue(windows().contains(manager.topView));
        assertTrue(windows().contains(manager.bottomView));
        assertEquals(0x33ffcc00, ((ColorDrawable) manager.topView.getBackground()).getColor());
        assertEquals(0x40000000, ((ColorDrawable) manager.bottomView.getBackground()).getColor());

        eyeProtection(false);
        assertFalse(windows().contains(manager.topView));
        assertFalse(windows().contains(manager.bottomView));
    }

    @Test
    public void withoutTheOverlayPermissionADialogLeadsToItsSettings() {
        ShadowSettings.setCanDrawOverlays(false);
        eyeProtection(true);
        assertFalse(windows().contains(manager.topView));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
