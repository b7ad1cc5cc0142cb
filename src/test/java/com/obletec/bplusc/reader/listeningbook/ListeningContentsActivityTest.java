package com.obletec.bplusc.reader.listeningbook;


import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obletec.bplusc.reader.listeningbook.download.ListeningDownloadManagerActivity;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.AppConfig;
import com.obletec.utils.LooperThread;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

/** The contents page of a listening book (opened from its detail page): its chapters, played or downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ListeningContentsActivityTest {

    private static final String CHAPTERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount><VolumnInfoList>"
            + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>a1</chapterID><chapterName>Dawn</chapterName><type>0</type>"
            + "<orderNum>1</orderNum></ChapterInfo>"
            + "<ChapterInfo><chapterID>a2</chapterID><chapterName>Noon</chapterName><type>0</type>"
            + "<orderNum>2</orderNum></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private HttpServer server;

    private final List<String> listQueries = new CopyOnWriteArrayList<>();

    private ActivityController<ListeningContentsActivity> controller;

    private ListeningContentsActivity page;

    private ListView rows;

    @Before
    public void openContents() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean list = "getChapterList".equals(exchange.getRequestHeaders().getFirst("Action"));
            if (list) {
                listQueries.add(exchange.getRequestURI().getQuery());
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
        // every test loads the list from the server, not from the list an earlier test saved
        ChapterListCache.getInstance().deleteChapterList("500500");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningContentsActivity.class)
                .putExtra("CONTENT_ID_TAG", "500500").putExtra("CONTENT_TYPE_TAG", "1")
                .putExtra("BOOK_NAME_TAG", "Sea Stories");
        controller = Robolectric.buildActivity(ListeningContentsActivity.class, intent).setup();
        page = controller.get();
        rows = (ListView) page.findViewById(R.id.listening_contents_list);
        awaitWorker();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        // the screen's load and save tasks run on the app's shared worker thread: they end before
        // the screen is closed, as a task that outlives the screen finds its loader released
        awaitWorker();
        controller.pause().stop().destroy();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** Waits until the app's worker thread has run what was posted to it before. */
    private static void awaitWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        LooperThread.getInstance().post(done::countDown);
        assertTrue("worker busy", done.await(60, TimeUnit.SECONDS));
    }

    @Test
    public void aListedChapterPlaysInTheListeningScreen() {
        assertEquals("Noon", rows.getAdapter().getItem(1));

        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.tap(rows.getChildAt(1 - rows.getFirstVisiblePosition()));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ListeningBookActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("500500", started.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("a2", started.getStringExtra("CHAPTER_ID_TAG"));
    }

    @Test
    public void theDownloadButtonOpensTheBooksDownloadPageAsAListeningBook() {
        AppLauncher.tap(page.findViewById(R.id.listening_contents_download));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ListeningDownloadManagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("500500", started.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("5", started.getStringExtra("CONTENT_TYPE_TAG"));
    }

    @Test
    public void aRetryAfterALaterPageFailedAsksForThatPageAgain() throws Exception {
        // the first page has loaded and the second (chapters 1001 on) failed; the user retries
        ChapterListLoader loader = new ChapterListLoader(page, "500500");
        loader.pageIndex = 2;
        new ChapterListRetryListener(loader).resendRequest(true);

        waitFor(() -> loader.getChapterList() != null);
        assertTrue(listQueries.toString(), listQueries.get(listQueries.size() - 1).contains("start=1001&"));
        awaitWorker();
        loader.release();
    }
}
