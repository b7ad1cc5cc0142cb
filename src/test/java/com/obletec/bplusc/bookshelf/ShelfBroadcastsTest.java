package com.obletec.bplusc.bookshelf;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.bookshelf.wifitransfer.WifiTransferUtils;
import com.obletec.reader.LocalBookReader;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import host.AppLauncher;
import host.BindingContextShadow;

/** The open shelf: the broadcasts that the downloads, the settings and the player send it, its folders and arranging. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class ShelfBroadcastsTest {

    private final List<ChapterInfo> downloads = new ArrayList<ChapterInfo>();
    private FolderEntity folder;
    private ActivityController<LocalMainActivity> controller;
    private Activity main;

    @Before
    public void setUp() {
        AppLauncher.application();
        // the shelf's lists and the database outlive a test in this JVM
        BookShelfManager.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        for (ChapterInfo download : downloads) {
            DownloadRepository.getInstance().deleteDownloadsByBookId(download.getContentId());
        }
        if (folder != null) {
            BookShelfManager2.removeBookItem(folder);
        }
        BookShelfManager.getInstance().clearCache();
        if (controller != null) {
            controller.pause().stop().destroy();
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A book downloaded from the store, as the download service stores it. */
    private ChapterInfo download(String contentId, String name) {
        return download(contentId, name, null);
    }

    /** The same, kept in a folder of the shelf (its row names the folder, as a move stores it). */
    private ChapterInfo download(String contentId, String name, String folderId) {
        ChapterInfo download = new ChapterInfo();
        download.setLastChapter(folderId);
        download.setContentId(contentId);
        download.setContentType("1");
        download.setName(name);
        download.setDownloadTime(Long.valueOf(System.currentTimeMillis()));
        DownloadRepository.getInstance().insertDownload(download);
        downloads.add(download);
        return download;
    }

    private void openShelf() {
        // started as the launcher starts it, kept to be destroyed at the end (its receivers go with it)
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LocalMainActivity.class)
                .putExtra(LocalMainActivity.EXTRA_TAB, "TAB_TAG_BOOKSHELF");
        controller = Robolectric.buildActivity(LocalMainActivity.class, launch).setup();
        idle();
        main = controller.get();
        AppLauncher.step(main, "call:startMainPage");
        idle();
    }

    private String shelf() {
        return AppLauncher.dump(main.findViewById(R.id.bookshelf_container));
    }

    private void send(Intent intent) {
        main.sendBroadcast(intent);
        idle();
    }

    @Test
    public void aBookDownloadedWhileTheShelfIsOpenShowsOnItsRefreshBroadcast() {
        openShelf();
        assertFalse(onShelf("Night Ferry"));

        download("B3101", "Night Ferry");
        send(new Intent("refresh_bookshelf_broadcast"));

        assertTrue(shelf(), onShelf("Night Ferry"));
    }

    @Test
    public void booksImportedFromTheCardOrSentByWifiShowWhenTheUserComesBackToTheShelf() throws Exception {
        LocalFileActivity.clearScanCache();
        File card = new File(Environment.getExternalStorageDirectory(), "Low Tide.txt");
        File sent = new File(RuntimeEnvironment.getApplication().getFilesDir(), "High Wind.txt");
        for (File file : new File[] {card, sent}) {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write("Chapter 1\nThe wind rose.\n".getBytes("UTF-8"));
            out.close();
        }
        openShelf();
        // the user leaves the shelf for the local files, imports a book there, and a book comes by Wi-Fi
        controller.pause().stop();
        ActivityController<LocalFileActivity> files = Robolectric.buildActivity(LocalFileActivity.class).setup();
        try {
            idle();
            ListView list = (ListView) files.get().findViewById(R.id.local_file_list);
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (((TextView) row.findViewById(R.id.item_file_name)).getText().toString().startsWith("Low Tide")) {
                    AppLauncher.tap(row.findViewById(R.id.item_file_import));
                }
            }
            // a book stored without an id takes the millisecond it was stored as its id
            // (BookShelfManager2.insertBook): the user's second book comes later than the first
            Thread.sleep(5);
            Bundle bundle = new Bundle();
            bundle.putString("fileName", "High Wind");
            bundle.putString("fileSize", String.valueOf(sent.length()));
            bundle.putString("filePath", sent.getAbsolutePath());
            bundle.putString("fileType", "txt");
            WifiTransferUtils.handleReceivedFile(bundle);
            // each book stored tells the shelf, the card's from the import's thread after its row: both are
            // heard while the shelf is there (one sent as the test ended reached the destroyed shelf's view)
            waitFor(() -> DownloadRepository.getInstance().findFirstByUniqueId(card.getAbsolutePath()) != null
                    && DownloadRepository.getInstance().findFirstByUniqueId(sent.getAbsolutePath()) != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                            .filter(sentIntent -> "refresh_bookshelf_broadcast".equals(sentIntent.getAction())).count() == 2);
            files.pause().stop().destroy();
            controller.restart().resume();
            idle();

            assertTrue(shelf(), onShelf("Low Tide"));
            assertTrue(shelf(), onShelf("High Wind"));
        } finally {
            DownloadRepository.getInstance().deleteDownloadsByUniqueId(card.getAbsolutePath());
            DownloadRepository.getInstance().deleteDownloadsByUniqueId(sent.getAbsolutePath());
        }
    }

    @Test
    public void theSettingsModeBroadcastSwitchesTheShelfBetweenCoversAndList() {
        download("B3102", "Stone Bridge");
        openShelf();
        boolean covers = AppPreferences.isCoverMode();
        ListView list = (ListView) main.findViewById(R.id.local_listview);
        try {
            send(new Intent("change_bookshelf_mode_broadcast"));
            assertEquals(!covers, AppPreferences.isCoverMode());
            String adapter = wrapped(list);
            assertTrue(adapter, adapter.endsWith(covers ? "BookListModeAdapter" : "BookGridAdapter"));
            // the rows are drawn in the new mode
            assertTrue(shelf(), shelf().contains(covers ? "BookItemListModeLayout" : "BookListItemLayout"));
        } finally {
            AppPreferences.setCoverMode(covers);
        }
    }

    private static String wrapped(ListView list) {
        return list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass().getName()
                : list.getAdapter().getClass().getName();
    }

    @Test
    public void aDownloadBroadcastShowsTheBooksProgressOnTheShelf() {
        download("B3103", "Amber Road");
        boolean covers = AppPreferences.isCoverMode();
        try {
            // the list shows a download's sizes beside the book
            AppPreferences.setCoverMode(false);
            openShelf();

            DownloadItem state = new DownloadItem();
            // as the download service sends it: the book's content id under name
            state.name = "B3103";
            state.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
            state.fileStatus = 5242880;
            state.path = "1572864";
            send(new Intent("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui").putExtra("downloadData", state));

            // its row (the shelf may hold other books, above it)
            String row = AppLauncher.dump(rowNamed("Amber Road"));
            assertTrue(row, row.contains("\"5.00M/1.50M\""));
        } finally {
            AppPreferences.setCoverMode(covers);
        }
    }

    @Test
    public void aDownloadBroadcastShowsTheBooksProgressOnItsCover() {
        download("B3108", "Copper Hill");
        boolean covers = AppPreferences.isCoverMode();
        try {
            AppPreferences.setCoverMode(true);
            openShelf();

            DownloadItem state = new DownloadItem();
            state.name = "B3108";
            state.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
            state.fileStatus = 1572864;
            state.path = "5242880";
            send(new Intent("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui").putExtra("downloadData", state));

            // the cover's progress ring: the bytes done and the whole size, paused
            View cover = itemNamed("Copper Hill");
            while (!(cover instanceof com.obletec.bookshelf.layout.BookItemLayout)) {
                cover = (View) cover.getParent();
            }
            View icon = cover.findViewById(R.id.book_icon);
            assertEquals("1.50M/5.00M", ReflectionHelpers.getField(icon, "stateText"));
            assertEquals(3, (int) (Integer) ReflectionHelpers.getField(icon, "state"));
        } finally {
            AppPreferences.setCoverMode(covers);
        }
    }

    @Test
    public void theListeningIconTurnsWhileABookIsReadAloudAndGoesWhenItEnds() {
        openShelf();
        View listening = main.findViewById(R.id.bookshelf_listening);

        send(new Intent("com.renvilia.reader.ui.listeningbook.beginplay"));
        assertEquals(View.VISIBLE, listening.getVisibility());
        assertTrue(listening.getAnimation() != null);

        send(new Intent("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete"));
        assertEquals(View.GONE, listening.getVisibility());
    }

    /**
     * The shelf's row (as its adapter binds it, laid out on the screen or not: the database may
     * hold other tests' books) that shows the name, or null.
     */
    private View findRow(String name) {
        ArrayList<View> found = new ArrayList<View>();
        ListView list = (ListView) main.findViewById(R.id.local_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return row;
            }
        }
        return null;
    }

    private boolean onShelf(String name) {
        return findRow(name) != null;
    }

    private View rowNamed(String name) {
        View row = findRow(name);
        assertTrue(name + " is not on the shelf:\n" + shelf(), row != null);
        return row;
    }

    /** The shelf's item (cover and name) that shows the given name. */
    private View itemNamed(String name) {
        ArrayList<View> found = new ArrayList<View>();
        rowNamed(name).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /** The item (cover and name) that shows the given name on the window, where a finger taps it. */
    private View itemShown(View window, String name) {
        ArrayList<View> found = new ArrayList<View>();
        window.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(name + " shows nowhere:\n" + AppLauncher.dump(window), !found.isEmpty());
        return (View) found.get(0).getParent();
    }

    /**
     * Leaves the shelf to the books a test stores, so that they stand in its first row: other tests'
     * rows stay in this JVM's database and may stand before them, off the screen.
     */
    private static void emptyShelf() {
        DownloadRepository.getInstance().deleteDownloadsWhere("1 = 1");
        ShelfBookmarkStore.getInstance().clearAllBookmarks();
    }

    /** The shelf menu's "manage" entry, tapped as a finger does. */
    private void manage() {
        AppLauncher.tap(main.findViewById(R.id.bookshelf_menu));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.obletec.bookshelf.R.id.ll_bookshelf_manage));
    }

    @Test
    public void aFolderOpensInItsPopupWithItsBooksAndClosesWhenTheShelfSaysSo() {
        emptyShelf();
        folder = new FolderEntity();
        folder.setId("F3104");
        folder.setName("Poems");
        folder.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
        BookShelfManager2.saveFolder(folder);
        download("B3104", "Winter Ode", "F3104");
        openShelf();

        AppLauncher.tap(itemShown(main.getWindow().getDecorView(), "Poems"));
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof FolderPopupWindow && popup.isShowing());
        assertTrue(AppLauncher.dump(popup.getContentView()), AppLauncher.dump(popup.getContentView()).contains("\"Winter Ode\""));

        // sent when the folder is left (back, or its books moved out)
        send(new Intent("dismiss_folder_popupwindow_broadcast"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aBookCheckedInAnOpenFolderWhileArrangingTurnsItsSelectAllButton() {
        emptyShelf();
        folder = new FolderEntity();
        folder.setId("F3109");
        folder.setName("Songs");
        folder.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
        BookShelfManager2.saveFolder(folder);
        download("B3109", "Night Air", "F3109");
        openShelf();
        try {
            manage();
            AppLauncher.tap(itemShown(main.getWindow().getDecorView(), "Songs"));
            idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Button selectAll = (Button) popup.getContentView().findViewById(R.id.folder_bookshelf_select);
            assertEquals("Select all", selectAll.getText().toString());

            // its only book checked: the button offers to deselect them all
            AppLauncher.tap(itemShown(popup.getContentView(), "Night Air"));
            idle();
            assertEquals("Deselect all", selectAll.getText().toString());
        } finally {
            AppPreferences.setArrangeBookshelfState(false);
        }
    }

    @Test
    public void aSignInDropsTheShelfsKeptReadingTimeAndOperations() {
        openShelf();
        // what the portal answered for the user before
        AppPreferences.setUserDurationResponse("<Response>old duration</Response>");
        AppPreferences.setOperationContentResponse("<Response>old operations</Response>");

        send(new Intent("AUTHENTICATE_SUCCESScom.ophone.reader.ui"));

        assertEquals("", AppPreferences.getUserDurationResponse());
        assertEquals("", AppPreferences.getOperationContentResponse());
    }

    @Test
    public void booksCheckedWhileArrangingAreDeletedFromTheShelf() throws Exception {
        emptyShelf();
        download("B3106", "Paper Moon");
        download("B3107", "Glass Sea");
        openShelf();
        try {
            // the shelf menu's "arrange" entry
            manage();
            AppLauncher.tap(itemShown(main.getWindow().getDecorView(), "Paper Moon"));
            idle();
            AppLauncher.tap(main.findViewById(R.id.arranger_bookshelf_delete));
            idle();
            AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
            // the deletion runs on a thread of its own; when it is done, arranging ends
            idle();
            for (int i = 0; i < 100 && AppPreferences.isArrangeBookshelfState(); i++) {
                Thread.sleep(50);
                idle();
            }

            assertTrue(DownloadRepository.getInstance().queryDownloadsByBookId("B3106").isEmpty());
            assertFalse(DownloadRepository.getInstance().queryDownloadsByBookId("B3107").isEmpty());
            // arranging has ended and the shelf shows what is left
            assertFalse(AppPreferences.isArrangeBookshelfState());
            assertFalse(onShelf("Paper Moon"));
            assertTrue(shelf(), onShelf("Glass Sea"));
        } finally {
            AppPreferences.setArrangeBookshelfState(false);
        }
    }

    @Test
    public void aLocalBookDeletedWhileArrangingKeepsItsFileUnlessTheDialogsBoxIsTicked() throws Exception {
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Dry Reed.txt");
        File dropped = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Wet Sand.txt");
        emptyShelf();
        for (File file : new File[] {kept, dropped}) {
            FileOutputStream out = new FileOutputStream(file);
            out.write(("Chapter 1\n" + file.getName() + "\n").getBytes("UTF-8"));
            out.close();
            assertTrue(BookshelfFiles.addLocalBook(file));
        }
        openShelf();
        try {
            for (File file : new File[] {kept, dropped}) {
                String name = file.getName().replace(".txt", "");
                manage();
                AppLauncher.tap(itemShown(main.getWindow().getDecorView(), name));
                idle();
                AppLauncher.tap(main.findViewById(R.id.arranger_bookshelf_delete));
                idle();
                View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                // the row "also delete the downloaded file" is offered for a local book
                assertEquals(View.VISIBLE, dialog.findViewById(R.id.DialogLinearLayout_checkbox).getVisibility());
                if (file == dropped) {
                    AppLauncher.tap(dialog.findViewById(R.id.DialogLinearLayout_checkbox));
                }
                AppLauncher.tap(dialog.findViewById(R.id.button_ok));
                idle();
                waitFor(() -> !AppPreferences.isArrangeBookshelfState());
                assertFalse(shelf(), onShelf(name));
            }
            assertTrue(kept.exists());
            assertFalse(dropped.exists());
        } finally {
            AppPreferences.setArrangeBookshelfState(false);
            DownloadRepository.getInstance().deleteDownloadsByUniqueId(kept.getAbsolutePath());
            DownloadRepository.getInstance().deleteDownloadsByUniqueId(dropped.getAbsolutePath());
        }
    }

    @Test
    public void aLocalBookTappedOnTheShelfOpensInTheLocalReader() throws Exception {
        // a book file put on the shelf as the local files screen does it
        emptyShelf();
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Quiet Harbor.txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("Chapter 1\nThe boats were in.\n".getBytes("UTF-8"));
        out.close();
        assertTrue(BookshelfFiles.addLocalBook(book));
        try {
            openShelf();
            View cover = itemNamed("Quiet Harbor");
            while (!(cover instanceof com.obletec.bookshelf.layout.BookItemLayout)) {
                cover = (View) cover.getParent();
            }
            assertEquals("the cover shows the whole book, not dimmed as a download not begun", 1f,
                    (Float) ReflectionHelpers.getField(cover.findViewById(R.id.book_icon), "progress"), 0f);
            AppLauncher.tap(itemShown(main.getWindow().getDecorView(), "Quiet Harbor"));
            idle();

            Intent reader = shadowOf(main).getNextStartedActivity();
            assertEquals(LocalBookReader.class.getName(), reader.getComponent().getClassName());
            assertEquals(book.getAbsolutePath(), reader.getStringExtra(LocalBookReader.EXTRA_FILE_PATH));
        } finally {
            DownloadRepository.getInstance().deleteDownloadsByUniqueId(book.getAbsolutePath());
        }
    }
}
