package com.obletec.bplusc.reader.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.settings.ReaderPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfficeBrightBroadcastReceiverTest {

    /** The document reader's brightness broadcast is kept in the settings; an extra left out keeps its stored value. */
    @Test
    public void theBroadcastBrightnessIsKeptAndAMissingExtraLeftAsItWas() {
        ReaderPreferences.init(RuntimeEnvironment.getApplication());
        ReaderPreferences.setAutoBrightness(false);
        ReaderPreferences.commit();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("office_bright_broadcast_receiver").putExtra("BRIGHTNESS", 75));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(75, ReaderPreferences.getBrightness());
        assertFalse("no ISAUTOBRIGHT extra: the stored value stays", ReaderPreferences.isAutoBrightness());
    }
}
