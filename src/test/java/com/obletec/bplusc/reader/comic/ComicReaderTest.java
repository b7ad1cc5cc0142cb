package com.obletec.bplusc.reader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {

    private ActivityController<ComicReader> controller;

    private ComicReader reader;

    /** Opens a downloaded chapter (a zip of three page images) offline, from its file. */
    @Before
    public void openDownloadedChapter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        // no network: the reader reads the chapter from its file only
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File zip = new File(app.getFilesDir(), "C1-c1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] { "001.png", "002.png", "003.png" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(png.toByteArray());
                out.closeEntry();
            }
        }
        ChapterInfo row = new ChapterInfo();
        row.contentId = "C1";
        row.contentName = "Comic C1";
        row.chapterId = "c1";
        row.chapterName = "Chapter 1";
        row.path = zip.getPath();
        row.uri = "http://dl.example/C1/c1";
        row.isFinished = "3";
        DownloadRepository.getInstance().insertDownload(row);

        Intent intent = new Intent(app, ComicReader.class)
                .putExtra("CONTENT_ID_TAG", "C1").putExtra("CHAPTER_ID_TAG", "c1").putExtra("BOOKNAME_TAG", "Comic C1");
        controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        reader = controller.get();
    }

    @After
    public void closeReader() {
        Waits.forgetNetwork();
        controller.pause().stop().destroy();
    }

    /** A downloaded chapter opens at its first page. */
    @Test
    public void aDownloadedChapterShowsItsPages() {
        assertFalse(ComicReader.isOnLine);
        assertEquals(3, reader.comicView.getPageCount());
        assertEquals(0, reader.comicView.getCurrentPage());
        // the opening layer is gone, the page shows, and a tap at its right edge turns to the next
        assertEquals(View.GONE, reader.toolsBar.flipAnimationLayout.getVisibility());
        assertEquals(View.VISIBLE, reader.comicView.getVisibility());
        tapRightEdge(reader);
        assertEquals(1, reader.comicView.getCurrentPage());
        // the bottom bar's contents row carries its word under its icon
        assertEquals("Contents", ((TextView) reader.toolsBar.bottomBar.contentsLayout.getChildAt(1)).getText().toString());
    }

    /** A tap at the middle of the page's right edge, as a finger gives it. */
    static void tapRightEdge(ComicReader reader) {
        float x = reader.comicView.viewWidth * 0.9f;
        float y = reader.comicView.viewHeight / 2f;
        reader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reader's status bar follows the phone's battery and clock broadcasts. */
    @Test
    public void theStatusBarShowsTheBatteryAndTheTime() {
        ReaderStatusBar bar = reader.toolsBar.statusBar;
        TextView clock = (TextView) bar.findViewById(com.renvilia.reader.ui.R.id.reader_clock);
        clock.setText("");

        reader.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        reader.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("90%", bar.batteryPercent.getText().toString());
        // the battery icon is drawn at the level the broadcast gives
        assertEquals(45, (int) ReflectionHelpers.<Integer>getField(
                bar.findViewById(com.renvilia.reader.ui.R.id.reader_bat_info), "batteryLevel"));
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    /** A finished chapter download (as the download service reports it) turns off the menu's download button only for the chapter shown. */
    @Test
    public void aFinishedDownloadOfTheChapterShownTurnsItsDownloadButtonOff() {
        NotificationUtils.onDownloadStatusChanged(reader, finishedDownload("c2"), DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.moreView.downloadButton.isEnabled());

        NotificationUtils.onDownloadStatusChanged(reader, finishedDownload("c1"), DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.moreView.downloadButton.isEnabled());
    }

    /** A bookmark of the chapter shown, picked in the reader, opens it again over one page view and one set of bars. */
    @Test
    public void aBookmarkPickedOpensOverOnePageAndOneSetOfBars() {
        com.obletec.common.bookmark.BookMark mark = new com.obletec.common.bookmark.BookMark();
        mark.setContentId("C1");
        mark.setChapterId("c1");
        mark.setChapterName("Chapter 1");
        mark.setPosition(1);
        reader.jumpToBookmark(mark);
        shadowOf(Looper.getMainLooper()).idle();

        int pages = 0;
        int bars = 0;
        for (int i = 0; i < reader.rootFrame.getChildCount(); i++) {
            View child = reader.rootFrame.getChildAt(i);
            pages += child instanceof ComicPageView ? 1 : 0;
            bars += child instanceof ComicToolsBar ? 1 : 0;
        }
        assertEquals(1, pages);
        assertEquals(1, bars);
    }

    /** A comic chapter's download item of book C1 (group 6: the chapter id is its keyword). */
    private static DownloadItem finishedDownload(String chapterId) {
        DownloadItem item = new DownloadItem();
        item.groupId = "6";
        item.contentId = "C1";
        item.keyword = chapterId;
        item.name2 = "Comic C1";
        return item;
    }
}
