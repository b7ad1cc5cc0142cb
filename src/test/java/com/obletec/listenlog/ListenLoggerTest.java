package com.obletec.listenlog;

import static org.junit.Assert.assertEquals;

import com.obletec.listenbook.BookInfo;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The listening log of a chapter. */
@RunWith(RobolectricTestRunner.class)
public class ListenLoggerTest {

    /** A downloaded chapter (not online) is logged with the rate of its file. */
    @Test
    public void anOfflineChapterIsLoggedWithItsFilesRate() throws Exception {
        BookInfo book = new BookInfo();
        book.setBookId("b1");
        book.setChapterId("c1");
        book.setFree(false);
        book.setVoiceCodeRate("24");
        ListenLogger.startLog(book);
        Field current = ListenLogger.class.getDeclaredField("currentEntry");
        current.setAccessible(true);
        ListenLogEntry entry = (ListenLogEntry) current.get(null);
        ListenLogger.finishLog(book);
        assertEquals(0, entry.online);
        assertEquals("24", entry.rate);
    }
}
