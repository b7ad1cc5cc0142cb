package com.obletec.utils.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.utils.AppConfig;
import com.obletec.utils.database.repository.model.DownloadItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseManagerTest {

    @Before
    public void setUp() {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
    }

    private static DownloadItem book(String bookId) {
        DownloadItem book = new DownloadItem();
        book.name = bookId;
        book.name2 = "Book " + bookId;
        book.statusIndex = 3;
        book.updateText = "/sdcard/books/" + bookId + ".meb";
        book.title = "A title";
        book.isVisible = false;
        return book;
    }

    @Test
    public void aStoredBookIsReadBackByItsId() {
        long id = BookDatabaseManager.getInstance().insertBook(book("B100"));
        assertTrue(id > 0);

        DownloadItem read = BookDatabaseManager.getInstance().getBook("B100");
        assertNotNull(read);
        assertEquals("B100", read.name);
        assertEquals("Book B100", read.name2);
        assertEquals(3, read.statusIndex);
        assertEquals("/sdcard/books/B100.meb", read.updateText);
        assertEquals("A title", read.title);
        // Flags are stored as "1"/"0".
        assertEquals(false, read.isVisible);
        // pageCount carries the row id, by which later updates find the row.
        assertEquals(id, read.pageCount);
    }

    @Test
    public void anEmptyOrUnknownIdFindsNoBook() {
        BookDatabaseManager.getInstance().insertBook(book("B200"));
        assertNull(BookDatabaseManager.getInstance().getBook(""));
        assertNull(BookDatabaseManager.getInstance().getBook("B999"));
        assertEquals(-1L, BookDatabaseManager.getInstance().insertBook(null));
    }
}
