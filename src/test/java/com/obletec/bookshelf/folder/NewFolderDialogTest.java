package com.obletec.bookshelf.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.AppConfig;
import com.obletec.utils.LooperThread;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import host.AppLauncher;
import host.Waits;

/** Folders: books chosen on the shelf go into a new folder, which the shelf then shows. */
@RunWith(RobolectricTestRunner.class)
public class NewFolderDialogTest {

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the folder upload goes to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LooperThread.startThread();
    }

    private ChapterInfo download;
    private ChapterInfo chapter;
    private final List<BookFolder> made = new ArrayList<BookFolder>();

    @After
    public void tearDown() {
        // the database outlives the test in this JVM: what it stored goes again
        if (download != null) {
            DownloadRepository.getInstance().deleteDownload(download.getId());
        }
        if (chapter != null) {
            DownloadRepository.getInstance().deleteDownload(chapter.getId());
        }
        ShelfBookmarkSortRepository.getInstance().deleteByKey(3L, "B1002");
        AppPreferences.setArrangeBookshelfState(false);
        for (BookFolder folder : made) {
            BookShelfManager2.removeBookItem(folder.bookDao);
        }
        BookShelfManager.getInstance().clearCache();
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** Waits until the app's worker thread has run what was posted to it. */
    private static void awaitWorker() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            LooperThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            if (done.await(100, TimeUnit.MILLISECONDS)) {
                return;
            }
        }
    }

    private static BookItem shelfBook(String name) {
        for (BookShelfItem item : BookShelfManager.getInstance().getBooks(BookShelfManager.SORT_RECENT, true)) {
            if (item instanceof BookItem && name.equals(((BookItem) item).book.name2)) {
                return (BookItem) item;
            }
        }
        return null;
    }

    @Test
    public void chosenBooksGoIntoTheNewFolder() throws Exception {
        // a book downloaded from the store, as the download service stores it
        download = new ChapterInfo();
        download.setContentId("B1001");
        download.setContentType("1");
        download.setName("RiverTale");
        download.setDownloadTime(Long.valueOf(System.currentTimeMillis()));
        DownloadRepository.getInstance().insertDownload(download);
        BookItem book = shelfBook("RiverTale");
        assertNotNull(book);

        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        List<BookShelfItem> chosen = new ArrayList<BookShelfItem>();
        chosen.add(book);
        NewFolderDialog dialog = new NewFolderDialog(shelf, chosen, null);
        dialog.show();
        dialog.folderNameEdit.setText("Novels");
        AppLauncher.tap(dialog.findViewById(com.obletec.bookshelf.R.id.button_ok));
        awaitWorker();
        shadowOf(Looper.getMainLooper()).idle();
        awaitWorker();

        BookFolder folder = null;
        for (BookShelfItem item : BookShelfManager.getInstance().getBooks(BookShelfManager.SORT_RECENT, true)) {
            if (item instanceof BookFolder && "Novels".equals(((BookFolder) item).bookDao.getName())) {
                folder = (BookFolder) item;
            }
        }
        assertNotNull("the shelf shows the new folder", folder);
        made.add(folder);
        assertEquals(1, folder.books.size());
        assertEquals("RiverTale", ((BookItem) folder.books.get(0)).book.name2);
    }

    @Test
    public void aBookMovedIntoAFolderKeepsItsDownloadedChaptersKeys() throws Exception {
        download = new ChapterInfo();
        download.setContentId("B1002");
        download.setContentType("1");
        download.setName("HillTale");
        download.setDownloadTime(Long.valueOf(System.currentTimeMillis()));
        DownloadRepository.getInstance().insertDownload(download);
        // one of its chapters, downloaded on its own: found by the book and the chapter's key
        chapter = new ChapterInfo();
        chapter.setContentId("B1002");
        chapter.setContentType("1");
        chapter.setKeyword("C0007");
        chapter.setDownloadTime(Long.valueOf(1L));
        DownloadRepository.getInstance().insertDownload(chapter);
        FolderEntity row = new FolderEntity("F1002", "Hills", Long.valueOf(1L), null, null);
        BookShelfManager2.saveFolder(row);
        BookFolder kept = new BookFolder();
        kept.bookDao = row;
        made.add(kept);
        BookItem book = shelfBook("HillTale");
        assertNotNull(book);

        // arranging the shelf, the book is checked and moved into the folder
        AppPreferences.setArrangeBookshelfState(true);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        List<BookShelfItem> chosen = new ArrayList<BookShelfItem>();
        chosen.add(book);
        FolderSelectDialog dialog = new FolderSelectDialog(shelf, chosen, null);
        dialog.show();
        ListView folders = (ListView) dialog.findViewById(com.obletec.bookshelf.R.id.folder_list);
        int position = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("F1002".equals(((FolderEntity) folders.getAdapter().getItem(i)).getId())) {
                position = i;
            }
        }
        // the shown dialog's row of the folder, tapped; it takes the tap once it has shown pressed
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.tap(folders.getChildAt(position - folders.getFirstVisiblePosition()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        for (int i = 0; i < 100 && dialog.refreshHandler != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        BookFolder folder = null;
        for (BookShelfItem item : BookShelfManager.getInstance().getBooks(BookShelfManager.SORT_RECENT, true)) {
            if (item instanceof BookFolder && "F1002".equals(((BookFolder) item).bookDao.getId())) {
                folder = (BookFolder) item;
            }
        }
        assertNotNull(folder);
        assertEquals(1, folder.books.size());
        assertEquals("HillTale", ((BookItem) folder.books.get(0)).book.name2);
        assertNotNull("the chapter is still found by its key",
                DownloadRepository.getInstance().findFirstByBookAndChapter("B1002", "C0007"));
        // its place on the shelf (a sort row under its id) is saved with it
        awaitWorker();
        assertNotNull(ShelfBookmarkSortRepository.getInstance().findByKeyAndId("B1002", 3L));
    }

    @Test
    public void booksTakenOutOfTheirFolderStandOnTheShelfAgain() throws Exception {
        download = new ChapterInfo();
        download.setContentId("B1003");
        download.setContentType("1");
        download.setName("FenTale");
        download.setLastChapter("F1003");
        download.setDownloadTime(Long.valueOf(System.currentTimeMillis()));
        DownloadRepository.getInstance().insertDownload(download);
        FolderEntity row = new FolderEntity("F1003", "Fens", Long.valueOf(1L), null, null);
        BookShelfManager2.saveFolder(row);
        BookFolder kept = new BookFolder();
        kept.bookDao = row;
        made.add(kept);
        BookShelfManager.getInstance().getBooks(BookShelfManager.SORT_RECENT, true);
        List<BookShelfItem> chosen = new ArrayList<BookShelfItem>(BookShelfManager.getInstance().getFolderItems("F1003"));
        assertEquals(1, chosen.size());

        // arranging the folder, its book is checked and taken out
        AppPreferences.setArrangeBookshelfState(true);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        FolderSelectDialog dialog = new FolderSelectDialog(shelf, chosen, null);
        dialog.show();
        AppLauncher.tap(dialog.findViewById(com.obletec.bookshelf.R.id.folder_content_text_layout));
        awaitWorker();

        assertNotNull("the book stands on the shelf, in no folder", shelfBook("FenTale"));
        assertTrue(BookShelfManager.getInstance().getFolderItems("F1003").isEmpty());
    }

    @Test
    public void itsCancelSaysSoAndClosesTheDialog() {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        NewFolderDialog dialog = new NewFolderDialog(shelf, new ArrayList<BookShelfItem>(), null);
        dialog.show();
        android.widget.Button cancel = (android.widget.Button) dialog.findViewById(com.obletec.bookshelf.R.id.button_cancel);
        assertEquals("Cancel", cancel.getText().toString());
        AppLauncher.tap(cancel);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theNameFieldsKeyboardGoesWhenTheShelfIsLeft() {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        NewFolderDialog dialog = new NewFolderDialog(shelf, new ArrayList<BookShelfItem>(), null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        InputMethodManager keyboard = (InputMethodManager) shelf.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // the shelf sends it when it pauses
        shelf.sendBroadcast(new Intent("hide_folder_soft_input_broadcast"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        dialog.dismiss();
    }
}
