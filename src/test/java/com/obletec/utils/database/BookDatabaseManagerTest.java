package com.obletec.utils.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.lang.ref.Reference;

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

    /**
     * A book stored under the row id of a deleted row is read back as stored: the deleted row's
     * entity, which a late write of the download service put back into the session, no longer
     * stands for the new row.
     */
    @Test
    public void aBookStoredUnderAFreedRowIdIsReadBackAsStored() {
        ChapterInfo chapter = new ChapterInfo();
        chapter.setContentId("B300");
        DownloadRepository.getInstance().insertDownload(chapter);
        ChapterInfo held = DownloadRepository.getInstance().findFirstByBookId("B300");
        DownloadRepository.getInstance().deleteDownloadsByBookId("B300");
        DownloadRepository.getInstance().updateDownload(held);

        DownloadItem book = book("B301");
        book.progress = 2;
        BookDatabaseManager.getInstance().insertBook(book);
        DownloadItem read = BookDatabaseManager.getInstance().getBook("B301");
        DownloadRepository.getInstance().deleteDownloadsByBookId("B301");
        assertEquals("B301", read.name);
        assertEquals(2, read.progress);
        Reference.reachabilityFence(held);
    }

    /** Two stored rows of one book, the later in group "1", are listed as one book. */
    @Test
    public void twoRowsOfOneBookAreListedOnce() {
        BookDatabaseManager.getInstance().insertBook(book("B400"));
        DownloadItem later = book("B400");
        later.groupId = "1";
        BookDatabaseManager.getInstance().insertBook(later);

        int listed = 0;
        for (DownloadItem item : BookDatabaseManager.getInstance().getBookInfos()) {
            if ("B400".equals(item.name)) {
                listed++;
            }
        }
        assertEquals(1, listed);
    }
}
