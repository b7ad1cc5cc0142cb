package com.obletec.bplusc.batchchapterdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.obletec.network.api.ResultCallback;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The chapters of a batch download as the portal streams them: a head "size;chapterId=id", then the data. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloaderTest {

    @Test
    public void aChapterCutShortIsNotTakenAsDownloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StorageManager.getBooksDir()).mkdirs();
        DownloadItem book = new DownloadItem();
        book.name = "B9903";
        BookChapter chapter = new BookChapter();
        chapter.setChapterId("c1");
        book.pictures.add(chapter);
        // the head announces 10 bytes; the stream ends after 5
        byte[] stream = "a;chapterId=c1\r\nXabcd".getBytes("US-ASCII");

        ChapterDownloader downloader = new ChapterDownloader(new ResultCallback() {
            @Override
            public void onResult(DownloadItem downloadItem) {
            }
        });
        downloader.init(new ByteArrayInputStream(stream), book);

        assertEquals(ChapterDownloader.DownloadResult.FAILED, downloader.readChapters());
        assertFalse("1".equals(chapter.getFileStatus()));
    }
}
