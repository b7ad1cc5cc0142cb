package com.obletec.bplusc.bookshelf;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.folder.FolderSelectDialog;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.reader.LocalBookReader;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;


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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.AppLauncher;
import host.BindingContextShadow;
import host.Waits;

/** The shelf's menu: its sort dialog, its search, a book's detail dialog, manage and local import. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class ShelfMenuTest {

    /** The content ids of the downloads stored. */
    private final List<String> downloads = new ArrayList<String>();
    private FolderEntity folder;
    private ActivityController<LocalMainActivity> controller;
    private LocalMainActivity main;
    private String sortType;

    @Before
    public void setUp() {
        AppLauncher.application();
        // the shelf's lists and the database outlive a test in this JVM
        BookShelfManager.getInstance().clearCache();
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        sortType = LoginPreferences.getSortType();
    }

    @After
    public void tearDown() {
        for (String contentId : downloads) {
            DownloadRepository.getInstance().deleteDownloadsByBookId(contentId);
        }
        if (folder != null) {
            BookShelfManager2.removeBookItem(folder);
        }
        LoginPreferences.setSortType(sortType);
        // a manage test that failed leaves the shelf in its manage mode
        AppPreferences.setArrangeBookshelfState(false);
        BookShelfManager.getInstance().clearCache();
        if (controller != null) {
            controller.pause().stop().destroy();
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A book the download service has downloaded whole, at the given time (in a folder, or null). */
    private ChapterInfo downloaded(String contentId, String name, long time, String folderId) {
        ChapterInfo download = new ChapterInfo();
        download.setLastChapter(folderId);
        download.setContentId(contentId);
        download.setContentType("1");
        download.setName(name);
        download.setDownloadTime(Long.valueOf(time));
        download.setIsFinished(String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()));
        DownloadRepository.getInstance().insertDownload(download);
        downloads.add(contentId);
        return download;
    }

    private void openShelf() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LocalMainActivity.class)
                .putExtra(LocalMainActivity.EXTRA_TAB, "TAB_TAG_BOOKSHELF");
        controller = Robolectric.buildActivity(LocalMainActivity.class, launch).setup();
        idle();
        main = controller.get();
        AppLauncher.step(main, "call:startMainPage");
        idle();
    }

    /** The shelf's items as its adapter binds them, in order. */
    private String shelf() {
        ListView list = (ListView) main.findViewById(com.renvilia.reader.ui.R.id.local_listview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(AppLauncher.dump(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    /** The given names as the shelf orders them (other tests' books may stand among them). */
    private String order(String... names) {
        final String shelf = shelf();
        List<String> found = new ArrayList<String>();
        for (String name : names) {
            assertTrue(name + " is not on the shelf:\n" + shelf, shelf.contains(name + "\""));
            found.add(name);
        }
        // (a whole download's name on a cover follows its "downloaded" mark)
        found.sort((a, b) -> shelf.indexOf(a + "\"") - shelf.indexOf(b + "\""));
        return String.join(", ", found);
    }

    /**
     * The shelf menu's "sort" entry, and the dialog's row at this position, tapped as a finger does;
     * the dialog marks the sort chosen before.
     */
    private void sortBy(int position) {
        AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.bookshelf_menu));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.obletec.bookshelf.R.id.ll_bookshelf_sort));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) dialog.findViewById(com.obletec.bookshelf.R.id.sort_type_list);
        // the sort chosen last is marked, and no other
        for (int i = 0; i < choices.getChildCount(); i++) {
            View mark = choices.getChildAt(i).findViewById(com.obletec.bookshelf.R.id.bookshelf_item_check_img);
            assertEquals("the mark of sort " + i, String.valueOf(choices.getFirstVisiblePosition() + i).equals(LoginPreferences.getSortType()),
                    mark.isShown() && mark.getGlobalVisibleRect(new Rect()));
        }
        AppLauncher.tap(choices.getChildAt(position - choices.getFirstVisiblePosition()));
        // the row takes the tap once it has shown pressed; the shelf is sorted again a moment
        // later, under a loading dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 100));
        assertEquals(String.valueOf(position), LoginPreferences.getSortType());
    }

    @Test
    public void eachSortOfTheSortDialogOrdersTheShelfAndIsMarkedThere() {
        // the shelf holds these books alone: other tests' rows stay in this JVM's database, and a
        // row the comparators cannot read (no name) leaves the whole shelf unsorted
        DownloadRepository.getInstance().deleteDownloadsWhere("1 = 1");
        ShelfBookmarkStore.getInstance().clearAllBookmarks();
        long now = System.currentTimeMillis();
        folder = new FolderEntity();
        folder.setId("F3201");
        folder.setName("Poems");
        folder.setUpdateTime(Long.valueOf(now - 60000));
        BookShelfManager2.saveFolder(folder);
        downloaded("B3201", "Amber Lake", now - 30000, null);
        downloaded("B3202", "Zinc Road", now - 10000, null);
        downloaded("B3203", "Winter Ode", now - 90000, "F3201");
        openShelf();

        // recently read: the newest first
        sortBy(0);
        assertEquals("Zinc Road, Amber Lake, Poems", order("Amber Lake", "Poems", "Zinc Road"));
        // by name
        sortBy(1);
        assertEquals("Amber Lake, Poems, Zinc Road", order("Amber Lake", "Poems", "Zinc Road"));
        // folders first, then the newest
        sortBy(2);
        assertEquals("Poems, Zinc Road, Amber Lake", order("Amber Lake", "Poems", "Zinc Road"));
        // local books and their folders first (no local book here), then the newest
        sortBy(3);
        assertEquals("Zinc Road, Amber Lake, Poems", order("Amber Lake", "Poems", "Zinc Road"));
    }

    @Test
    public void theMenusModeRowSwitchesTheShelfToTheModeItNames() {
        openShelf();
        boolean cover = AppPreferences.isCoverMode();
        AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.bookshelf_menu));
        TextView mode = (TextView) ShadowDialog.getLatestDialog().findViewById(com.obletec.bookshelf.R.id.tv_model);
        assertEquals(cover ? "List view" : "Cover view", mode.getText().toString());
        AppLauncher.tap(mode);
        boolean switched = AppPreferences.isCoverMode();
        // the other tests take the shelf as it was (the preference outlives a test)
        AppPreferences.setCoverMode(cover);
        assertEquals(!cover, switched);
    }

    @Test
    public void theShelfsSearchButtonOpensTheSearchPage() {
        openShelf();

        AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.bookshelf_search));

        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), search.getComponent().getClassName());
        // the search of all books (channel 0), as the book store's search
        assertEquals("0", search.getStringExtra("channel"));
        assertTrue(search.getBooleanExtra("fromBookstoreSearch", false));
    }

    @Test
    public void aLongPressedBookShowsItsDetailDialogWhoseDeleteTakesItOffTheShelf() throws Exception {
        // a book of chapters, read to the fifth page of its third chapter (the columns that the
        // reader's BookShelfManager2.updateDownloadInfo writes), stored in one go: the app's start
        // may read the shelf meanwhile
        emptyShelf();
        ChapterInfo book = new ChapterInfo();
        book.setContentId("B3211");
        book.setContentType("2");
        book.setName("Silver Fern");
        book.setDownloadTime(Long.valueOf(System.currentTimeMillis()));
        book.setFileSize(Long.valueOf(4));
        book.setPage(Long.valueOf(4));
        book.setChapterName("Chapter 3");
        book.setIsFinished(String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()));
        DownloadRepository.getInstance().insertDownload(book);
        downloads.add("B3211");
        openShelf();

        AppLauncher.longPress(bookShown("Silver Fern"));
        idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof BookDetailDialog && detail.isShowing());
        assertEquals("Silver Fern",
                ((TextView) detail.findViewById(com.renvilia.reader.ui.R.id.bookname)).getText().toString());
        assertEquals("Chapter 3 第5页",
                ((TextView) detail.findViewById(com.renvilia.reader.ui.R.id.progress_text)).getText().toString());

        AppLauncher.tap(detail.findViewById(com.renvilia.reader.ui.R.id.delete));
        idle();
        // the question and its two buttons, no other view of its layout
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(confirm.findViewById(com.renvilia.reader.ui.R.id.single_btn_ok).isShown());
        assertFalse(confirm.findViewById(com.renvilia.reader.ui.R.id.DialogImage_checkbox).isShown());
        AppLauncher.tap(confirm.findViewById(com.renvilia.reader.ui.R.id.button_ok));
        // the deletion runs on a thread of its own
        waitFor(() -> DownloadRepository.getInstance().queryDownloadsByBookId("B3211").isEmpty());
        waitFor(() -> !shelf().contains("Silver Fern"));
    }

    /** A local book opened from the shelf keeps its name once read: the reader keeps its place in the book's row as it closes. */
    @Test
    public void aLocalBookOnceReadKeepsItsNameInItsDetailDialog() throws Exception {
        emptyShelf();
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Quiet Tide.txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("Chapter 1\nThe tide was out.\n".getBytes("UTF-8"));
        out.close();
        assertTrue(BookshelfFiles.addLocalBook(book));
        openShelf();
        // a tap a while after the last one: the opener takes one open a second, and this JVM keeps its clock
        ReflectionHelpers.setStaticField(BookshelfBookOpener.class, "lastOpenTime", 0L);
        AppLauncher.tap(bookShown("Quiet Tide"));
        ActivityController<LocalBookReader> reader = Robolectric.buildActivity(LocalBookReader.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> ReflectionHelpers.getField(reader.get(), "currentPosition") != null);
        reader.pause().stop().destroy();
        controller.pause().stop().destroy();
        BookShelfManager.getInstance().clearCache();
        openShelf();

        AppLauncher.longPress(bookShown("Quiet Tide"));
        idle();
        String name = ((TextView) ShadowDialog.getLatestDialog().findViewById(com.renvilia.reader.ui.R.id.bookname)).getText().toString();
        DownloadRepository.getInstance().deleteDownloadsByUniqueId(book.getAbsolutePath());
        assertEquals("Quiet Tide", name);
    }

    /** The shelf menu's "manage" entry, tapped as a finger does. */
    private void manage() {
        AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.bookshelf_menu));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.obletec.bookshelf.R.id.ll_bookshelf_manage));
    }

    /**
     * Leaves the shelf to the books a test stores, so that they stand in its first row: other tests'
     * rows stay in this JVM's database and may stand before them, off the screen.
     */
    private static void emptyShelf() {
        DownloadRepository.getInstance().deleteDownloadsWhere("1 = 1");
        ShelfBookmarkStore.getInstance().clearAllBookmarks();
    }

    /** The book (cover and name) that shows the given name on the screen. */
    private View bookShown(String name) {
        ArrayList<View> found = new ArrayList<View>();
        main.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(name + " shows nowhere:\n" + shelf(), !found.isEmpty());
        return (View) found.get(0).getParent();
    }

    /** The book's name shows with no other view of the book over it. */
    private void nameReadsWhole(String name) {
        ViewGroup book = (ViewGroup) bookShown(name);
        View text = book.findViewById(com.obletec.bookshelf.R.id.book_name);
        Rect named = new Rect();
        assertTrue(text.getGlobalVisibleRect(named));
        for (int i = 0; i < book.getChildCount(); i++) {
            View other = book.getChildAt(i);
            Rect shown = new Rect();
            assertFalse(AppLauncher.dump(other) + "covers the name " + named, other != text && other.isShown()
                    && other.getGlobalVisibleRect(shown) && Rect.intersects(shown, named));
        }
    }

    @Test
    public void manageTicksBooksByTouchAndMovesThemIntoANewFolderThatTheReopenedShelfKeeps() throws Exception {
        emptyShelf();
        long now = System.currentTimeMillis();
        downloaded("B3251", "Oak Bay", now - 10000, null);
        downloaded("B3252", "Elm Pass", now - 20000, null);
        openShelf();
        // moving books to a folder asks for a sign-in
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        try {
            manage();
            AppLauncher.tap(bookShown("Oak Bay"));
            AppLauncher.tap(bookShown("Elm Pass"));
            AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.arranger_bookshelf_classify));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // with folders on the shelf, the folder list comes first and offers a new one
            if (dialog instanceof FolderSelectDialog) {
                AppLauncher.tap(dialog.findViewById(com.obletec.bookshelf.R.id.add_folder_layout));
                dialog = ShadowDialog.getLatestDialog();
            }
            ((TextView) dialog.findViewById(com.obletec.bookshelf.R.id.folder_name)).setText("Trees");
            AppLauncher.tap(dialog.findViewById(com.obletec.bookshelf.R.id.button_ok));
            waitFor(() -> {
                folder = null;
                for (FolderEntity made : BookShelfManager2.getBookItems()) {
                    folder = "Trees".equals(made.getName()) ? made : folder;
                }
                // and the shelf has left Manage, as the move tells it once done (not its next, reopened self)
                return folder != null && inFolder("B3251", folder) && inFolder("B3252", folder)
                        && !AppPreferences.isArrangeBookshelfState();
            });
        } finally {
            LoginManager2.clearLoginState();
        }
        idle();

        // the shelf is closed and opened again, reading its books afresh
        controller.pause().stop().destroy();
        BookShelfManager.getInstance().clearCache();
        openShelf();
        assertTrue(shelf(), shelf().contains("Trees\""));
        assertFalse(shelf(), shelf().contains("Oak Bay") || shelf().contains("Elm Pass"));
        List<String> inside = new ArrayList<String>();
        for (BookShelfItem item : BookShelfManager.getInstance().getFolderItems(folder.getId())) {
            inside.add(((BookItem) item).book.name2);
        }
        inside.sort(null);
        assertEquals("[Elm Pass, Oak Bay]", inside.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNewFolderDialogWarnsOfALongNameAndItsClearButtonEmptiesTheBox() throws Exception {
        emptyShelf();
        downloaded("B3271", "Pine Cove", System.currentTimeMillis(), null);
        openShelf();
        // moving books to a folder asks for a sign-in
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        try {
            manage();
            AppLauncher.tap(bookShown("Pine Cove"));
            AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.arranger_bookshelf_classify));
        } finally {
            LoginManager2.clearLoginState();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof FolderSelectDialog) {
            AppLauncher.tap(dialog.findViewById(com.obletec.bookshelf.R.id.add_folder_layout));
            dialog = ShadowDialog.getLatestDialog();
        }
        TextView name = (TextView) dialog.findViewById(com.obletec.bookshelf.R.id.folder_name);
        TextView warning = (TextView) dialog.findViewById(com.obletec.bookshelf.R.id.show_message);
        View clean = dialog.findViewById(com.obletec.bookshelf.R.id.clean);
        // the dialog is opaque: the shelf does not show through its title and box
        android.graphics.drawable.Drawable back = ((View) name.getParent()).getBackground();
        assertTrue(back != null && back.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        // the empty box has no warning, no picture and nothing to clear
        assertFalse(warning.isShown() || dialog.findViewById(com.obletec.bookshelf.R.id.show_icon).isShown() || clean.isShown());
        name.setText("Evergreens");
        idle();

        // at 10 characters the warning says why, with its picture
        assertTrue(warning.isShown());
        assertEquals(main.getString(com.obletec.web.R.string.local_folder_name_max_text), warning.getText().toString());
        assertTrue(dialog.findViewById(com.obletec.bookshelf.R.id.show_icon).getHeight() > 0);
        // the clear button is its picture's size, and a finger on it empties the box
        assertEquals(clean.getBackground().getIntrinsicWidth(), clean.getWidth());
        AppLauncher.tap(clean);
        assertEquals("", name.getText().toString());
    }

    private static boolean inFolder(String contentId, FolderEntity folder) {
        List<ChapterInfo> rows = DownloadRepository.getInstance().queryDownloadsByBookId(contentId);
        return !rows.isEmpty() && folder.getId().equals(rows.get(0).getLastChapter());
    }

    @Test
    public void manageTicksABookOnItsCoverNotOverItsNameAndDeletesIt() throws Exception {
        emptyShelf();
        long now = System.currentTimeMillis();
        downloaded("B3261", "Fir Hill", now - 10000, null);
        downloaded("B3262", "Ash Lane", now - 20000, null);
        openShelf();
        nameReadsWhole("Fir Hill");

        manage();
        // the tick box shows on the cover, not over the name
        nameReadsWhole("Fir Hill");
        assertTrue(bookShown("Fir Hill").findViewById(com.obletec.bookshelf.R.id.selectImage).getGlobalVisibleRect(new Rect()));
        // a book ticked and Done: Manage opens again with nothing ticked
        AppLauncher.tap(bookShown("Ash Lane"));
        AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.arranger_bookshelf_finish));
        manage();
        AppLauncher.tap(bookShown("Fir Hill"));
        AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.arranger_bookshelf_delete));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.renvilia.reader.ui.R.id.button_ok));

        // the deletion runs on a thread of its own
        waitFor(() -> DownloadRepository.getInstance().queryDownloadsByBookId("B3261").isEmpty());
        waitFor(() -> !shelf().contains("Fir Hill"));
        assertTrue(shelf(), shelf().contains("Ash Lane"));
    }

    @Test
    public void booksRemovedOnTheImportScreenAreOffTheShelfWhenItsBackButtonLeadsBack() throws Exception {
        LocalFileActivity.clearScanCache();
        File card = Environment.getExternalStorageDirectory();
        card.mkdirs();
        File[] books = { new File(card, "Low Tide.txt"), new File(card, "High Wind.txt") };
        for (File book : books) {
            FileOutputStream out = new FileOutputStream(book);
            out.write("Chapter 1\nThe wind rose.\n".getBytes("UTF-8"));
            out.close();
        }
        openShelf();
        try {
            // the shelf menu's "local import" opens the import screen a moment later
            AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.bookshelf_menu));
            AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.obletec.bookshelf.R.id.ll_bookshelf_local_import));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(main).getNextStartedActivity();
            controller.pause().stop();
            ActivityController<LocalFileActivity> files = Robolectric.buildActivity(LocalFileActivity.class, next).setup();
            LocalFileActivity page = files.get();

            // a scan finds both books; Import all puts them on the shelf, Remove all takes them off
            AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.button_scan));
            waitFor(() -> !page.scanDialog.isShowing());
            AppLauncher.tap(page.importAllButton);
            waitFor(() -> stored(books[0]) && stored(books[1]) && page.removeAllButton.isShown());
            AppLauncher.tap(page.removeAllButton);
            waitFor(() -> !stored(books[0]) && !stored(books[1]) && page.importAllButton.isShown());
            AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.button_back));
            assertTrue(page.isFinishing());
            files.pause().stop().destroy();
            controller.restart().resume();
            idle();

            assertFalse(shelf(), shelf().contains("Low Tide") || shelf().contains("High Wind"));
        } finally {
            for (File book : books) {
                DownloadRepository.getInstance().deleteDownloadsByUniqueId(book.getAbsolutePath());
                book.delete();
            }
            LocalFileActivity.clearScanCache();
        }
    }

    private static boolean stored(File book) {
        return DownloadRepository.getInstance().findFirstByUniqueId(book.getAbsolutePath()) != null;
    }
}
