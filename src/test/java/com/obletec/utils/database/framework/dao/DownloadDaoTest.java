package com.obletec.utils.database.framework.dao;

import static org.junit.Assert.assertEquals;

import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Before
    public void setUp() {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
    }

    /** A new download takes the row id of its insert, so a later change of it is stored. */
    @Test
    public void aNewDownloadTakesLaterChanges() {
        ChapterInfo chapter = new ChapterInfo();
        chapter.setContentId("B500");
        chapter.setChapterName("One");
        DownloadRepository.getInstance().insertDownload(chapter);
        chapter.setChapterName("Two");
        DownloadRepository.getInstance().updateDownload(chapter);

        ChapterInfo read = DownloadRepository.getInstance().findFirstByBookId("B500");
        DownloadRepository.getInstance().deleteDownloadsByBookId("B500");
        assertEquals("Two", read.getChapterName());
    }
}
