package com.obletec.reader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp_PageInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chapter read online is kept in the cache and read back from it with the same name. */
@RunWith(RobolectricTestRunner.class)
public class ChapterCacheManagerTest {

    @Test
    public void aChapterNameWithAnAmpersandIsReadBackFromTheCache() {
        String book = "cc" + System.nanoTime();
        ChapterInfo2Rsp chapter = new ChapterInfo2Rsp();
        chapter.setChapterID("c1");
        chapter.setChapterName("风 & 雨");
        chapter.setPageInfoList(new ArrayList<ChapterInfo2Rsp_PageInfo>());
        ChapterCacheManager.saveChapters(book, chapter, null, null);

        ChapterInfo2Rsp cached = ChapterCacheManager.readChapterCache2(book, "c1");
        assertNotNull(cached);
        assertEquals("风 & 雨", cached.getChapterName());
    }
}
