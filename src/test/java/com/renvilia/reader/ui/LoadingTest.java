package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.ui.book.BookReader;

import host.AppLauncher;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The offline list (Loading): the books downloaded into the old screens' provider, each opening its reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoadingTest {

    @Test
    public void aDownloadedBookIsListedAndOpensInTheReaderFromItsFile() throws Exception {
        File book = download("c100", "A Downloaded Book");

        // as the menu's download item opens it, once the app is running
        Map<String, String> extras = new LinkedHashMap<>();
        Activity offline = AppLauncher.start(Loading.class.getName(), extras);
        // the title bar's search button shows the search row, whose button searches: each shows an image
        ImageButton showSearch = (ImageButton) offline.findViewById(R.id.offline_title_search_button);
        ImageButton search = (ImageButton) offline.findViewById(R.id.offline_search);
        assertTrue(showSearch.getDrawable() != null && search.getDrawable() != null
                && ((ImageButton) offline.findViewById(R.id.offline_title_login_button)).getDrawable() != null);
        AppLauncher.tap(showSearch);
        assertTrue(offline.findViewById(R.id.offline_search_layout).isShown());
        ((EditText) offline.findViewById(R.id.offline_keyword)).setText("Downloaded");
        AppLauncher.tap(search);
        AbsListView list = (AbsListView) offline.findViewById(
                offline.findViewById(R.id.offline_gridview).isShown() ? R.id.offline_gridview : R.id.offline_listview);
        ListAdapter books = list.getAdapter();
        int position = -1;
        for (int i = 0; i < books.getCount(); i++) {
            if ("c100".equals(((testInnerService.DownloadInfoInner) books.getItem(i)).contentID)) {
                position = i;
            }
        }
        assertTrue("the downloaded book is listed", position >= 0);

        AppLauncher.tap(list.getChildAt(position - list.getFirstVisiblePosition()));

        Intent reader = shadowOf(offline).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(book.getPath(), reader.getStringExtra("PATH"));
        assertEquals("ch1", reader.getStringExtra("CHAPTER_ID_TAG"));
        assertTrue(reader.getBooleanExtra("COME_FROM_OFFLINE", false));
    }

    @Test
    public void aSearchWithNoKeywordIsToldInANoticeOfItsWordsAlone() throws Exception {
        Activity offline = AppLauncher.start(Loading.class.getName(), new LinkedHashMap<String, String>());
        AppLauncher.tap(offline.findViewById(R.id.offline_title_search_button));
        AppLauncher.tap(offline.findViewById(R.id.offline_search));
        android.view.View notice = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppLauncher.dump(notice).contains("Please enter a keyword."));
        assertEquals(0, shownBoxesAndBars(notice));
    }

    /** A book downloaded into the old screens' provider, as its download leaves it. */
    private static File download(String id, String name) throws Exception {
        File book = new File(AppLauncher.application().getFilesDir(), id + ".meb");
        assertTrue(book.createNewFile() || book.exists());
        ContentValues row = new ContentValues();
        row.put(Reader.Download.NAME, name);
        row.put(Reader.Download.TYPE, 3); // downloaded
        row.put(Reader.Download.SIZE, "100");
        row.put(Reader.Download.DOWNLOADSIZE, 100);
        row.put(Reader.Download.CONTENTID, id);
        row.put(Reader.Download.CONTENTNAME, name);
        row.put(Reader.Download.CONTENTTYPE, "1");
        row.put(Reader.Download.CHAPTERID, "ch1");
        row.put(Reader.Download.PATH, book.getPath());
        row.put(Reader.Download.DOWNLOADEDTIME, 1L);
        row.put(Reader.Download.SPEED, "0.0");
        AppLauncher.application().getContentResolver().insert(Reader.Download.CONTENT_URI, row);
        return book;
    }

    @Test
    public void theShelfsEmptyCellsShowNoPartOfABookNorTheCoverOfOneShownThereBefore() throws Exception {
        download("c100", "A Downloaded Book");
        download("c200", "Another Title");
        Activity offline = AppLauncher.start(Loading.class.getName(), new LinkedHashMap<String, String>());
        // a search that one book matches: the second cell, a book's before, is now empty
        AppLauncher.tap(offline.findViewById(R.id.offline_title_search_button));
        ((EditText) offline.findViewById(R.id.offline_keyword)).setText("Downloaded");
        AppLauncher.tap(offline.findViewById(R.id.offline_search));

        AbsListView grid = (AbsListView) offline.findViewById(R.id.offline_gridview);
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 1; i < grid.getChildCount(); i++) {
            assertEquals("cell " + i, 0, shownBoxesAndBars(grid.getChildAt(i)) + shownPictures(grid.getChildAt(i)));
        }
    }

    /** The pictures that show in a view. */
    private static int shownPictures(android.view.View view) {
        int n = view.isShown() && view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null ? 1 : 0;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            n += shownPictures(((android.view.ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    /** The check boxes and progress bars that show in a window. */
    private static int shownBoxesAndBars(android.view.View view) {
        int n = view.isShown() && (view instanceof android.widget.CompoundButton || view instanceof android.widget.ProgressBar) ? 1 : 0;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            n += shownBoxesAndBars(((android.view.ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
