package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.renvilia.reader.ui.R;
import host.AppLauncher;
import host.Waits;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Local files: a book file on the card is put on the shelf and taken off it again. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {

    private ActivityController<LocalFileActivity> controller;
    private File book;

    @Before
    public void setUp() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as at a fresh start: the screen keeps the last folder browsed in a static, and each test
        // has a card of its own
        LocalFileActivity.clearScanCache();
        File card = Environment.getExternalStorageDirectory();
        card.mkdirs();
        book = new File(card, "SeaStory.txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("Chapter 1\nThe sea was calm.\n".getBytes("UTF-8"));
        out.close();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // a scan's list stays in a static for the screen's next opening
        LocalFileActivity.clearScanCache();
    }

    /** The list row of the book file, as the list shows it. */
    private View rowOfBook(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.item_file_name);
            if (name != null && name.getText().toString().startsWith("SeaStory")) {
                return row;
            }
        }
        return null;
    }

    /** The view of the row that shows this word. */
    private static View word(View row, String word) {
        ArrayList<View> found = new ArrayList<View>();
        row.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("the row shows no " + word + ":\n" + AppLauncher.dump(row));
    }

    /** The download row kept for this file (found by its path, as the shelf finds it), waited for. */
    private static ChapterInfo awaitRow(String path, boolean present) throws InterruptedException {
        ChapterInfo row = null;
        for (int i = 0; i < 100; i++) {
            row = DownloadRepository.getInstance().findFirstByUniqueId(path);
            if ((row != null) == present) {
                return row;
            }
            Thread.sleep(50);
        }
        return row;
    }

    @Test
    public void aBookFileIsPutOnTheShelfAndTakenOffAgain() throws Exception {
        controller = Robolectric.buildActivity(LocalFileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) controller.get().findViewById(R.id.local_file_list);
        View row = rowOfBook(list);
        assertNotNull("the card's book file is listed", row);
        String path = book.getAbsolutePath();

        // the row's button that says Import, as the user finds it
        AppLauncher.tap(word(row, "Import"));
        assertNotNull(awaitRow(path, true));
        assertEquals(View.GONE, row.findViewById(R.id.item_file_import).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_file_remove).getVisibility());

        row = rowOfBook(list);
        AppLauncher.tap(word(row, "Remove"));
        assertNull(awaitRow(path, false));
    }

    @Test
    public void importAllAfterAScanPutsTheFoundBooksOnTheShelfAndRemoveAllTakesThemOff() throws Exception {
        File second = new File(book.getParentFile(), "HillSong.txt");
        FileOutputStream out = new FileOutputStream(second);
        out.write("Chapter 1\nThe hill was green.\n".getBytes("UTF-8"));
        out.close();
        controller = Robolectric.buildActivity(LocalFileActivity.class).setup();
        LocalFileActivity page = controller.get();

        AppLauncher.tap(page.findViewById(R.id.button_scan));
        Waits.waitFor(() -> !page.scanDialog.isShowing());
        assertEquals(View.VISIBLE, page.importAllButton.getVisibility());
        AppLauncher.tap(page.importAllButton);
        assertNotNull(awaitRow(book.getAbsolutePath(), true));
        assertNotNull(awaitRow(second.getAbsolutePath(), true));

        // the screen then offers the other button, which takes both off the shelf again
        Waits.waitFor(() -> page.removeAllButton.getVisibility() == View.VISIBLE);
        AppLauncher.tap(page.removeAllButton);
        assertNull(awaitRow(book.getAbsolutePath(), false));
        assertNull(awaitRow(second.getAbsolutePath(), false));
        // the batch's thread has ended once the screen offers Import all again
        Waits.waitFor(() -> page.importAllButton.getVisibility() == View.VISIBLE);
        second.delete();
    }

    /** While a scan runs (a card of many files) its dialog shows the count whole and a Stop button, whose tap ends it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScanDialogShowsItsCountAndStops() {
        ShadowPausedAsyncTask.overrideExecutor(scan -> { });
        controller = Robolectric.buildActivity(LocalFileActivity.class).setup();
        LocalFileActivity page = controller.get();
        AppLauncher.tap(page.findViewById(R.id.button_scan));

        TextView count = (TextView) page.scanDialog.findViewById(R.id.scan_file_count_text);
        assertEquals("Found 0 books", count.getText().toString());
        assertEquals(1, count.getLineCount());
        AppLauncher.tap(page.scanDialog.findViewById(R.id.stop_scan_button));
        assertFalse(page.scanDialog.isShowing());
    }

    /** After a scan the folder row shows its arrow and offers the file types found; a finger on EPUB shows the EPUB files alone. */
    @Test
    public void afterAScanTheFileTypeChoiceFiltersTheList() throws Exception {
        controller = Robolectric.buildActivity(LocalFileActivity.class).setup();
        LocalFileActivity page = controller.get();
        AppLauncher.tap(page.findViewById(R.id.button_scan));
        Waits.waitFor(() -> !page.scanDialog.isShowing());
        android.widget.ImageView arrow = (android.widget.ImageView) page.findViewById(R.id.local_file_arrow);
        assertTrue(arrow.isShown() && arrow.getWidth() > 0);
        assertNotNull(arrow.getDrawable());

        AppLauncher.tap(page.findViewById(R.id.button_folder_linearLayout));
        AppLauncher.tap(page.selectionHelper.getContentView().findViewById(R.id.local_file_style_epub_text));
        assertEquals("EPUB", ((TextView) page.findViewById(R.id.button_folder)).getText().toString());
        assertNull(rowOfBook((ListView) page.findViewById(R.id.local_file_list)));
    }

    @Test
    public void aCardTakenOutEmptiesTheListAndSaysSo() {
        controller = Robolectric.buildActivity(LocalFileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) controller.get().findViewById(R.id.local_file_list);
        assertNotNull(rowOfBook(list));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        controller.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ShadowToast.showedCustomToast(controller.get().getString(com.obletec.web.R.string.toast_no_sdcard),
                R.id.toast_text));
    }

    @Test
    public void anOfficeFilePausedInTheOfficeReaderOpensThereAgainOnReturn() {
        controller = Robolectric.buildActivity(LocalFileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // the office reader (another app) tells the shelf it went to the background with a file open
        controller.get().sendBroadcast(new Intent("office_onPause").putExtra("ONPAUSE", true));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();

        Intent office = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(office);
        assertEquals("com.renvilia.reader.ui.office.OfficeReader", office.getComponent().getClassName());
        assertTrue(office.getBooleanExtra("STARTFROMMAINAPP", false));
    }
}
