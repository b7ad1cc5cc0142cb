package com.obletec.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private DeviceInfo info;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.reset();
        DeviceInfo.collectDeviceInfo(app);
        info = DeviceInfo.getInstance();
    }

    @After
    public void tearDown() {
        DeviceInfo.reset();
    }

    @Test
    public void eventsAreWrittenAsLinesOfTheLogFile() throws Exception {
        info.writeLog("{\"event\":1}");
        info.writeLog("{\"event\":2}");
        String text = new String(Files.readAllBytes(info.getLogFile().toPath()), Charset.forName("UTF-8"));
        assertEquals("{\"event\":1}\n{\"event\":2}\n", text);
    }

    @Test
    public void nothingIsUploadedWithoutEventsAndAFailedPostKeepsTheLog() throws Exception {
        assertFalse(info.flush());
        // The request queue is not set up, so the post cannot be queued: the events stay for the
        // next flush and no compressed copy is left behind.
        info.writeLog("{\"event\":1}");
        assertFalse(info.flush());
        assertFalse(info.isUploading());
        File upload = new File(info.getLogFile().getParentFile(), DeviceInfo.UPLOAD_FILE);
        assertTrue(upload.length() > 0);
        assertFalse(new File(upload.getPath() + ".gz").exists());
    }

    @Test
    public void aSuccessfulUploadDeletesTheSentLogAndAFailureKeepsIt() throws Exception {
        File dir = info.getLogFile().getParentFile();
        File sent = new File(dir, "sent.log");
        File zip = new File(dir, "sent.log.gz");
        write(sent); write(zip);
        new UploadCallback(info, sent, zip).onPostResult(500);
        assertTrue(sent.exists());
        assertFalse(zip.exists());
        assertEquals(0L, info.getLastUploadTime());

        write(zip);
        new UploadCallback(info, sent, zip).onPostResult(200);
        assertFalse(sent.exists());
        assertFalse(zip.exists());
        assertTrue(info.getLastUploadTime() > 0);
    }

    private static void write(File f) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write('x');
        out.close();
    }
}
