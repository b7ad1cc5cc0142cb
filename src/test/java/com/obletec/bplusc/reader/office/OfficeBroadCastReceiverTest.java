package com.obletec.bplusc.reader.office;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfficeBroadCastReceiverTest {

    /** The office plug-in's page report (page 5 of 8) becomes the document's reading progress on the shelf. */
    @Test
    public void thePluginsPageReportIsKeptAsTheReadingProgress() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        String path = "/sdcard/docs/report.doc";
        ChapterInfo row = new ChapterInfo();
        row.contentId = "D1";
        row.contentName = "report";
        row.path = path;
        row.isFinished = "3";
        DownloadRepository.getInstance().insertDownload(row);

        app.sendBroadcast(new Intent("office_broadcast_receivercom.ophone.reader.ui")
                .putExtra("OFFICEPAGECOUNT", 8).putExtra("PAGENUM", 5).putExtra("FILEPATH", path));
        shadowOf(Looper.getMainLooper()).idle();

        ChapterInfo stored = DownloadRepository.getInstance().findFirstByUniqueId(path);
        assertEquals("62.5%", stored.readProgress);
        assertEquals(Long.valueOf(5), stored.page);
    }
}
