package com.obletec.bplusc.reader.comic;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.reader.book.BookDownloadDialog;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.network.download.DownloadTaskManager;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import host.AppLauncher;
import host.RealTabHost;
import host.Waits;

/** A comic chapter read online: the reader asks the server for it and takes the chapter it sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicReaderOnlineTest {

    /** The comic's three chapters, as the portal lists them. */
    private static final String CHAPTERS = "<Response><GetChapterListRsp><totalRecordCount>3</totalRecordCount>"
            + "<VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>c1</chapterID><chapterName>Dawn</chapterName><orderNum>1</orderNum>"
            + "<chapterSize>1MB</chapterSize></ChapterInfo><ChapterInfo><chapterID>c2</chapterID><chapterName>Noon"
            + "</chapterName><orderNum>2</orderNum><chapterSize>1MB</chapterSize></ChapterInfo><ChapterInfo><chapterID>c3"
            + "</chapterID><chapterName>Dusk</chapterName><orderNum>3</orderNum><chapterSize>1MB</chapterSize>"
            + "</ChapterInfo></ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private HttpServer server;

    private ActivityController<ComicReader> controller;

    private final StringBuffer received = new StringBuffer();

    /** Chapter c2's type as its information gives it (a test may add its resource type and neighbours). */
    private String chapterType = "<mimeType>zip</mimeType>";

    /** The portal's answer to a batch download of chapters c1 and c2: where their files are. */
    private String batchAnswer() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/zip?contentId=C5&amp;chapterId=";
        return "<Response><BatchDownloadChapterRsp><DownloadContentList>"
                + "<DownloadInfo><url>" + url + "c1</url><size>100</size><contentType>2</contentType></DownloadInfo>"
                + "<DownloadInfo><url>" + url + "c2</url><size>100</size><contentType>2</contentType></DownloadInfo>"
                + "</DownloadContentList></BatchDownloadChapterRsp></Response>";
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** Opens chapter c2 of comic C5 online; the server also lists the comic's three chapters. */
    private ComicReader openChapterTwo() throws Exception {
        byte[] zip = pages(3);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            boolean chapter = "getPartContent".equals(action);
            boolean list = "getChapterList".equals(action);
            boolean batch = "batchDownloadChapter".equals(action);
            // the chapter comes in two parts: its information (XML), then its content
            byte[] body = chapter ? multipart("<Response><GetChapterInfoRsp><ChapterInfo><chapterID>c2</chapterID>"
                    + "<chapterName>Chapter Two(the storm)</chapterName><content>/comics/C5/c2.zip</content>"
                    + chapterType + "<orderNum>2</orderNum></ChapterInfo></GetChapterInfoRsp></Response>",
                    zip) : gzip(list ? CHAPTERS : batch ? batchAnswer() : "");
            if (chapter) {
                exchange.getResponseHeaders().add("Content-Type", "multipart/mixed; boundary=PART");
            }
            exchange.getResponseHeaders().add("result-code", chapter || list || batch ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // a chapter's file (the zip of its pages), answered as the range asked for
        server.createContext("/zip", exchange -> {
            received.append(exchange.getRequestURI()).append('\n');
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-" + (zip.length - 1) + "/" + zip.length);
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=chapter.zip");
            exchange.sendResponseHeaders(206, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        // a phone on a mobile network (Robolectric's default network has no type name)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        Intent intent = new Intent(app, ComicReader.class)
                .putExtra("CONTENT_ID_TAG", "C5").putExtra("CHAPTER_ID_TAG", "c2").putExtra("BOOKNAME_TAG", "Comic C5");
        controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        ComicReader reader = controller.get();
        // the information names the chapter; its content then opens it
        waitFor(() -> reader.chapterLoaded && reader.hasInitialized);
        return reader;
    }

    @Test
    public void theChapterTheServerSendsOpensUnderItsName() throws Exception {
        ComicReader reader = openChapterTwo();

        assertEquals("/comics/C5/c2.zip", reader.localPath);
        // the status bar shows the name up to its "("
        assertEquals("Chapter Two", reader.toolsBar.statusBar.chapterName.getText().toString());
        assertFalse(reader.isFinishing());
        // the pages are those of the zip the server sent: the first shows, past the opening layer,
        // and a tap at the page's right edge turns to the next
        assertEquals(3, reader.comicView.getPageCount());
        assertEquals(View.GONE, reader.toolsBar.flipAnimationLayout.getVisibility());
        assertEquals(View.VISIBLE, reader.comicView.getVisibility());
        ComicReaderTest.tapRightEdge(reader);
        assertEquals(1, reader.comicView.getCurrentPage());
        assertNotNull(((ImageView) reader.comicView.getChildAt(0)).getDrawable());
        // a tap on the page shows the bars, their page slider and its tip at page 2 of 3
        AppLauncher.tap(reader.comicView);
        assertTheSliderStandsAt(reader.bottomIndicatorBar, 2, 3);
    }

    /** The page slider's thumb stands in the page's share of its track, and its tip over the thumb. */
    public static void assertTheSliderStandsAt(View bar, int page, int pages) {
        android.widget.SeekBar slider = bar.findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_seekbar);
        View tip = bar.findViewById(com.renvilia.reader.ui.R.id.seekbar_tips_text);
        int[] at = new int[2];
        int[] tipAt = new int[2];
        slider.getLocationInWindow(at);
        tip.getLocationInWindow(tipAt);
        int left = at[0] + slider.getPaddingLeft();
        int track = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        int thumb = left - slider.getThumbOffset() + slider.getThumb().getBounds().centerX();
        assertTrue(thumb + " on " + left + "+" + track, thumb >= left + track * (page - 1) / pages && thumb <= left + track * page / pages);
        assertTrue(tipAt[0] + " " + thumb, Math.abs(tipAt[0] + tip.getWidth() / 2 - thumb) <= tip.getWidth() / 2);
    }

    /**
     * More, Download manager, two chapters ticked, Download: the download service fetches both, and My
     * downloads lists them as downloaded, also when the manager is left and opened again from the More panel.
     */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
    public void twoChaptersDownloadedFromTheMorePanelAreListedAsDownloaded() throws Exception {
        freshDownloadTasks();
        ComicReader reader = openChapterTwo();
        // the phone's storage has room
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ServiceController<DownloadContentService> service = Robolectric.buildService(DownloadContentService.class).create();
        try {
            ActivityController<ComicDownloadManager> manager = openDownloadManager(reader);
            GridView chapters = (GridView) manager.get().findViewById(com.renvilia.reader.ui.R.id.chapters_list);
            waitFor(() -> chapters.getChildCount() == 3);
            AppLauncher.tap(chapters.getChildAt(0));
            AppLauncher.tap(chapters.getChildAt(1));
            AppLauncher.tap(manager.get().findViewById(com.renvilia.reader.ui.R.id.btn_download));
            // the service fetched both chapters' files and saved them as downloaded
            waitFor(() -> deliverStarts(service) && finished("c1") && finished("c2"));
            assertTrue(received.toString(), received.indexOf("chapterId=c1") >= 0 && received.indexOf("chapterId=c2") >= 0);
            assertBothListedAsDownloaded(manager.get());

            // back to the reader, and More, Download manager again
            View window = manager.get().getWindow().getDecorView();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(manager.get().isFinishing());
            manager.pause();
            controller.restart().resume();
            manager.stop().destroy();
            ActivityController<ComicDownloadManager> again = openDownloadManager(reader);
            try {
                waitFor(() -> ((GridView) again.get().findViewById(com.renvilia.reader.ui.R.id.chapters_list)).getChildCount() == 3);
                assertBothListedAsDownloaded(again.get());
            } finally {
                again.pause().stop().destroy();
            }
        } finally {
            service.destroy();
            DownloadRepository.getInstance().deleteDownloadsByBookId("C5");
            freshDownloadTasks();
        }
    }

    /**
     * A tap on the page brings up the bottom menu at the screen's foot, clear of the title bar: contents,
     * brightness, rotate and settings side by side, each with its word; a tap on Contents opens the chapter list.
     */
    @Test
    public void theBottomMenuShowsItsControlsInARowAtTheFootAndContentsOpensTheChapterList() throws Exception {
        ComicReader reader = openChapterTwo();
        AppLauncher.tap(reader.comicView);
        Rect title = new Rect();
        Rect menu = new Rect();
        assertTrue(reader.toolsBar.titleBar.getGlobalVisibleRect(title) && reader.toolsBar.bottomBar.getGlobalVisibleRect(menu));
        assertEquals(reader.getWindow().getDecorView().getHeight(), menu.bottom);
        // the page shows between the two bars
        assertTrue(title + " " + menu, title.bottom < menu.top);
        int[] controls = { com.renvilia.reader.ui.R.id.buttom_contents_layout, com.renvilia.reader.ui.R.id.buttom_lightning_layout,
                com.renvilia.reader.ui.R.id.buttom_orientation_layout, com.renvilia.reader.ui.R.id.buttom_setting_layout };
        Rect previous = null;
        for (int id : controls) {
            Rect control = new Rect();
            assertTrue(reader.findViewById(id).getGlobalVisibleRect(control));
            assertTrue(control + " in " + menu, menu.contains(control));
            assertTrue(control + " after " + previous, previous == null || control.top == previous.top && control.left >= previous.right);
            previous = control;
        }
        assertEquals("Landscape", ((TextView) reader.findViewById(com.renvilia.reader.ui.R.id.bottom_orientation_text)).getText().toString());
        AppLauncher.tap(reader.findViewById(com.renvilia.reader.ui.R.id.button_contents));
        // the chapter list slides in over the next frames
        for (int frame = 0; frame < 100 && !reader.drawerLayout.isDrawerOpen(reader.chapterMainLayout); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            reader.drawerLayout.computeScroll();
        }
        assertTrue(reader.drawerLayout.isDrawerOpen(reader.chapterMainLayout));
        assertTrue(reader.findViewById(com.renvilia.reader.ui.R.id.chapters_list).isShown());
    }

    /** At page 1, with the bars shown, a finger's drag from the page slider's thumb turns the page and leaves the chapter list shut. */
    @Test
    public void aDragFromTheSlidersThumbAtPageOneTurnsThePage() throws Exception {
        ComicReader reader = openChapterTwo();
        AppLauncher.tap(reader.comicView);
        android.widget.SeekBar bar = reader.bottomIndicatorBar.findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_seekbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().exactCenterX();
        float y = at[1] + bar.getHeight() / 2f;
        AppLauncher.drag(bar.getRootView(), x, y, at[0] + bar.getWidth() / 2f, y);
        assertFalse(reader.drawerLayout.isDrawerVisible(reader.chapterMainLayout));
        assertEquals(1, reader.comicView.getCurrentPage());
    }

    /**
     * A tap on the page shows the title bar with its back arrow, share and the chapter's whole name; a finger on
     * share opens the share dialog, and on the back arrow leaves the reader.
     */
    @Test
    public void theTitleBarsBackArrowAndShareShowAndAnswerAFinger() throws Exception {
        ComicReader reader = openChapterTwo();
        AppLauncher.tap(reader.comicView);
        TextView chapter = (TextView) reader.findViewById(com.renvilia.reader.ui.R.id.chapter_txt);
        assertEquals("Chapter Two", chapter.getText().toString());
        assertEquals(0, chapter.getLayout().getEllipsisCount(0));
        ImageView share = (ImageView) reader.findViewById(com.renvilia.reader.ui.R.id.share_layout_btn);
        ImageView back = (ImageView) reader.findViewById(com.renvilia.reader.ui.R.id.list_go_back);
        assertTrue(share.getDrawable() != null && back.getDrawable() != null);
        AppLauncher.tap(share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BookDownloadDialog && reader.downloadDialog.isShowing());
        View shareWindow = reader.downloadDialog.getWindow().getDecorView();
        shareWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shareWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppLauncher.tap(back);
        // a comic not on the shelf (an earlier test's reading may have put it there) first asks whether to keep it
        DialogFragment prompt = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("commonDialogFragment");
        if (prompt != null) {
            AppLauncher.tap(prompt.getDialog().findViewById(com.renvilia.reader.ui.R.id.button_cancel));
        }
        assertTrue(reader.isFinishing());
    }

    /**
     * More's panel, longer than its popup, scrolls to each entry a finger taps, and each does its job: Read view the
     * settings (without the page turns, which this reader takes from none), Light the brightness, Download the
     * chapters' download, Monthly ticket and Add bookmark their sign-in first, Add to bookshelf the shelf, Progress the
     * page slider (portrait's, and landscape's once turned), Catalog the chapter list; the gift and comments, which the
     * comic reader does not offer, do not show.
     */
    @Test
    public void eachEntryOfTheMorePanelIsReachedAndDoesItsJob() throws Exception {
        SyncRow shelved = ShelfBookmarkStore.getInstance().findBookmarkById("C5");
        if (shelved != null) {
            ShelfBookmarkStore.getInstance().deleteBookmark(shelved);
        }
        ComicReader reader = openChapterTwo();
        assertEquals(View.GONE, reader.moreView.presentBookButton.getVisibility());
        assertEquals(View.GONE, reader.moreView.commentButton.getVisibility());
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.more_read_view_button);
        assertTrue(reader.settingDialog.isShowing());
        assertFalse(reader.settingDialog.findViewById(com.renvilia.reader.ui.R.id.up_down_mode_rb).isShown());
        pressBack(reader.settingDialog.getWindow().getDecorView());
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.more_light_button);
        assertTrue(reader.brightnessDialog.isShowing());
        dragTheBrightnessBarDown(reader, reader.brightnessDialog);
        pressBack(reader.brightnessDialog.getWindow().getDecorView());
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.download);
        assertEquals(ComicDownloadManager.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.submitmonthlyticket_button);
        assertSame(reader.loginCallback, MiguLoginManager.getInstance().getLoginListener());
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.add_bookmark_button);
        assertSame(reader.bookmarkLoginCallback, MiguLoginManager.getInstance().getLoginListener());
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.add_to_bookshelf_button);
        assertTrue(BookDaoManager.getInstance().contains("C5"));
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.more_progress_button);
        assertTrue(reader.bottomIndicatorBar.isShown());
        AppLauncher.tap(reader.findViewById(com.renvilia.reader.ui.R.id.buttom_orientation_layout));
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.more_progress_button);
        assertTrue(reader.topIndicatorBar.isShown());
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.more_catalog_button);
        for (int frame = 0; frame < 100 && !reader.drawerLayout.isDrawerOpen(reader.chapterMainLayout); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            reader.drawerLayout.computeScroll();
        }
        assertTrue(reader.drawerLayout.isDrawerOpen(reader.chapterMainLayout));
    }

    /**
     * On a phone held sideways, Landscape, then More's Progress: the page slider shows the chapter's page, under no
     * placeholder name.
     */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeProgressShowsThePageUnderNoPlaceholderName() throws Exception {
        ComicReader reader = openChapterTwo();
        AppLauncher.tap(reader.comicView);
        AppLauncher.tap(reader.findViewById(com.renvilia.reader.ui.R.id.buttom_orientation_layout));
        tapMoreEntry(reader, com.renvilia.reader.ui.R.id.more_progress_button);
        TextView page = (TextView) reader.topIndicatorBar.findViewById(com.renvilia.reader.ui.R.id.comic_page_text);
        assertTrue(page.isShown());
        assertEquals("1 / 3", page.getText().toString());
        TextView title = (TextView) reader.topIndicatorBar.findViewById(com.renvilia.reader.ui.R.id.comic_title_text);
        assertEquals("", title.getText().toString());
        TextView tip = (TextView) reader.topIndicatorBar.findViewById(com.renvilia.reader.ui.R.id.seekbar_tips_text);
        assertEquals("", tip.getText().toString());
    }

    /**
     * On a phone held sideways, a finger turns past the chapter's last page: the end dialog with both neighbour
     * chapters shows the chapter's name, "Previous …", "Next …" and its buttons each whole inside its window.
     */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheEndDialogWithBothNeighboursShowsEachLineWhole() throws Exception {
        // a .dmh chapter, whose last page a finger turns past
        chapterType = "<mimeType>.dmh</mimeType><contentType>2</contentType>"
                + "<PrevChapter><chapterID>c1</chapterID><chapterName>Dawn</chapterName></PrevChapter>"
                + "<NextChapter><chapterID>c3</chapterID><chapterName>Dusk</chapterName></NextChapter>";
        ComicReader reader = openChapterTwo();
        View end = turnPastTheLastPage(reader);
        for (int id : new int[] { com.obletec.meb.R.id.title, com.renvilia.reader.ui.R.id.alert_text_content_prv,
                com.renvilia.reader.ui.R.id.alert_text_content_next, com.renvilia.reader.ui.R.id.button_ok,
                com.renvilia.reader.ui.R.id.button_cancel }) {
            TextView line = end.findViewById(id);
            Rect shown = new Rect();
            assertTrue(AppLauncher.dump(end), line.getGlobalVisibleRect(shown) && shown.width() == line.getWidth()
                    && line.getLayout().getLineWidth(0) <= line.getWidth() - line.getTotalPaddingLeft() - line.getTotalPaddingRight());
        }
    }

    /**
     * A finger turns past the chapter's last page: on the end dialog with both neighbours, "Read again" shows the
     * chapter again from its first page, and "No" (at the end once more) leaves the reader.
     */
    @Test
    public void theEndDialogsReadAgainShowsTheFirstPageAndNoLeaves() throws Exception {
        chapterType = "<mimeType>.dmh</mimeType><contentType>2</contentType>"
                + "<PrevChapter><chapterID>c1</chapterID><chapterName>Dawn</chapterName></PrevChapter>"
                + "<NextChapter><chapterID>c3</chapterID><chapterName>Dusk</chapterName></NextChapter>";
        ComicReader reader = openChapterTwo();
        TextView readAgain = turnPastTheLastPage(reader).findViewById(com.renvilia.reader.ui.R.id.button_cancel);
        assertEquals("Read again", readAgain.getText().toString());
        AppLauncher.tap(readAgain);
        assertFalse(reader.isFinishing() || reader.endDialog.isShowing());
        assertEquals(0, reader.comicView.getCurrentPage());
        TextView no = turnPastTheLastPage(reader).findViewById(com.renvilia.reader.ui.R.id.button_ok);
        assertEquals("No", no.getText().toString());
        AppLauncher.tap(no);
        assertTrue(reader.isFinishing());
    }

    /** The same on the end dialog of a chapter with no neighbour, which names only the comic. */
    @Test
    public void theNoNeighbourEndDialogsReadAgainShowsTheFirstPageAndNoLeaves() throws Exception {
        chapterType = "<mimeType>.dmh</mimeType><contentType>2</contentType>";
        ComicReader reader = openChapterTwo();
        for (int round = 0; round < 2; round++) {
            for (int page = 0; page < 3; page++) {
                ComicReaderTest.tapRightEdge(reader);
            }
            waitFor(() -> reader.offlineEndDialog != null && reader.offlineEndDialog.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            View end = reader.offlineEndDialog.getDialog().getWindow().getDecorView();
            TextView button = end.findViewById(round == 0 ? com.renvilia.reader.ui.R.id.button_cancel : com.renvilia.reader.ui.R.id.button_ok);
            assertEquals(round == 0 ? "Read again" : "No", button.getText().toString());
            AppLauncher.tap(button);
            if (round == 0) {
                assertFalse(reader.isFinishing() || reader.offlineEndDialog.isShowing());
                assertEquals(0, reader.comicView.getCurrentPage());
            }
        }
        assertTrue(reader.isFinishing());
    }

    /** A finger turns the chapter's three pages and past the last; the end dialog's window. */
    private static View turnPastTheLastPage(ComicReader reader) throws Exception {
        for (int page = 0; page < 3; page++) {
            ComicReaderTest.tapRightEdge(reader);
        }
        waitFor(() -> reader.endDialog != null && reader.endDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return reader.endDialog.getDialog().getWindow().getDecorView();
    }

    /** A finger on the page when the bars are hidden, on More when its panel is not up, then on the panel's entry. */
    private static void tapMoreEntry(ComicReader reader, int entry) {
        if (reader.toolsBar.titleBar.getVisibility() != View.VISIBLE) {
            AppLauncher.tap(reader.comicView);
        }
        if (reader.toolsBar.popupWindow == null || !reader.toolsBar.popupWindow.isShowing()) {
            AppLauncher.tap(reader.findViewById(com.renvilia.reader.ui.R.id.more_layout));
        }
        AppLauncher.tap(reader.moreView.findViewById(entry));
    }

    /** The brightness bar spans most of the screen's width, and a finger that drags it to its left end dims the reader. */
    public static void dragTheBrightnessBarDown(android.app.Activity reader, android.app.Dialog brightness) {
        View bar = brightness.findViewById(com.renvilia.reader.ui.R.id.light_control_seekbar);
        assertTrue(bar.getWidth() + " px", bar.getWidth() > reader.getWindow().getDecorView().getWidth() * 3 / 4);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        AppLauncher.drag(bar.getRootView(), at[0] + bar.getWidth() - 1, y, at[0] + 1, y);
        assertEquals(30 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    private static void pressBack(View window) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A tap on the page shows the menu; More, then the panel's Download manager, opens the manager over the reader. */
    private ActivityController<ComicDownloadManager> openDownloadManager(ComicReader reader) throws Exception {
        AppLauncher.tap(reader.comicView);
        AppLauncher.tap(reader.findViewById(com.renvilia.reader.ui.R.id.more_layout));
        // the panel is a popup: the tap goes to its own window
        AppLauncher.tap(reader.moreView.downloadManagerButton);
        Intent manager = shadowOf(reader).getNextStartedActivity();
        assertEquals("C5", manager.getStringExtra("CONTENT_ID_TAG"));
        Waits.waitForCacheCheck();
        controller.pause();
        ActivityController<ComicDownloadManager> screen = Robolectric.buildActivity(ComicDownloadManager.class, manager).setup();
        controller.stop();
        return screen;
    }

    /** My downloads (its tab tapped) lists the two chapters as downloaded, none as downloading. */
    private static void assertBothListedAsDownloaded(ComicDownloadManager manager) {
        AppLauncher.tap(((TabHost) manager.findViewById(com.renvilia.reader.ui.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
        GridView downloaded = (GridView) manager.findViewById(com.renvilia.reader.ui.R.id.downloaded_list);
        assertTrue(downloaded.isShown());
        assertEquals(2, downloaded.getChildCount());
        assertEquals("Chapter 1", ((TextView) downloaded.getChildAt(0).findViewById(com.renvilia.reader.ui.R.id.chapter_index)).getText().toString());
        assertEquals("Chapter 2", ((TextView) downloaded.getChildAt(1).findViewById(com.renvilia.reader.ui.R.id.chapter_index)).getText().toString());
        assertEquals("2 chapters, 2.00", ((TextView) manager.findViewById(com.renvilia.reader.ui.R.id.downloaded_number)).getText().toString());
        assertEquals(0, ((GridView) manager.findViewById(com.renvilia.reader.ui.R.id.downloading_list)).getAdapter().getCount());
    }

    /** The chapter's row in the download table says downloaded. */
    private static boolean finished(String chapterId) {
        ChapterInfo row = DownloadRepository.getInstance().findFirstByBookAndChapter("C5", chapterId);
        return row != null && String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()).equals(row.isFinished);
    }

    /** The download controller's and the service's task lists of a fresh process. */
    private static void freshDownloadTasks() {
        DownloadContentController.instance = null;
        ReflectionHelpers.setStaticField(DownloadTaskManager.class, "instance", null);
    }

    /** The download service gets what the app starts (the host runs no started service). */
    private static boolean deliverStarts(ServiceController<DownloadContentService> service) {
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (sent.getComponent() != null && DownloadContentService.class.getName().equals(sent.getComponent().getClassName())) {
                service.get().onStartCommand(sent, 0, 1);
            }
        }
        return true;
    }

    /** A zip of the given number of page images (PNG). */
    private static byte[] pages(int count) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= count; i++) {
                zip.putNextEntry(new ZipEntry(i + ".png"));
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
            }
        }
        return bytes.toByteArray();
    }

    /** A multipart answer: an XML part and a zip part, each with its type and length. */
    private static byte[] multipart(String xml, byte[] zip) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[][] parts = { xml.getBytes(StandardCharsets.UTF_8), zip };
        String[] types = { "application/xml", "application/zip" };
        for (int i = 0; i < 2; i++) {
            body.write(("--PART\nContent-Type:" + types[i] + "\nContent-Length:" + parts[i].length + "\n\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(parts[i]);
            body.write('\n');
        }
        body.write("--PART--\n".getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }
}
