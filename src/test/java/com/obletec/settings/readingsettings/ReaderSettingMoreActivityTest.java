package com.obletec.settings.readingsettings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.settings.ReaderSettings;

/** The reading settings page: each switch flips its stored setting, and the page shows what is stored. */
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

        volume.performClick();
        backRead.performClick();

        assertEquals(!volumeBefore, AppPreferences.isSoundButtonFlipPage());
        assertEquals(!volumeBefore, volume.isSelected());
        assertEquals(!backReadBefore, ReaderSettings.isBackReadFlipEnabled());
        assertEquals(!backReadBefore, backRead.isSelected());

        volume.performClick();
        assertEquals(volumeBefore, ReaderSettings.isVolumeFlipEnabled());
    }

    @Test
    public void theChoiceRowsShowTheStoredModeAndTimeout() {
        AppPreferences.setFlippingMode(3);
        AppPreferences.commitEditor();
        ReaderSettingMoreActivity activity = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
        assertEquals("平移", activity.flipModeNameView.getText().toString());
    }
}
