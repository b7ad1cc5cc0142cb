package com.obletec.bplusc.fasciclemanagement;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.AppLauncher;
import host.Waits;

/** The chapter catalog of a comic: its chapters from the portal; a chapter opens in the reader, the button opens the downloads. */
@RunWith(RobolectricTestRunner.class)
public class ComicChapterCatalogActivityTest {

    private static final String CHAPTERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount><VolumnInfoList>"
            + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>k1</chapterID><chapterName>Dawn</chapterName><type>0</type>"
            + "<orderNum>1</orderNum><chapterSize>1.5KB</chapterSize></ChapterInfo>"
            + "<ChapterInfo><chapterID>k2</chapterID><chapterName>Noon</chapterName><type>0</type>"
            + "<orderNum>2</orderNum><chapterSize>2MB</chapterSize></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private HttpServer server;

    /** The portal's chapter list (the two chapters, unless a test gives another). */
    private volatile String chapterList = CHAPTERS;

    private ActivityController<ComicChapterCatalogActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        // the chapter lists are cached in files that outlive a test
        ChapterListCache.getInstance().deleteChapterList("C7703");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = gzip(chapterList);
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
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

    @Test
    public void aChapterOfTheCatalogOpensInTheReaderAndTheButtonOpensTheDownloads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicChapterCatalogActivity.class)
                .putExtra("CONTENT_ID_TAG", "C7703").putExtra("BOOK_NAME_TAG", "Sky Comic").putExtra("CONTENT_TYPE_TAG", "2");
        controller = Robolectric.buildActivity(ComicChapterCatalogActivity.class, intent).setup();
        ComicChapterCatalogActivity catalog = controller.get();
        waitFor(() -> catalog.adapter != null);

        GridView grid = (GridView) catalog.findViewById(com.renvilia.reader.ui.R.id.chapters_list);
        assertEquals(2, grid.getAdapter().getCount());
        ChapterItem second = (ChapterItem) grid.getAdapter().getItem(1);
        AppLauncher.tap(grid.getChildAt(1));
        Intent reader = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ComicReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("C7703", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals(second.chapterId, reader.getStringExtra("CHAPTER_ID_TAG"));

        ViewGroup download = (ViewGroup) catalog.findViewById(com.renvilia.reader.ui.R.id.button_download);
        assertEquals("Download", ((TextView) download.getChildAt(0)).getText().toString());
        AppLauncher.tap(download);
        Intent downloads = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ComicDownloadManager.class.getName(), downloads.getComponent().getClassName());
        assertEquals("C7703", downloads.getStringExtra("CONTENT_ID_TAG"));
    }

    /**
     * A comic of 1,050 chapters lists them by hundreds under a row of tabs; a finger drags the row to
     * its last tab, "1001-1050", and the list shows those 50 chapters, that tab marked.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theLastGroupTabIsReachedByDraggingTheRow() throws Exception {
        StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><GetChapterListRsp>"
                + "<totalRecordCount>1050</totalRecordCount><VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>");
        for (int i = 1; i <= 1050; i++) {
            list.append("<ChapterInfo><chapterID>k").append(i).append("</chapterID><chapterName>Part ").append(i)
                    .append("</chapterName><type>0</type><orderNum>").append(i).append("</orderNum><chapterSize>1MB</chapterSize></ChapterInfo>");
        }
        chapterList = list.append("</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicChapterCatalogActivity.class)
                .putExtra("CONTENT_ID_TAG", "C7703").putExtra("BOOK_NAME_TAG", "Sky Comic").putExtra("CONTENT_TYPE_TAG", "2");
        controller = Robolectric.buildActivity(ComicChapterCatalogActivity.class, intent).setup();
        ComicChapterCatalogActivity catalog = controller.get();
        waitFor(() -> catalog.adapter != null);
        android.view.View row = catalog.findViewById(com.renvilia.reader.ui.R.id.group_scroll_layout);

        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        AppLauncher.drag(catalog.getWindow().getDecorView(), at[0] + row.getWidth() - 5, y, at[0] + 5, y);
        // the row's fling runs out over the frames a phone draws meanwhile
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        android.view.View window = catalog.getWindow().getDecorView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        ViewGroup tabs = (ViewGroup) catalog.findViewById(com.renvilia.reader.ui.R.id.group_items_layout);
        TextView last = (TextView) tabs.getChildAt(tabs.getChildCount() - 1);
        assertEquals("1001-1050", last.getText().toString());
        AppLauncher.tap(last);
        GridView grid = (GridView) catalog.findViewById(com.renvilia.reader.ui.R.id.chapters_list);
        assertEquals(50, grid.getAdapter().getCount());
        TextView first = (TextView) tabs.getChildAt(0);
        assertTrue(last.isActivated() && !first.isActivated());
        org.junit.Assert.assertNotEquals(first.getCurrentTextColor(), last.getCurrentTextColor());
    }

    /** A running comic of 300 chapters (its latest chapter named) opens newest first, at the tab "300-201". */
    @Test
    public void aRunningComicOfThreeHundredChaptersOpensAtItsNewestHundred() throws Exception {
        StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><GetChapterListRsp>"
                + "<totalRecordCount>300</totalRecordCount><LastestChapter><chapterID>k300</chapterID></LastestChapter>"
                + "<VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>");
        for (int i = 1; i <= 300; i++) {
            list.append("<ChapterInfo><chapterID>k").append(i).append("</chapterID><chapterName>Part ").append(i)
                    .append("</chapterName><type>0</type><orderNum>").append(i).append("</orderNum><chapterSize>1MB</chapterSize></ChapterInfo>");
        }
        chapterList = list.append("</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicChapterCatalogActivity.class)
                .putExtra("CONTENT_ID_TAG", "C7703").putExtra("BOOK_NAME_TAG", "Sky Comic").putExtra("CONTENT_TYPE_TAG", "2");
        controller = Robolectric.buildActivity(ComicChapterCatalogActivity.class, intent).setup();
        ComicChapterCatalogActivity catalog = controller.get();
        waitFor(() -> catalog.adapter != null);
        assertEquals(100, ((GridView) catalog.findViewById(com.renvilia.reader.ui.R.id.chapters_list)).getAdapter().getCount());
        TextView first = (TextView) ((ViewGroup) catalog.findViewById(com.renvilia.reader.ui.R.id.group_items_layout)).getChildAt(0);
        assertEquals("300-201", first.getText().toString());
        assertTrue(first.isActivated());
    }

    /**
     * The catalog opened again shows its chapters once they are cached (from the second opening the cache is asked
     * whether it still holds, from the third its answer comes at once).
     */
    @Test
    public void theCatalogOpenedAgainShowsTheCachedChapters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicChapterCatalogActivity.class)
                .putExtra("CONTENT_ID_TAG", "C7703").putExtra("BOOK_NAME_TAG", "Sky Comic").putExtra("CONTENT_TYPE_TAG", "2");
        for (int opening = 1; opening <= 3; opening++) {
            controller = Robolectric.buildActivity(ComicChapterCatalogActivity.class, intent).setup();
            ComicChapterCatalogActivity catalog = controller.get();
            waitFor(() -> catalog.adapter != null);
            Waits.waitForCacheCheck();
            assertEquals(2, ((GridView) catalog.findViewById(com.renvilia.reader.ui.R.id.chapters_list)).getChildCount());
            controller.pause().stop().destroy();
            controller = null;
        }
    }
}
