package com.obletec.bookshelf;

import static org.junit.Assert.assertEquals;

import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shelf bookmarks merged into the downloads. */
@RunWith(RobolectricTestRunner.class)
public class MergeBookmarkManagerTest {
    private ChapterInfo download;
    private SyncRow row;

    @Before
    public void setUp() {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // the database outlives the test in this JVM
        if (download != null) {
            DownloadRepository.getInstance().deleteDownload(download.getId());
        }
        if (row != null) {
            ShelfBookmarkStore.getInstance().deleteBookmark(row);
        }
    }

    @Test
    public void aPaidBookStillDownloadingTakesItsBookmarksDownloadAttribute() {
        download = new ChapterInfo();
        download.setContentId("B3001");
        download.setContentType("1");
        download.setName("SeaTale");
        download.setDownloadTime(Long.valueOf(System.currentTimeMillis()));
        DownloadRepository.getInstance().insertDownload(download);
        row = new SyncRow();
        row.setText1("00001");
        row.setText2("B3001");
        row.setText4("1");
        row.setText22("2");
        ShelfBookmarkStore.getInstance().insertBookmark(row);

        new MergeBookmarkManager().mergeBookmarks();

        assertEquals("2", DownloadRepository.getInstance().findFirstByBookId("B3001").getDownloadAttribute());
    }
}
