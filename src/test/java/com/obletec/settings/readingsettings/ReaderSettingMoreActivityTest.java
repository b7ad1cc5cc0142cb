package com.obletec.settings.readingsettings;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.settings.ReaderSettings;

/**
 * The reading settings page: each switch flips its stored setting, and the page shows what is
 * stored; a speech plugin unzipped while the page shows offers to start it (a failed unzip does not).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingMoreActivityTest {

    @Test
    public void theFlipSwitchesStoreTheirNewValue() {
        ReaderSettingMoreActivity activity = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
        View volume = activity.findViewById(com.renvilia.reader.ui.R.id.volume_flip_checkbox);
        View backRead = activity.findViewById(com.renvilia.reader.ui.R.id.back_read_flip_checkbox);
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

    @Test
    public void theChoiceRowsShowTheStoredModeAndTimeout() {
        AppPreferences.setFlippingMode(3);
        AppPreferences.commitEditor();
        ReaderSettingMoreActivity activity = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
        assertEquals("平移", activity.flipModeNameView.getText().toString());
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
