package com.obletec.bplusc.reader;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import host.Waits;

/** The comic reader's chapter list: the comic's chapters from the portal, and the one chosen opens in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ChapterGridViewTest {

    private static final String CHAPTERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount><VolumnInfoList>"
            + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>g1</chapterID><chapterName>Dawn</chapterName><type>0</type>"
            + "<orderNum>1</orderNum><chapterSize>1.5KB</chapterSize></ChapterInfo>"
            + "<ChapterInfo><chapterID>g2</chapterID><chapterName>Noon</chapterName><type>0</type>"
            + "<orderNum>2</orderNum><chapterSize>2MB</chapterSize></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private static final String BOOKMARKS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetContentBookmarkRsp><totalRecordCount>1</totalRecordCount><BookmarkList>"
            + "<Bookmark><bookmarkID>m1</bookmarkID><chapterID>g2</chapterID><chapterName>Noon</chapterName>"
            + "<position>3</position></Bookmark></BookmarkList></GetContentBookmarkRsp></Response>";

    private HttpServer server;
    /** The portal's chapter list (the two chapters, unless a test gives another). */
    private volatile String chapterList = CHAPTERS;
    private final AtomicInteger received = new AtomicInteger();
    private final AtomicInteger answered = new AtomicInteger();
    /** Answers to a request for the content of chapter g2. */
    private final AtomicInteger chapterTwoAnswered = new AtomicInteger();
    private ActivityController<ComicReader> controller;

    @After
    public void tearDown() {
        LoginManager2.setState(-1);
        LoginManager2.clearLoginState();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** The comic G7701 opened at chapter g1, its portal a local server. */
    private ComicReader open() throws Exception {
        // a phone on a mobile network (Robolectric's default network has no type name)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        ChapterListCache.getInstance().deleteChapterList("G7701");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.incrementAndGet();
            String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            String action = exchange.getRequestHeaders().getFirst("Action");
            boolean list = "getChapterList".equals(action);
            boolean marks = "getContentBookmark".equals(action);
            byte[] body = gzip(list ? chapterList : marks ? BOOKMARKS : "");
            exchange.getResponseHeaders().add("result-code", list || marks ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            answered.incrementAndGet();
            if (request.contains("<chapterId>g2</chapterId>")) {
                chapterTwoAnswered.incrementAndGet();
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReader.class)
                .putExtra("CONTENT_ID_TAG", "G7701").putExtra("CHAPTER_ID_TAG", "g1").putExtra("BOOKNAME_TAG", "Harbour");
        controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        return controller.get();
    }

    @Test
    public void theComicsChaptersAreListedAndTheOneChosenOpens() throws Exception {
        ComicReader reader = open();
        GridView chapters = (GridView) reader.findViewById(R.id.chapters_list);
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 2);

        openChapters(reader);
        AppLauncher.tap(chapters.getChildAt(1 - chapters.getFirstVisiblePosition()));

        assertEquals("g2", readerChapter(reader));
        // the reopened reader asks for the chapter, and again when its opening layer goes (a
        // message the click left on the main looper): let those answers come before the server
        // stops. All answered so far is no end: the second request is sent only then.
        waitFor(() -> chapterTwoAnswered.get() == 2 && answered.get() == received.get());
    }

    /** The user's way to the chapter list: a tap on the page brings the tool bar up, whose Contents opens the drawer. */
    private static void openChapters(ComicReader reader) {
        AppLauncher.tap(reader.findViewById(R.id.comic_main_layout));
        AppLauncher.tap(reader.findViewById(R.id.buttom_contents_layout));
        // the drawer slides in over the next frames (each frame's drawing moves it on)
        DrawerLayout drawer = (DrawerLayout) reader.findViewById(R.id.comic_main_drawer_layout);
        View chapters = reader.findViewById(R.id.chapter_main);
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(chapters); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(chapters));
    }

    /** The reader's chapter view (the title bar has a bookmark button of the same id). */
    private static ChapterGridView chapterView(android.view.View view) {
        if (view instanceof ChapterGridView) {
            return (ChapterGridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ChapterGridView found = chapterView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chapter the reader has open (a field of the comic part's reader). */
    private static String readerChapter(ComicReader reader) throws Exception {
        java.lang.reflect.Field field = ComicReader.class.getDeclaredField("chapterId");
        field.setAccessible(true);
        return (String) field.get(reader);
    }

    /** A signed-in reader's bookmark tab lists the comic's bookmarks that the portal keeps. */
    @Test
    public void theBookmarkTabListsThePortalsBookmarks() throws Exception {
        // as a sign-in's answer does: its type kept as the last login's, which the app's start reads
        // back on its worker thread (BookShelfInitializer's ShelfRefreshTask), maybe after this
        LoginManager2.setState(3);
        LoginManager2.getInstance().onLoginSuccess();
        ComicReader reader = open();
        ChapterGridView view = chapterView(reader.getWindow().getDecorView());
        ListView marks = view.bookmarkList;

        openChapters(reader);
        AppLauncher.tap(view.bookmarkTab);
        waitFor(() -> marks.getAdapter() != null && marks.getAdapter().getCount() == 1);

        assertEquals(android.view.View.VISIBLE, view.bookmarkLayout.getVisibility());
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> mark = (java.util.Map<String, Object>) marks.getAdapter().getItem(0);
        assertEquals("g2", mark.get("chapterID"));
        Thread.sleep(500);
        waitFor(() -> answered.get() == received.get());
    }

    /**
     * The drawer's Chapters tab shows the comic's chapters alone (no bookmark hint, no load failure
     * under them), and its Bookmark tab the comic's bookmarks in the chapters' place.
     */
    @Test
    public void eachTabShowsItsOwnListAlone() throws Exception {
        LoginManager2.setState(3);
        LoginManager2.getInstance().onLoginSuccess();
        ComicReader reader = open();
        ChapterGridView view = chapterView(reader.getWindow().getDecorView());
        GridView chapters = view.chaptersGrid;
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 2);

        openChapters(reader);
        assertTrue(shows(chapters.getChildAt(0)));
        assertFalse(shows(view.findViewById(R.id.book_mark_hint)));
        assertFalse(shows(view.findViewById(R.id.load_failed_button)));

        AppLauncher.tap(view.bookmarkTab);
        ListView marks = view.bookmarkList;
        waitFor(() -> marks.getAdapter() != null && marks.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(marks.getChildAt(0)));
        assertFalse(shows(chapters));
        assertFalse(shows(view.findViewById(R.id.load_failed_button)));
        Thread.sleep(500);
        waitFor(() -> answered.get() == received.get());
    }

    /** A comic whose first volume has no chapters yet: the next volume's chapters are listed. */
    @Test
    public void aVolumeWithoutChaptersLeavesTheOthersListed() throws Exception {
        chapterList = CHAPTERS.replace("<VolumnInfoList>", "<VolumnInfoList><VolumnInfo><volumnName>Extras</volumnName></VolumnInfo>");
        ComicReader reader = open();
        GridView chapters = (GridView) reader.findViewById(R.id.chapters_list);
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 2);
        Thread.sleep(500);
        waitFor(() -> answered.get() == received.get());
    }

    /** Whether a part of the view shows on its window. */
    private static boolean shows(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * A comic of 150 chapters: the drawer shows its group tabs, order and Download under the grid,
     * and a finger on the tab '101-150' lists those 50 chapters and shows that tab marked.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theSecondHundredOfALongComicIsReachedFromTheDrawer() throws Exception {
        StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><GetChapterListRsp>"
                + "<totalRecordCount>150</totalRecordCount><VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>");
        for (int i = 1; i <= 150; i++) {
            list.append("<ChapterInfo><chapterID>g").append(i).append("</chapterID><chapterName>Part ").append(i)
                    .append("</chapterName><type>0</type><orderNum>").append(i).append("</orderNum><chapterSize>1MB</chapterSize></ChapterInfo>");
        }
        chapterList = list.append("</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>").toString();
        ComicReader reader = open();
        ChapterGridView view = chapterView(reader.getWindow().getDecorView());
        GridView chapters = view.chaptersGrid;
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 100);

        openChapters(reader);
        assertTrue(shows(view.findViewById(R.id.button_download)));
        android.widget.TextView second = (android.widget.TextView) view.groupItemsLayout.getChildAt(1);
        assertEquals("101-150", second.getText().toString());
        AppLauncher.tap(second);
        assertEquals(50, chapters.getAdapter().getCount());
        android.widget.TextView first = (android.widget.TextView) view.groupItemsLayout.getChildAt(0);
        assertTrue(second.isActivated());
        assertFalse(first.isActivated());
        org.junit.Assert.assertNotEquals(first.getCurrentTextColor(), second.getCurrentTextColor());
        Thread.sleep(500);
        waitFor(() -> answered.get() == received.get());
    }
}
