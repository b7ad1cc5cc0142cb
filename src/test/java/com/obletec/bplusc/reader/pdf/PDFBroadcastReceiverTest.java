package com.obletec.bplusc.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.settings.ReaderPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDFBroadcastReceiverTest {

    /** The brightness a reader broadcasts (as BookReader does when it is set) is kept in the settings. */
    @Test
    public void theBroadcastBrightnessIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("pdf_broadcast_receivercom.ophone.reader.ui")
                .putExtra("BRIGHTNESS", 90).putExtra("ISAUTOBRIGHT", false));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(90, ReaderPreferences.getBrightness());
        assertFalse(ReaderPreferences.isAutoBrightness());
    }
}
