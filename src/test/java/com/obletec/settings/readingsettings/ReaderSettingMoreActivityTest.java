package com.obletec.settings.readingsettings;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.settings.ReaderSettings;

/**
 * The reading settings page: each switch flips its stored setting, the page shows what is stored
 * and its rows change it at a tap; a speech plugin unzipped while the page shows offers to start it
 * (a failed unzip does not).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingMoreActivityTest {

    @Test
    public void theFlipSwitchesStoreTheirNewValue() {
        ReaderSettingMoreActivity activity = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
        View volume = activity.findViewById(com.renvilia.reader.ui.R.id.volume_flip_checkbox);
        View backRead = activity.findViewById(com.renvilia.reader.ui.R.id.back_read_flip_checkbox);
        // no Back or page-turn and brightness choices the page does not read show above the switches
        ViewGroup rows = (ViewGroup) volume.getParent();
        for (int i = rows.indexOfChild(activity.findViewById(com.renvilia.reader.ui.R.id.rl_read_setting_title)); i < rows.indexOfChild(volume); i++) {
            assertFalse(rows.getChildAt(i).toString(), rows.getChildAt(i).isShown());
        }
        boolean volumeBefore = ReaderSettings.isVolumeFlipEnabled();
        boolean backReadBefore = ReaderSettings.isBackReadFlipEnabled();
        assertEquals(volumeBefore, volume.isSelected());

        AppLauncher.tap(volume);
        AppLauncher.tap(backRead);

        assertEquals(!volumeBefore, AppPreferences.isSoundButtonFlipPage());
        assertEquals(!volumeBefore, volume.isSelected());
        assertEquals(!backReadBefore, ReaderSettings.isBackReadFlipEnabled());
        assertEquals(!backReadBefore, backRead.isSelected());

        AppLauncher.tap(volume);
        assertEquals(volumeBefore, ReaderSettings.isVolumeFlipEnabled());
    }

    /** A switch stored on looks unlike one stored off, and a tap that turns it off makes it look off. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachSwitchShowsTheStoredSettingAndATapTheNewOne() {
        AppPreferences.setSoundButtonFlipPage(true);
        AppPreferences.setEyeProtectionTheme(false);
        AppPreferences.commitEditor();
        ReaderSettingMoreActivity activity = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
        View volume = activity.findViewById(com.renvilia.reader.ui.R.id.volume_flip_checkbox);
        View eyeProtect = activity.findViewById(com.renvilia.reader.ui.R.id.eyeprotect_checkbox);
        assertNotEquals(switchColour(eyeProtect), switchColour(volume));

        AppLauncher.tap(volume);
        assertEquals(switchColour(eyeProtect), switchColour(volume));
    }

    /** The colour drawn at the middle of a switch's box. */
    private static int switchColour(View box) {
        Bitmap bitmap = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(bitmap));
        return bitmap.getPixel(((android.widget.CheckBox) box).getCompoundPaddingLeft() / 2, box.getHeight() / 2);
    }

    @Test
    public void theChoiceRowsShowTheStoredModeAndTimeoutAndATapChangesThem() throws Exception {
        AppPreferences.setFlippingMode(3);
        AppPreferences.commitEditor();
        // the user has let the app draw over other apps, as restoring the eye protection asks
        ShadowSettings.setCanDrawOverlays(true);
        // the phone's own screen timeout: a minute
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ActivityController<ReaderSettingMoreActivity> page = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup();
        ReaderSettingMoreActivity activity = page.get();
        assertEquals("平移", activity.flipModeNameView.getText().toString());

        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.flip_mode_layout));
        AppLauncher.tap(choice(0));
        assertEquals(2, AppPreferences.getFlippingMode());
        assertEquals("滑动", activity.flipModeNameView.getText().toString());
        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.screen_time_layout));
        AppLauncher.tap(choice(4));
        assertEquals(600000, AppPreferences.getScreenOffTimeout());
        assertEquals("10分钟", activity.screenTimeView.getText().toString());
        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.default_Setting_txt));
        assertEquals("30%", activity.brightnessPercentView.getText().toString());
        assertEquals(30, activity.brightnessSeekBar.getProgress());

        // the page left and opened again shows the timeout kept, and the phone keeps it
        page.pause().stop().destroy();
        ReaderSettingMoreActivity again = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
        assertEquals("10分钟", again.screenTimeView.getText().toString());
        assertEquals(600000, Settings.System.getInt(again.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    /** The row of the choice list that the page shows over itself. */
    private static View choice(int row) {
        return ((ListView) ShadowDialog.getLatestDialog().findViewById(com.obletec.uilib.R.id.list_select_diallog_ls)).getChildAt(row);
    }

    @Test
    public void anUnzippedSpeechPluginIsOfferedAFailedOneIsNot() {
        ReaderSettingMoreActivity activity = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        Intent unzipped = new Intent("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui").putExtra("PLUGIN_ID_TAG", "0401");

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(unzipped).putExtra("PLUGIN_IS_SUCCESS", "false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(unzipped).putExtra("PLUGIN_IS_SUCCESS", "true"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ReaderFinishDialog && offer.isShowing());
    }
}
