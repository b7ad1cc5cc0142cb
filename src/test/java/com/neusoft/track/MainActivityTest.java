package com.neusoft.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.neusoft.track.core.Tracker;
import com.neusoft.track.util.LabelProvider;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theTestButtonsWriteTrackRecordsAndFlushHandsThemOn() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File log = Tracker.getInstance().currentLogFile();

        activity.findViewById(R.id.test_msg_btn).performClick();
        activity.findViewById(R.id.test_caught_btn).performClick();
        String text = new String(Files.readAllBytes(log.toPath()), Charset.forName("UTF-8"));
        String[] lines = text.trim().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].contains("\"eventId\":\"3000001\""));
        assertTrue(lines[0].contains("\"version\":\"value of versionCode\""));
        assertTrue(lines[1].contains("\"level\":\"2\""));

        // Flush moves the records to a pending file for the send thread.
        activity.findViewById(R.id.test_postfile_btn).performClick();
        assertFalse(log.exists());

        Button label = activity.findViewById(R.id.test_getPhoneInfo_btn);
        label.performClick();
        assertEquals("" + LabelProvider.getLabel(), label.getText().toString());
    }
}
