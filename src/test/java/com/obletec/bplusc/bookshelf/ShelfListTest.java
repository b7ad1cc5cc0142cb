package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import host.AppLauncher;
import host.BindingContextShadow;

/** The shelf of the main screen lists the books the user has. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class ShelfListTest {

    @After
    public void closeTheApp() {
        AppLauncher.closeAll();
    }

    /** Every row of the shelf as its adapter binds it (other tests' books may fill the screen). */
    private static String shelf(Activity main) {
        ListView list = (ListView) main.findViewById(com.renvilia.reader.ui.R.id.local_listview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(AppLauncher.dump(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    @Test
    public void theShelfListsADownloadedBook() {
        AppLauncher.application();
        // as at a fresh start: the shelf has read nothing yet (its lists outlive a test in this JVM)
        BookShelfManager.getInstance().clearCache();
        // a book downloaded from the store, as the download service stores it
        ChapterInfo download = new ChapterInfo();
        download.setContentId("B2002");
        download.setContentType("1");
        download.setName("Harbour Lights");
        download.setDownloadTime(Long.valueOf(System.currentTimeMillis()));
        DownloadRepository.getInstance().insertDownload(download);

        Activity main = AppLauncher.start(null,
                Collections.singletonMap(LocalMainActivity.EXTRA_TAB, "TAB_TAG_BOOKSHELF"));
        AppLauncher.step(main, "call:startMainPage");
        shadowOf(Looper.getMainLooper()).idle();

        String shelf = shelf(main);
        // the database outlives the test in this JVM: what it stored goes again
        DownloadRepository.getInstance().deleteDownloadsByBookId("B2002");
        BookShelfManager.getInstance().clearCache();
        assertTrue(shelf, shelf.contains("\"Harbour Lights\""));
    }

    /** A listening book's downloaded chapter, as its download keeps it (the book's name in localId), is named under its cover. */
    @Test
    public void theShelfNamesADownloadedListeningBook() {
        AppLauncher.application();
        BookShelfManager.getInstance().clearCache();
        DownloadItem chapter = new DownloadItem();
        chapter.name = "L3003";
        chapter.keyword = "a1";
        chapter.groupId = "5";
        chapter.localId = "Night Tales";
        chapter.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
        BookShelfManager2.getInstance().insertBook(chapter);

        Activity main = AppLauncher.start(null,
                Collections.singletonMap(LocalMainActivity.EXTRA_TAB, "TAB_TAG_BOOKSHELF"));
        AppLauncher.step(main, "call:startMainPage");
        shadowOf(Looper.getMainLooper()).idle();

        String shelf = shelf(main);
        DownloadRepository.getInstance().deleteDownloadsByBookId("L3003");
        BookShelfManager.getInstance().clearCache();
        assertTrue(shelf, shelf.contains("Night Tales\""));
    }

    @Test
    public void theShelfListsAnImportedLocalFile() throws Exception {
        AppLauncher.application();
        BookShelfManager.getInstance().clearCache();
        // a book file put on the shelf as the local files screen does it
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Quiet Tide.txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("Chapter 1\nThe tide was out.\n".getBytes("UTF-8"));
        out.close();
        assertTrue(BookshelfFiles.addLocalBook(book));

        Activity main = AppLauncher.start(null,
                Collections.singletonMap(LocalMainActivity.EXTRA_TAB, "TAB_TAG_BOOKSHELF"));
        AppLauncher.step(main, "call:startMainPage");
        shadowOf(Looper.getMainLooper()).idle();

        String shelf = shelf(main);
        DownloadRepository.getInstance().deleteDownloadsByUniqueId(book.getAbsolutePath());
        BookShelfManager.getInstance().clearCache();
        // (a whole download's name on a cover follows its "downloaded" mark)
        assertTrue(shelf, shelf.contains("Quiet Tide\""));
    }
}
