package com.obletec.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obletec.utils.AppConfig;
import com.obletec.utils.daoframework.ListenBookmark;
import com.obletec.utils.db.ListenBookmarkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListenBookmarkStoreTest {

    @Before
    public void setUp() {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
    }

    private static ListenBookmark bookmark(String contentId, String chapterId, long offset) {
        ListenBookmark bookmark = new ListenBookmark();
        bookmark.setUserId("00001");
        bookmark.setContentId(contentId);
        bookmark.setBookName("Audio " + contentId);
        bookmark.setContentType("5");
        bookmark.setChapterId(chapterId);
        bookmark.setOffset(Long.valueOf(offset));
        bookmark.setProgress("12.0%");
        bookmark.setUpdateTime(Long.valueOf(1000L));
        return bookmark;
    }

    @Test
    public void whereAnAudioBookWasLeftIsKeptAndReplaced() {
        assertFalse(ListenBookmarkManager.getInstance().contains("A1"));
        ListenBookmarkStore.getInstance().insert(bookmark("A1", "ch1", 300));
        assertTrue(ListenBookmarkManager.getInstance().contains("A1"));

        ListenBookmarkStore.getInstance().insert(bookmark("A1", "ch2", 40));
        ListenBookmark read = ListenBookmarkManager.getInstance().query("A1");
        assertEquals("ch2", read.getChapterId());
        assertEquals(Long.valueOf(40), read.getOffset());
        assertEquals("Audio A1", read.getBookName());
        assertEquals("12.0%", read.getProgress());
    }
}
