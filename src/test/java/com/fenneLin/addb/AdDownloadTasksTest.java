package com.fenneLin.addb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.adconfig.AdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadTasksTest {

    @Before
    public void initSdk() {
        AdSdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        AdDatabase.Destroy();
    }

    private static DownloadService.DownloadTask task(String pkg, String cls) {
        DownloadService.DownloadTask task = new DownloadService.DownloadTask();
        task.url = "http://127.0.0.1:9/app.apk";
        task.name = "app";
        task.packageName = pkg;
        task.className = cls;
        task.returnId = 42;
        task.cpaUrls = "http://127.0.0.1:9/cpa";
        return task;
    }

    @Test
    public void aRecordedDownloadIsFoundAgainByItsPackage() {
        assertTrue(AdDownloadTasks.AddDownloadTask(task("org.example.app", "org.example.app.Main")) > 0);

        DownloadService.DownloadTask found = AdDownloadTasks.getDownloadTask("org.example.app");
        assertEquals("org.example.app.Main", found.className);
        assertEquals(42, found.returnId);
        assertEquals(1, found.state);
        assertEquals("http://127.0.0.1:9/cpa", found.cpaUrls);
        // a blank class is stored as NULL and read back as ""
        AdDownloadTasks.AddDownloadTask(task("org.example.other", " "));
        assertEquals("", AdDownloadTasks.getDownloadTask("org.example.other").className);
    }

    @Test
    public void clearingDropsTheDownloadsStillInProgress() {
        AdDownloadTasks.AddDownloadTask(task("org.example.app", "org.example.app.Main"));
        AdDownloadTasks.ClearDownloadTask();
        assertNull(AdDownloadTasks.getDownloadTask("org.example.app"));
    }
}
