package com.obletec.bplusc.reader;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.utils.AppConfig;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import host.Waits;

/**
 * The contents of a book: its chapters from the portal, by volume; a chapter opens in the reader,
 * and a comic's chapters picked for download are asked of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookChapterListTest {

    private static final String CHAPTERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount><VolumnInfoList>"
            + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>71</chapterID><chapterName>Dawn</chapterName><type>0</type>"
            + "<orderNum>1</orderNum></ChapterInfo>"
            + "<ChapterInfo><chapterID>72</chapterID><chapterName>Noon</chapterName><type>0</type>"
            + "<orderNum>2</orderNum></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private HttpServer server;

    private ActivityController<BookChapterList> controller;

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
    public void theBooksChaptersAreListedAndOneOpensInTheReader() throws Exception {
        serveChapters();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class)
                .putExtra("CONTENT_ID_TAG", "700700").putExtra("BOOK_NAME_TAG", "Sea Stories")
                .putExtra("CONTENT_TYPE_TAG", "1");
        controller = Robolectric.buildActivity(BookChapterList.class, intent).setup();
        BookChapterList page = controller.get();
        waitFor(() -> {
            ListView list = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 3;
        });
        ListView chapters = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);

        // the volume's header, then its two chapters
        View header = chapters.getChildAt(0);
        assertEquals("Volume 1", ((TextView) header.findViewById(com.renvilia.reader.ui.R.id.block_separator_comm)).getText().toString());
        int dawn = chapters.getAdapter().getCount() - 2;
        AppLauncher.tap(chapters.getChildAt(dawn - chapters.getFirstVisiblePosition()));

        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(com.obletec.reader.BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("700700", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("71", reader.getStringExtra("CHAPTER_ID_TAG"));
    }

    /** A comic's chapters picked with "select all" go to the server's batch download. */
    @Test
    public void theChaptersPickedForDownloadAreAskedOfTheServer() throws Exception {
        StringBuffer received = new StringBuffer();
        // a card with room for the chapters (the download checks the free space first)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StorageManager.getStorageRoot()).mkdirs();
        ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            try (InputStream in = exchange.getRequestBody()) {
                received.append(action + ' ' + new String(in.readAllBytes(), "UTF-8") + '\n');
            }
            boolean list = "getChapterList".equals(action);
            byte[] body = gzip(list ? CHAPTERS.replace("<type>0</type>", "<type>0</type><chapterSize>1KB</chapterSize>") : "");
            exchange.getResponseHeaders().add("result-code", list ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class)
                .putExtra("CONTENT_ID_TAG", "700701").putExtra("BOOK_NAME_TAG", "Sea Comics")
                .putExtra("CONTENT_TYPE_TAG", "2");
        controller = Robolectric.buildActivity(BookChapterList.class, intent).setup();
        BookChapterList page = controller.get();
        waitFor(() -> page.pendingDownloadCount == 2);

        AppLauncher.tap(page.selectAllText);
        AppLauncher.tap(page.downloadButton);

        waitFor(() -> received.indexOf("batchDownloadChapter ") >= 0);
        String request = received.substring(received.indexOf("batchDownloadChapter "));
        assertTrue(request, request.contains("<bookId>700701</bookId><ChapterIdList><chapterId>71-72</chapterId></ChapterIdList>"));
    }

    /** The chapter the reader turns to (its order number) brings the list to the page of 200 that holds it: the server is asked from chapter 201. */
    @Test
    public void theReadersChapterNumberAsksForItsPage() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean list = "getChapterList".equals(exchange.getRequestHeaders().getFirst("Action"));
            if (list) {
                asked.add(exchange.getRequestURI().getQuery());
            }
            byte[] body = gzip(list ? CHAPTERS : "");
            exchange.getResponseHeaders().add("result-code", list ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class)
                .putExtra("CONTENT_ID_TAG", "700702").putExtra("BOOK_NAME_TAG", "Long Stories")
                .putExtra("CONTENT_TYPE_TAG", "1");
        controller = Robolectric.buildActivity(BookChapterList.class, intent).setup();
        BookChapterList page = controller.get();
        waitFor(() -> !asked.isEmpty());

        page.sendBroadcast(new Intent("BROADCAST_ORDER_NUM").putExtra("ORDER_NUM", 250));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(2, page.pageNum);
        waitFor(() -> asked.stream().anyMatch(q -> q.contains("start=201&count=200")));
    }

    /** A comic chapter the download service reports as downloaded shows its "downloaded" mark in place of its tick box. */
    @Test
    public void aChapterReportedDownloadedIsMarkedSo() throws Exception {
        serveChapters();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class)
                .putExtra("CONTENT_ID_TAG", "700703").putExtra("BOOK_NAME_TAG", "More Comics")
                .putExtra("CONTENT_TYPE_TAG", "2");
        controller = Robolectric.buildActivity(BookChapterList.class, intent).setup();
        BookChapterList page = controller.get();
        // the list is laid out when the portal's answer comes
        waitFor(() -> page.pendingDownloadCount == 2 && page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view) != null);
        ListView chapters = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
        // the rows on screen, as a layout pass makes them
        chapters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chapters.layout(0, 0, 1080, 1920);
        View mark = chapters.findViewWithTag("72");
        assertEquals(View.GONE, mark.getVisibility());

        DownloadItem done = new DownloadItem();
        done.keyword = "72";
        page.sendBroadcast(new Intent("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui").putExtra("downloadData", done));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, mark.getVisibility());
    }

    /** The portal, answering the chapter list with CHAPTERS and anything else with -1. */
    private void serveChapters() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean list = "getChapterList".equals(exchange.getRequestHeaders().getFirst("Action"));
            byte[] body = gzip(list ? CHAPTERS : "");
            exchange.getResponseHeaders().add("result-code", list ? "0" : "-1");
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
}
