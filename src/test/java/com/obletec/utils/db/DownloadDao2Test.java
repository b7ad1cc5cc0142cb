package com.obletec.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.utils.AppConfig;
import com.obletec.utils.daoframework.BookshelfItem;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.db.model.DownloadData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDao2Test {

    @Before
    public void setUp() {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
    }

    private static ChapterInfo row(String contentId, String chapterId, String path) {
        ChapterInfo row = new ChapterInfo();
        row.contentId = contentId;
        row.contentName = "Book " + contentId;
        row.chapterId = chapterId;
        row.chapterName = "Chapter " + chapterId;
        row.path = path;
        row.uri = "http://dl.example/" + contentId + "?isPreSetBook=1";
        row.isFinished = "3";
        row.desc = "about||c0,c2,Prev,Next";
        return row;
    }

    @Test
    public void theDownloadsOfABookAreReadBackByTheReaders() {
        DownloadRepository.getInstance().insertDownload(row("K1", "c1", "/sdcard/k1/c1.txt"));
        DownloadRepository.getInstance().insertDownload(row("K1", "c2", "/sdcard/k1/c2.txt"));
        DownloadRepository.getInstance().insertDownload(row("K2", "c1", "/sdcard/k2/c1.txt"));

        List<ApkDownloadData> all = DownloadDao2.getInstance().query("content_id = ?", new String[] { "K1" }, null);
        assertEquals(2, all.size());
        ApkDownloadData chapter = DownloadDao2.getInstance().queryChapter("K1", "c2");
        assertEquals("/sdcard/k1/c2.txt", chapter.filePath);
        assertEquals(3, chapter.status);
        assertTrue(chapter.extraInfo.contains("isPreSetBook=1"));
        assertEquals(2, DownloadDao2.getInstance().getWithChapters("K1").chapterFiles.size());
        assertNull(DownloadDao2.getInstance().queryChapter("K1", "c9"));

        DownloadData data = DownloadDao.getInstance().query("K1", "c2");
        assertEquals("txt", data.fileType);
        assertEquals("c0,c2,Prev,Next", data.chapterExtra);
        assertEquals(3, data.status);
    }

    @Test
    public void anUpdatedPathIsStored() {
        DownloadRepository.getInstance().insertDownload(row("K3", "c1", "/sdcard/k3/book.zip"));
        ApkDownloadData data = DownloadDao2.getInstance().getByContentId("K3");
        data.filePath = "/sdcard/k3/book";
        DownloadDao2.getInstance().update(data);
        assertEquals("/sdcard/k3/book", DownloadDao2.getInstance().query("K3").filePath);
    }

    @Test
    public void aLocalBookOnTheShelfIsFoundByItsPath() {
        ChapterInfo row = row("L1", "12", "/sdcard/books/novel.txt");
        row.page = Long.valueOf(345);
        DownloadRepository.getInstance().insertDownload(row);
        BookshelfItem item = BookshelfDao.getInstance().findByPath("/sdcard/books/novel.txt");
        assertEquals("12", item.getChapterOffset());
        assertEquals(Long.valueOf(345), item.getReaderOffset());
        assertNull(BookshelfDao.getInstance().findByPath("/sdcard/books/other.txt"));
    }
}
