package com.obletec.reader.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.common.bookmark.BookMark;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.AppConfig;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import host.Waits;

/**
 * Bookmarks of the online reader: a mark set on a page is kept in the book's folder, found again
 * on that page when the book is opened once more, and removed with the page's range.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Takes the marks' sync and never answers; closed at the end, so the sync fails (no other server gets the port). */
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        // a sync of the marks goes to this port, never to the code's addresses
        server = new ServerSocket(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
        AppConfig.applyEnvironmentConfig();
        BookmarkManager.getInstance();
        BookmarkManager.BOOKMARK_DIR = folder.getRoot().getAbsolutePath() + "/";
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aMarkSetOnAPageIsFoundThereAfterReopeningAndRemovedWithThePage() {
        String book = "bm" + System.nanoTime();
        BookMarkCache marks = BookmarkManager.getInstance().getBookmarks(book);
        marks.load(false);

        assertTrue(marks.addBookMark(book, "c2", "第二章", 120, "页首的文字"));
        assertNotNull("the page 100..200 of chapter c2 shows as marked", marks.findMark("C2", 100, 200));
        assertNull("the next page is not marked", marks.findMark("c2", 200, 300));

        // the book opened again reads its marks from its folder
        BookMarkCache reopened = new BookMarkCache(BookmarkManager.getInstance().userId, book, null);
        reopened.load(false);
        BookMark found = reopened.findMark("c2", 100, 200);
        assertNotNull(found);
        assertEquals("第二章", found.getChapterName());
        assertEquals(120, found.getPosition());

        assertTrue(marks.removeInRange(book, "c2", 100, 200));
        assertNull(marks.findMark("c2", 100, 200));
        assertEquals(0, marks.getBookMarks().size());
    }

    /** A mark for another book than the one the cache holds is refused and not stored. */
    @Test
    public void aMarkForAnotherBookIsRefused() {
        String book = "bm" + System.nanoTime();
        BookMarkCache marks = BookmarkManager.getInstance().getBookmarks(book);
        marks.load(false);

        assertFalse(marks.addBookMark("other", "c1", "第一章", 0, null));
        assertFalse(marks.removeInRange("other", "c1", 0, 100));
        assertEquals(0, marks.getBookMarks().size());
    }

    /** A mark that the server moved to another place is found once, at the new place, on reopening. */
    @Test
    public void aMarkMovedOnTheServerIsFoundOnceAfterReopening() {
        String book = "bm" + System.nanoTime();
        BookMarkCache marks = BookmarkManager.getInstance().getBookmarks(book);
        marks.load(false);
        marks.onGetBookmarksResponse(0, serverMark("m1", 120, 1000L));
        marks.onGetBookmarksResponse(0, serverMark("m1", 150, 2000L));

        BookMarkCache reopened = new BookMarkCache(BookmarkManager.getInstance().userId, book, null);
        reopened.load(false);
        assertEquals(1, reopened.getBookMarks().size());
        assertEquals(150, reopened.getBookMarks().get(0).getPosition());
    }

    private static XmlParser.XmlDocument serverMark(String id, int position, long time) {
        return new XmlParser().parse("<Response><GetContentBookmarkRsp><BookMarkList><Bookmark>"
                + "<bookmarkID>" + id + "</bookmarkID><chapterID>c2</chapterID>"
                + "<chapterName>第二章</chapterName><position>" + position + "</position>"
                + "<addTime>" + time + "</addTime><quote>页首的文字</quote>"
                + "</Bookmark></BookMarkList></GetContentBookmarkRsp></Response>");
    }
}
