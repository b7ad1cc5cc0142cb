package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.book.BookReader;

import host.AppLauncher;

import java.util.HashMap;

import com.obletec.bplusc.bookshelf.BookShelfInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.experimental.LazyApplication;

/** The bookstore's bookmark tab: the user's bookmarks from getNewBookmark, by book; a bookmark opens the reader at its place. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookMarkTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        // the bookmarks page is opened from a started app, whose bookshelf has started
        ReflectionHelpers.setStaticField(BookShelfInitializer.class, "initialized", true);
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static ExpandableListView marks(View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ExpandableListView found = marks(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The service's getNewBookmark answer, as it answers both pages of the history tab (each asks for
     * both parts in that one request): the recently read book and the user's bookmarks (userPart).
     */
    private static String answer(String userPart) {
        return "<Response><GetNewBookmarkRsp><GetSystemBookmarkRsp><totalRecordCount>1</totalRecordCount>"
                + "<ContentInfoList><ContentInfo><contentID>c200</contentID><contentName>Last Read</contentName>"
                + "<contentType>1</contentType><bookmarkID>s1</bookmarkID><chapterName>Chapter Two</chapterName>"
                + "<position>5</position></ContentInfo></ContentInfoList></GetSystemBookmarkRsp>"
                + userPart + "</GetNewBookmarkRsp></Response>";
    }

    /**
     * Opens the history tab's Bookmarks page as a user does: once the Recently read page, which the
     * tab opens on, shows its book (its loading dialog is over it until then).
     */
    private static Activity openBookmarks() throws Exception {
        Activity store = AppLauncher.start(BookstoreActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(store, "Last Read"));
        AppLauncher.step(store, "click:tab_two"); // the history tab's second page: the bookmarks
        return store;
    }

    @Test
    public void theBookmarksAreListedByBookAndOneOpensTheReaderAtItsPlace() throws Exception {
        ReaderPreferences.setLoginMode(false); // signed in
        ReaderPreferences.save();
        service.answer("getNewBookmark", "0", answer("<GetUserBookmarkRsp>"
                + "<totalRecordCount>1</totalRecordCount><ContentInfoList><ContentInfo>"
                + "<contentID>c100</contentID><contentName>A Book</contentName><contentType>1</contentType>"
                + "<bigLogo>http://203.0.113.5/c100.jpg</bigLogo><BookmarkList><Bookmark><bookmarkID>b1</bookmarkID>"
                + "<chapterID>ch7</chapterID><chapterName>Chapter Seven</chapterName><position>120</position></Bookmark>"
                + "</BookmarkList></ContentInfo></ContentInfoList></GetUserBookmarkRsp>"));

        Activity store = openBookmarks();
        OldUiService.await(() -> marks(store.getWindow().getDecorView()) != null
                && marks(store.getWindow().getDecorView()).getExpandableListAdapter() != null
                && marks(store.getWindow().getDecorView()).getExpandableListAdapter().getGroupCount() > 0);

        ExpandableListView list = marks(store.getWindow().getDecorView());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // the list takes the page's room left, down to its foot
        View page = list;
        while (!(page instanceof BookMark)) {
            page = (View) page.getParent();
        }
        int[] listAt = new int[2];
        int[] pageAt = new int[2];
        list.getLocationInWindow(listAt);
        page.getLocationInWindow(pageAt);
        assertEquals(pageAt[1] + page.getHeight(), listAt[1] + list.getHeight());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        AppLauncher.tap(list.getChildAt(0 - list.getFirstVisiblePosition())); // the book's row opens its bookmarks
        View mark = list.getChildAt(1 - list.getFirstVisiblePosition());
        String shown = ((TextView) mark.findViewById(R.id.book_mark_child)).getText().toString();
        assertTrue(shown, shown.startsWith("Chapter Seven"));
        AppLauncher.tap(mark);

        Intent reader = shadowOf(store).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("c100", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("ch7", reader.getStringExtra("CHAPTER_ID_TAG"));
        assertEquals(120, reader.getIntExtra("CHAPTER_NUM_TAG", 0));
    }

    /** Recently read, scrolled: the update badge stays on the updated book's row, not on the rows that reuse its view. */
    @Test
    public void aScrolledRecentlyReadListShowsTheUpdateBadgeOnlyOnTheUpdatedBook() throws Exception {
        StringBuilder books = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            books.append("<ContentInfo><contentID>c").append(i).append("</contentID><contentName>Book ").append(i)
                    .append("</contentName><contentType>1</contentType><bookmarkID>s").append(i)
                    .append("</bookmarkID><chapterName>Chapter One</chapterName><position>0</position>")
                    .append(i == 0 ? "<smallLogo>c0.jpg</smallLogo><bigLogo>c0b.jpg</bigLogo><isUpdate>1</isUpdate>" : "")
                    .append("</ContentInfo>");
        }
        service.answer("getNewBookmark", "0", "<Response><GetNewBookmarkRsp><GetSystemBookmarkRsp><totalRecordCount>15"
                + "</totalRecordCount><ContentInfoList>" + books + "</ContentInfoList></GetSystemBookmarkRsp></GetNewBookmarkRsp></Response>");
        Activity store = AppLauncher.start(BookstoreActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(store, "Book 0"));

        View row = store.findViewById(R.id.recently_read_block_item_label);
        while (!(row instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row;
        while (list.getLastVisiblePosition() < 14) { // scrolled down row by row: the rows that leave give their views to those coming in
            list.scrollListBy(list.getChildAt(0).getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            row = list.getChildAt(i);
            String book = ((TextView) row.findViewById(R.id.recently_read_block_item_label)).getText().toString();
            assertEquals(book, "Book 0".equals(book), row.findViewById(R.id.recently_read_block_item_iconnew).isShown());
        }
    }

    /** A user with no bookmarks is told so (the page's empty block, which the page shows then). */
    @Test
    public void noBookmarksShowTheEmptyNotice() throws Exception {
        ReaderPreferences.setLoginMode(false); // signed in
        ReaderPreferences.save();
        service.answer("getNewBookmark", "0", answer("<GetUserBookmarkRsp>"
                + "<totalRecordCount>0</totalRecordCount></GetUserBookmarkRsp>"));

        Activity store = openBookmarks();
        OldUiService.await(() -> store.findViewById(R.id.empty_content) != null && store.findViewById(R.id.empty_content).isShown());

        assertTrue(AppLauncher.dump(store.getWindow().getDecorView()), store.findViewById(R.id.empty_content).isShown());
        assertTrue(AppLauncher.dump(store.getWindow().getDecorView()),
                OldUiService.shows(store, store.getString(R.string.no_bookmarks)));
    }

    /** A failed answer (the service's code 500) is told, and the page does not say the user has no bookmarks. */
    @Test
    public void aFailedAnswerDoesNotSayThereAreNoBookmarks() throws Exception {
        ReaderPreferences.setLoginMode(false); // signed in
        ReaderPreferences.save();
        service.answer("getNewBookmark", "0", answer(""));
        Activity store = AppLauncher.start(BookstoreActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(store, "Last Read"));
        service.answer("getNewBookmark", "500", "<Response/>");
        AppLauncher.step(store, "click:tab_two");
        OldUiService.await(() -> ShadowToast.showedToast(store.getString(R.string.server_response_500)));

        assertTrue(ShadowToast.showedToast(store.getString(R.string.server_response_500)));
        assertFalse(AppLauncher.dump(store.getWindow().getDecorView()), store.findViewById(R.id.empty_content).isShown());
    }
}
