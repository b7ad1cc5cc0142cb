package com.obletec.bplusc.reader.comic.WebpComic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Waits.waitFor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.config.action.ReaderAction;
import com.renvilia.reader.ui.R;
import com.obletec.utils.AppConfig;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.model.ImageInfo;
import com.obletec.utils.model.WebpInfo;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import host.Waits;

/** The webp comic reader opens a chapter: the player loads its pages and the reader follows them. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderWebpTest {

    /** A 1x1 PNG, the page images this machine serves. */
    private static final byte[] PNG = {
            (byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 0x1F, 0x15, (byte) 0xC4, (byte) 0x89, 0, 0, 0,
            0x0D, 'I', 'D', 'A', 'T', 0x78, (byte) 0x9C, 0x63, (byte) 0xF8, (byte) 0xCF, (byte) 0xC0,
            (byte) 0xF0, 0x1F, 0, 0x05, 0, 0x01, (byte) 0xFF, (byte) 0x89, (byte) 0x99, 0x3D, 0x1D, 0, 0,
            0, 0, 'I', 'E', 'N', 'D', (byte) 0xAE, 0x42, 0x60, (byte) 0x82 };

    private HttpServer server;
    private String base;

    /** The actions the reader asked of the server, in order, and the images. */
    private final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The chapter information the server answers getPartContent for its chapter with (XML), if any. */
    private volatile String chapterXml;

    /** What the opened chapter's answer says of the chapter beside it (XML), if anything. */
    private String c1Next = "";

    /** The chapter the shelf opens. */
    private String shelfChapter = "c1";

    /** The book's chapter list the server answers getChapterList with (XML), if any. */
    private volatile String chapterList;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("Action"));
            boolean image = exchange.getRequestURI().getPath().endsWith(".png");
            asked.add(image ? exchange.getRequestURI().getPath() : action);
            String asks = new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            if ("getPartContent".equals(action) && chapterXml != null
                    && chapterXml.contains(asks.replaceAll("(?s).*<chapterId>(.*?)</chapterId>.*", "<chapterID>$1<"))) {
                // a multipart answer of one XML part
                byte[] xml = chapterXml.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                byte[] part = ("--PART\nContent-Type:application/xml\nContent-Length:" + xml.length + "\n\n" + chapterXml
                        + "\n--PART--\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "multipart/mixed; boundary=PART");
                exchange.getResponseHeaders().add("result-code", "0");
                exchange.sendResponseHeaders(200, part.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(part);
                }
                return;
            }
            if ("getChapterList".equals(action) && chapterList != null) {
                byte[] list = Waits.gzip(chapterList);
                exchange.getResponseHeaders().add("result-code", "0");
                exchange.sendResponseHeaders(200, list.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(list);
                }
                return;
            }
            byte[] body = image ? PNG : new byte[0];
            exchange.sendResponseHeaders(image ? 200 : 404, image ? body.length : -1);
            if (image) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        Waits.takeTrackLogs(server);
        server.start();
        base = "127.0.0.1:" + server.getAddress().getPort();
        // the reader's requests go to this machine, which knows no chapter
        System.setProperty(AppConfig.SERVER_PROPERTY, base);
        AppConfig.applyEnvironmentConfig();
        // a phone on a mobile network (Robolectric's default network has no type name)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private static boolean saidNetworkError(ComicReaderWebp reader) {
        return org.robolectric.shadows.ShadowToast.showedCustomToast(
                reader.getString(com.obletec.web.R.string.network_error_hint), com.obletec.utils.R.id.toast_text);
    }

    private ContentInfo2 chapter(String id, int pages) {
        ContentInfo2 info = new ContentInfo2();
        info.setChapterId(id);
        info.setVolumeId("Chapter " + id);
        WebpInfo webp = new WebpInfo();
        List<ImageInfo> images = new ArrayList<>();
        for (int i = 1; i <= pages; i++) {
            ImageInfo image = new ImageInfo();
            image.setThumbUrl("http://" + base + "/" + id + "/" + i + ".png");
            image.setLargeUrl("800");
            image.setSmallUrl("1200");
            images.add(image);
        }
        webp.setWebpUrlList(images);
        info.setExtraInfo(webp);
        return info;
    }

    /** Opens the reader on chapter c1 of book b1 and shows chapter c2 (next: c3) in its player. */
    private ComicReaderWebp openChapterTwo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReaderWebp.class)
                .putExtra("CONTENT_ID_TAG", "b1").putExtra("CHAPTER_ID_TAG", "c1");
        final ComicReaderWebp reader = Robolectric.buildActivity(ComicReaderWebp.class, intent).setup().get();
        assertNotNull(reader.comicPlayer);
        // c1's own load (the server knows no c1) ends first: until its answer comes, the chapter
        // loader holds it and then clears what the subscribe step below hands it
        waitFor(() -> reader.errorVolMarker != null);
        ContentInfo2 info = chapter("c2", 3);
        // the parser keeps the next chapter's id in bookName
        info.setBookName("c3");
        reader.chapterState.setResponseType(WebpComicLoader.ResponseType.CHAPTER);
        reader.chapterState.setSubscribeChapterInfo(info);
        reader.loadChapter("c2");
        waitFor(() -> reader.comicBook != null && reader.chapterLoaded);
        return reader;
    }

    /**
     * The chapter the subscribe step fetched opens in the player: its pages load, the player tells
     * the reader (the data provider and the page listener handed to it), and the reader then knows
     * the chapter and its page count.
     */
    @Test
    public void aChapterOpensAndItsPagesShow() throws Exception {
        ComicReaderWebp reader = openChapterTwo();

        assertTrue(reader.chapterLoaded);
        assertEquals("c2", reader.comicBook.getCover().getChapterId());
        assertEquals(3, reader.getPageCount());
        assertEquals("c2", reader.chapterId);
        assertEquals(1, reader.getCurrentPageNumber());
    }

    /**
     * The shelf opens a 4.0 comic: the server names the chapter's four page images, they load from
     * it and show, past the opening layer and the loading hint, a drag scrolls them, and a tap shows
     * the tool bars (their page slider and its tip at the page shown) and hides them.
     */
    @Test
    public void aChapterTheShelfOpensLoadsItsPagesFromTheServer() throws Exception {
        // the reader keeps fetched pages on the disk under their address, which an earlier run may have used:
        // these pages' addresses are new
        String dir = "/c1-" + System.nanoTime() + "/";
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller = openFromTheShelf(dir);
        ComicReaderWebp reader = controller.get();
        List<String> pages = java.util.Arrays.asList(dir + "1.png", dir + "2.png", dir + "3.png", dir + "4.png");
        try {
            waitFor(() -> reader.getPageCount() == 4 && asked.containsAll(pages));

            assertEquals(4, reader.getPageCount());
            assertTrue(asked.toString(), asked.containsAll(pages));
            // the chapter's answer came: no network error was said while it was on its way
            assertFalse(saidNetworkError(reader));
            assertEquals(View.GONE, reader.toolsBar.flipAnimationLayout.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(View.GONE, reader.toolsBar.loadingView.getVisibility());
            // the first page's row holds its picture
            ViewGroup scroll = (ViewGroup) reader.comicPlayer.getChildAt(1);
            // (once its picture, asked for with the others, has come and is laid out)
            waitFor(() -> scroll.getChildAt(1).findViewById(com.renvilia.reader.ui.R.id.image_bitmap).getHeight() > 0);
            reader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 400, 0));
            for (int y = 380; y >= 100; y -= 20) {
                reader.dispatchTouchEvent(MotionEvent.obtain(0, 400 - y, MotionEvent.ACTION_MOVE, 160, y, 0));
            }
            reader.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 160, 100, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(reader.getCurrentPageNumber() > 1);

            // a tap on the page shows the tool bars over it; a tap on the page, still shown between them, hides them
            host.AppLauncher.tap(reader.comicPlayer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(reader.toolsBar.titleBar.isShown() && reader.toolsBar.bottomBar.isShown());
            com.obletec.bplusc.reader.comic.ComicReaderOnlineTest.assertTheSliderStandsAt(reader.bottomIndicatorBar, reader.getCurrentPageNumber(), 4);
            host.AppLauncher.tap(reader.comicPlayer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(reader.toolsBar.titleBar.isShown() || reader.toolsBar.bottomBar.isShown());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The server names chapter c1's four page images, under the given address; the reader opens it as the shelf does. */
    private org.robolectric.android.controller.ActivityController<ComicReaderWebp> openFromTheShelf(String dir) {
        StringBuilder images = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            images.append("<imageInfo><imgId>").append(i).append("</imgId><webpUrl>http://").append(base)
                    .append(dir).append(i).append(".png</webpUrl><width>1</width><height>1</height></imageInfo>");
        }
        chapterXml = "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>" + shelfChapter + "</chapterID><chapterName>Chapter One"
                + "</chapterName><webpInfo><webpTotalCount>4</webpTotalCount><webpUrlList>" + images
                + "</webpUrlList></webpInfo>" + c1Next + "</ChapterInfo></GetChapterInfoRsp></Response>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReaderWebp.class)
                .putExtra("CONTENT_ID_TAG", "b1").putExtra("CHAPTER_ID_TAG", shelfChapter).putExtra("BOOKNAME_TAG", "Comic b1")
                .putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
        return Robolectric.buildActivity(ComicReaderWebp.class, intent).setup();
    }

    /**
     * A tap on the page, then on More, opens the More panel, and each entry a finger taps does its job: Download
     * manager and Download the chapters' download, Add bookmark its sign-in first, Font and Read view the settings,
     * Light the brightness, Catalog the chapter list; what this reader does not offer (gift, details, monthly ticket,
     * comments, shelf, progress) does not show.
     */
    @Test
    public void eachEntryOfTheMorePanelIsReachedAndDoesItsJob() throws Exception {
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/more-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4);
            for (int offered : new int[] { R.id.presentbook_button, R.id.detail_button, R.id.submitmonthlyticket_button,
                    R.id.comment_button, R.id.add_to_bookshelf_button, R.id.more_progress_button }) {
                assertEquals(View.GONE, reader.moreView.findViewById(offered).getVisibility());
            }
            for (int download : new int[] { R.id.download_manager, R.id.download }) {
                tapMoreEntry(reader, download);
                assertEquals(ComicDownloadManager.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
            }
            tapMoreEntry(reader, R.id.add_bookmark_button);
            assertSame(reader.bookmarkLoginCallback, MiguLoginManager.getInstance().getLoginListener());
            for (int settings : new int[] { R.id.more_font_button, R.id.more_read_view_button }) {
                tapMoreEntry(reader, settings);
                assertTrue(reader.optionsDialog.isShowing());
                reader.optionsDialog.dismiss();
            }
            tapMoreEntry(reader, R.id.more_light_button);
            assertTrue(reader.brightnessDialog.isShowing());
            reader.brightnessDialog.dismiss();
            tapMoreEntry(reader, R.id.more_catalog_button);
            for (int frame = 0; frame < 100 && !reader.drawerLayout.isDrawerOpen(reader.contentFrame); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                reader.drawerLayout.computeScroll();
            }
            assertTrue(reader.drawerLayout.isDrawerOpen(reader.contentFrame));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A finger on the page when the bars are hidden, on More when its panel is not up, then on the panel's entry. */
    private static void tapMoreEntry(ComicReaderWebp reader, int entry) {
        if (reader.toolsBar.popupWindow == null || !reader.toolsBar.popupWindow.isShowing()) {
            tapBarControl(reader, R.id.more_layout);
        }
        host.AppLauncher.tap(reader.moreView.findViewById(entry));
    }

    /** A finger on the page when the bars are hidden, then on the bars' control. */
    private static void tapBarControl(ComicReaderWebp reader, int control) {
        if (!reader.toolsBar.titleBar.isShown()) {
            host.AppLauncher.tap(reader.comicPlayer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        host.AppLauncher.tap(reader.findViewById(control));
    }

    /**
     * A tap on the page shows the bars, and each of their controls that a finger taps does its job: Contents opens the
     * chapter list, Brightness the brightness bar (which a finger drags down), Landscape and Portrait turn the
     * screen, Settings opens the side panel in landscape and the settings in portrait, share the share dialog (whose WeChat icon shares there),
     * bookmark its sign-in first, and back leaves (once asked whether to keep the comic); the bar offers no shelf
     * entry.
     */
    @Test
    public void eachControlOfTheBarsDoesItsJob() throws Exception {
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/bars-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4);
            tapBarControl(reader, R.id.buttom_contents_layout);
            for (int frame = 0; frame < 100 && !reader.drawerLayout.isDrawerOpen(reader.contentFrame); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                reader.drawerLayout.computeScroll();
            }
            assertTrue(reader.drawerLayout.isDrawerOpen(reader.contentFrame));
            // a finger on the page beside the chapter list closes it
            View window = reader.getWindow().getDecorView();
            host.AppLauncher.drag(window, window.getWidth() - 10, window.getHeight() / 2f, window.getWidth() - 10, window.getHeight() / 2f);
            for (int frame = 0; frame < 100; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                reader.drawerLayout.computeScroll();
            }
            assertFalse(reader.contentFrame.isShown());
            tapBarControl(reader, R.id.buttom_lightning_layout);
            assertTrue(reader.brightnessDialog.isShowing());
            com.obletec.bplusc.reader.comic.ComicReaderOnlineTest.dragTheBrightnessBarDown(reader, reader.brightnessDialog);
            reader.brightnessDialog.dismiss();
            tapBarControl(reader, R.id.buttom_orientation_layout);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
            tapBarControl(reader, R.id.buttom_setting_layout);
            assertTrue(reader.popupMenu.isShowing());
            reader.popupMenu.dismiss();
            tapBarControl(reader, R.id.buttom_orientation_layout);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
            tapBarControl(reader, R.id.buttom_setting_layout);
            assertTrue(reader.optionsDialog.isShowing());
            reader.optionsDialog.dismiss();
            assertFalse(reader.findViewById(R.id.addtoBookshelf_layout).isShown());
            tapBarControl(reader, R.id.share_layout);
            assertTrue(reader.shareDialog.isShowing());
            host.AppLauncher.tap(reader.shareDialog.findViewById(com.renvilia.reader.ui.R.id.share_to_wx_image));
            assertFalse(reader.shareDialog.isShowing());
            assertEquals(com.renvilia.reader.ui.wxapi.WXEntryActivity.class.getName(),
                    shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
            tapBarControl(reader, R.id.bookmark_layout);
            assertSame(reader.bookmarkLoginCallback, MiguLoginManager.getInstance().getLoginListener());
            tapBarControl(reader, R.id.back_layout);
            // a comic not on the shelf (an earlier test's reading may have put it there) first asks whether to keep it
            android.support.v4.app.DialogFragment prompt = (android.support.v4.app.DialogFragment)
                    reader.getSupportFragmentManager().findFragmentByTag("commonDialogFragment");
            if (prompt != null) {
                host.AppLauncher.tap(prompt.getDialog().findViewById(R.id.button_cancel));
            }
            assertTrue(reader.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Back on a comic not on the shelf, then the prompt's Add to shelf: the comic is on the shelf and the reader leaves. */
    @Test
    public void backThenAddToShelfKeepsTheComicAndLeaves() throws Exception {
        com.obletec.utils.database.framework.entity.SyncRow shelved =
                com.obletec.utils.database.repository.ShelfBookmarkStore.getInstance().findBookmarkById("b1");
        if (shelved != null) {
            com.obletec.utils.database.repository.ShelfBookmarkStore.getInstance().deleteBookmark(shelved);
        }
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/keep-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            // the pages have come and the loading hint is gone (while it spins, back asks nothing); then a moment on
            // the page, as the reader takes no key in its first half second
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return reader.getPageCount() == 4 && !reader.toolsBar.loadingView.isLoading();
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            long now = android.os.SystemClock.uptimeMillis();
            View window = reader.getWindow().getDecorView();
            window.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
            window.dispatchKeyEvent(new android.view.KeyEvent(now, now + 100, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
            shadowOf(Looper.getMainLooper()).idle();
            android.support.v4.app.DialogFragment prompt = (android.support.v4.app.DialogFragment)
                    reader.getSupportFragmentManager().findFragmentByTag("commonDialogFragment");
            host.AppLauncher.tap(prompt.getDialog().findViewById(R.id.button_ok));

            assertTrue(com.obletec.utils.db.BookDaoManager.getInstance().hasBook("b1"));
            assertTrue(reader.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Settings on the bottom bar offers the three page turns, each with its words, and the one a finger takes turns the
     * pages so, alone chosen; the battery switch stands in the Battery and time row, and a finger on it shows the
     * status bar; a finger on the panel's blank part leaves it up.
     */
    @Test
    public void theSettingsPageTurnsCarryWordsAndTheBatterySwitchStandsInItsRow() throws Exception {
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/settings-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4);
            tapBarControl(reader, R.id.buttom_setting_layout);
            View panel = reader.optionsDialog.getWindow().getDecorView();
            android.widget.RadioButton left = (android.widget.RadioButton) panel.findViewById(R.id.left_hand_mode_rb);
            assertEquals("Left-hand page turn", left.getText().toString());
            host.AppLauncher.tap(left);
            assertEquals(2, reader.readMode);
            assertFalse(((android.widget.RadioButton) panel.findViewById(R.id.up_down_mode_rb)).isChecked());
            android.graphics.Rect row = new android.graphics.Rect();
            android.graphics.Rect battery = new android.graphics.Rect();
            panel.findViewById(R.id.battery_time_layout).getGlobalVisibleRect(row);
            panel.findViewById(R.id.battery).getGlobalVisibleRect(battery);
            assertTrue(battery + " in " + row, row.contains(battery));
            host.AppLauncher.tap(panel.findViewById(R.id.battery));
            assertTrue(reader.batteryShown && reader.toolsBar.statusBar.isShown());
            // a finger on the panel beside Help leaves it up
            panel.findViewById(R.id.about_help_layout).getGlobalVisibleRect(row);
            host.AppLauncher.drag(panel, panel.getWidth() - 10, row.exactCenterY(), panel.getWidth() - 10, row.exactCenterY());
            assertTrue(reader.optionsDialog.isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Settings, then Help: the help of the reader's page turn fills the screen, alone; a finger on it closes it. */
    @Test
    public void helpFillsTheScreenWithTheHelpOfThePageTurn() throws Exception {
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/help-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4);
            tapBarControl(reader, R.id.buttom_setting_layout);
            host.AppLauncher.tap(reader.optionsDialog.getWindow().getDecorView().findViewById(R.id.about_help_layout));
            View help = reader.guideDialog.getWindow().getDecorView();
            shadowOf(Looper.getMainLooper()).idle();
            View window = reader.getWindow().getDecorView();
            assertEquals(window.getWidth() + "x" + window.getHeight(), help.getWidth() + "x" + help.getHeight());
            View shown = help.findViewById(reader.readMode == 1 ? R.id.comic_up_down_mode_iv
                    : reader.readMode == 2 ? R.id.left_hand_mode_iv : R.id.right_hand_mode_iv);
            assertTrue(host.AppLauncher.dump(help), shown.isShown() && shown.getHeight() > window.getHeight() / 2
                    && !help.findViewById(R.id.right_hand_mode_iv_h).isShown());
            host.AppLauncher.tap(shown);
            assertFalse(reader.guideDialog.isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The book's two chapters, as the server lists them. */
    private static final String CHAPTERS = "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount><VolumnInfoList>"
            + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList><ChapterInfo><chapterID>c1</chapterID><chapterName>"
            + "Chapter One</chapterName><orderNum>1</orderNum><chapterSize>1MB</chapterSize></ChapterInfo><ChapterInfo>"
            + "<chapterID>c2</chapterID><chapterName>Chapter Two(2)</chapterName><orderNum>2</orderNum><chapterSize>1MB"
            + "</chapterSize></ChapterInfo></ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    /** A chapter a finger picks in the chapter list opens at its first page, as the shelf opens one. */
    @Test
    public void aChapterPickedInTheChapterListOpensAtItsFirstPage() throws Exception {
        chapterList = CHAPTERS;
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/pick-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4);
            // the server answers chapter c2 with four pages too
            chapterXml = chapterXml.replace("<chapterID>c1<", "<chapterID>c2<");
            tapBarControl(reader, R.id.buttom_contents_layout);
            for (int frame = 0; frame < 100 && !reader.drawerLayout.isDrawerOpen(reader.contentFrame); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                reader.drawerLayout.computeScroll();
            }
            android.widget.GridView chapters = (android.widget.GridView) reader.findViewById(R.id.chapters_list);
            waitFor(() -> chapters.getChildCount() == 2);
            host.AppLauncher.tap(chapters.getChildAt(1));
            waitFor(() -> "c2".equals(reader.comicBook.getCover().getChapterId()));

            assertEquals(1, reader.getCurrentPageNumber());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A bookmark at the third page of the chapter shown, picked in the bookmark list, turns the reader to that page. */
    @Test
    public void aBookmarkInTheChapterShownOpensAtItsPage() throws Exception {
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/mark-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4);
            com.obletec.common.bookmark.BookMark mark = new com.obletec.common.bookmark.BookMark();
            mark.setContentId("b1");
            mark.setChapterId("c1");
            mark.setChapterName("Chapter One");
            // the bookmark's position is zero-based
            mark.setPosition(2);
            reader.jumpToBookmark(mark);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            assertEquals(3, reader.getCurrentPageNumber());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A finger on the bottom bar's Next, on a chapter whose answer names no next one, opens the chapter after it in the
     * chapter list at its first page, its name in the title bar; then Previous, on a chapter whose answer names no
     * previous one, the chapter before it. (On c1, the first, Previous is off.)
     */
    @Test
    public void aFingerOnNextOrPreviousOpensTheChapterBesideItInTheChapterList() throws Exception {
        chapterList = CHAPTERS;
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/next-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4 && reader.chapterGridView.getChapters() != null
                    && reader.chapterGridView.getChapters().size() == 2);
            String c1 = chapterXml;
            chapterXml = chapterXml.replace("<chapterID>c1<", "<chapterID>c2<").replace("Chapter One", "Chapter Two(2)");
            host.AppLauncher.tap(reader.comicPlayer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(reader.findViewById(R.id.indicator_bar_portrait).findViewById(R.id.prechapter_button).isEnabled());
            host.AppLauncher.tap(reader.findViewById(R.id.indicator_bar_portrait).findViewById(R.id.nextchapter_button));
            waitFor(() -> "c2".equals(reader.comicBook.getCover().getChapterId()) && reader.getPageCount() == 4);

            assertEquals(1, reader.getCurrentPageNumber());
            assertEquals("Chapter Two", ((android.widget.TextView) reader.findViewById(R.id.chapter_txt)).getText().toString());
            // c2's answer names no previous chapter either: Previous opens the one before it in the chapter list
            chapterXml = c1;
            host.AppLauncher.tap(reader.comicPlayer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            host.AppLauncher.tap(reader.findViewById(R.id.indicator_bar_portrait).findViewById(R.id.prechapter_button));
            waitFor(() -> "c1".equals(reader.comicBook.getCover().getChapterId()) && reader.getPageCount() == 4);
            assertEquals("c1", reader.chapterId);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The shelf opens the last chapter, c2, whose answer names c1 before it and none after: Next is off, and after a
     * finger drags the page slider, Previous still opens c1.
     */
    @Test
    public void aFingerOnPreviousAfterASliderDragOpensThePreviousChapter() throws Exception {
        chapterList = CHAPTERS;
        shelfChapter = "c2";
        c1Next = "<PrevChapter><chapterID>c1</chapterID></PrevChapter>";
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/drag-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4 && reader.chapterGridView.getChapters() != null
                    && reader.chapterGridView.getChapters().size() == 2);
            chapterXml = chapterXml.replace("<chapterID>c2<", "<chapterID>c1<").replace(c1Next, "");
            host.AppLauncher.tap(reader.comicPlayer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View bar = reader.findViewById(R.id.indicator_bar_portrait);
            assertFalse(bar.findViewById(R.id.nextchapter_button).isEnabled());
            View slider = bar.findViewById(R.id.seek_control_panel_seekbar);
            int[] at = new int[2];
            slider.getLocationInWindow(at);
            float y = at[1] + slider.getHeight() / 2f;
            host.AppLauncher.drag(reader.getWindow().getDecorView(), at[0] + slider.getWidth() * 0.4f, y, at[0] + slider.getWidth() * 0.7f, y);
            host.AppLauncher.tap(bar.findViewById(R.id.prechapter_button));
            waitFor(() -> "c1".equals(reader.comicBook.getCover().getChapterId()));
            assertEquals("c1", reader.chapterId);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A finger on Next, which c1's answer names, opens c2; a finger then on Previous, which c2's answer names, opens c1
     * again at its first page (the player's pages, drawn once, are laid out anew).
     */
    @Test
    public void aFingerOnPreviousAfterNextOpensThePreviousChapter() throws Exception {
        c1Next = "<NextChapter><chapterID>c2</chapterID></NextChapter>";
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                openFromTheShelf("/prev-" + System.nanoTime() + "/");
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> reader.getPageCount() == 4);
            String c1 = chapterXml;
            chapterXml = c1.replace(c1Next, "").replace("<chapterID>c1<", "<chapterID>c2<")
                    .replace("</webpInfo>", "</webpInfo><PrevChapter><chapterID>c1</chapterID></PrevChapter>");
            host.AppLauncher.tap(reader.comicPlayer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            host.AppLauncher.snapshot(reader, "prev-c1");
            host.AppLauncher.tap(reader.findViewById(R.id.indicator_bar_portrait).findViewById(R.id.nextchapter_button));
            waitFor(() -> "c2".equals(reader.comicBook.getCover().getChapterId()) && reader.getPageCount() == 4);
            chapterXml = c1;
            host.AppLauncher.tap(reader.comicPlayer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            host.AppLauncher.tap(reader.findViewById(R.id.indicator_bar_portrait).findViewById(R.id.prechapter_button));
            waitFor(() -> "c1".equals(reader.comicBook.getCover().getChapterId()) && reader.getPageCount() == 4);

            assertEquals(1, reader.getCurrentPageNumber());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The page bar's next button opens the chapter after the one shown. */
    @Test
    public void thePageBarsNextButtonOpensTheNextChapter() throws Exception {
        ComicReaderWebp reader = openChapterTwo();

        new ComicIndicatorBarSecondaryListener(reader).onButtonClicked(ReaderAction.NEXTBUTTON);

        assertEquals("c3", reader.chapterId);
        assertTrue(reader.chapterSwitched);
    }

    /**
     * A chapter that could not load (the server knows none) says so (network error) and is asked for
     * again, with the book's chapter list, when the phone's network comes back.
     */
    @Test
    public void aChapterThatNeverLoadedIsAskedForAgainWhenTheNetworkComesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReaderWebp.class)
                .putExtra("CONTENT_ID_TAG", "b1").putExtra("CHAPTER_ID_TAG", "c1");
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                Robolectric.buildActivity(ComicReaderWebp.class, intent).setup();
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> saidNetworkError(reader));
            assertTrue(saidNetworkError(reader));
            assertFalse(reader.chapterLoaded);
            asked.clear();

            reader.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            waitFor(() -> asked.contains("getPartContent") && asked.contains("getChapterList"));
            assertTrue(asked.toString(), asked.contains("getPartContent") && asked.contains("getChapterList"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A finished download of the chapter shown turns the menu's download button off; one of another chapter does not. */
    @Test
    public void aFinishedDownloadOfTheChapterShownTurnsItsDownloadButtonOff() throws Exception {
        ComicReaderWebp reader = openChapterTwo();

        reader.sendBroadcast(new Intent("action_download_finishcom.ophone.reader.ui")
                .putExtra("contentID", "b1").putExtra("chapterID", "c3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.moreView.downloadButton.isEnabled());

        reader.sendBroadcast(new Intent("action_download_finishcom.ophone.reader.ui")
                .putExtra("contentID", "b1").putExtra("chapterID", "c2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.moreView.downloadButton.isEnabled());
    }

    /** A sign-in while the chapter's content has not come asks for it again. */
    @Test
    public void aChapterThatNeverLoadedIsAskedForAgainAfterASignIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReaderWebp.class)
                .putExtra("CONTENT_ID_TAG", "b1").putExtra("CHAPTER_ID_TAG", "c1");
        org.robolectric.android.controller.ActivityController<ComicReaderWebp> controller =
                Robolectric.buildActivity(ComicReaderWebp.class, intent).setup();
        ComicReaderWebp reader = controller.get();
        try {
            waitFor(() -> asked.contains("getPartContent"));
            assertFalse(reader.contentUpdated);
            asked.clear();

            reader.sendBroadcast(new Intent("AUTHENTICATE_SUCCESScom.ophone.reader.ui"));

            waitFor(() -> asked.contains("getPartContent"));
            assertTrue(asked.toString(), asked.contains("getPartContent"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
