package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import host.RealTabHost;
import host.Waits;

/** The download manager of a comic: the book's chapters from the portal, listed to download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ComicDownloadManagerTest {

    private static final String CHAPTERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetChapterListRsp><totalRecordCount>3</totalRecordCount><VolumnInfoList>"
            + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>c1</chapterID><chapterName>Dawn</chapterName><type>0</type>"
            + "<orderNum>1</orderNum><chapterSize>1.5KB</chapterSize></ChapterInfo>"
            + "<ChapterInfo><chapterID>c2</chapterID><chapterName>Noon</chapterName><type>0</type>"
            + "<orderNum>2</orderNum><chapterSize>2MB</chapterSize></ChapterInfo>"
            + "<ChapterInfo><chapterID>c3</chapterID><chapterName>Dusk</chapterName><type>1</type>"
            + "<orderNum>3</orderNum><chapterSize>1MB</chapterSize></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private HttpServer server;

    private ActivityController<ComicDownloadManager> controller;

    @Before
    public void setUp() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        // the chapter lists are cached in files that outlive a test
        ChapterListCache.getInstance().deleteChapterList("C7701");
        ChapterListCache.getInstance().deleteChapterList("C7702");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop(0);
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** The portal on this machine: it answers the chapter list, or nothing answers there. */
    private void portal(boolean answering) throws Exception {
        int port;
        if (answering) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // the portal sends its answers gzipped
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(CHAPTERS.getBytes("UTF-8"));
                }
                byte[] body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
                exchange.getResponseHeaders().add("result-code", "0");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            Waits.takeTrackLogs(server);
            server.start();
            port = server.getAddress().getPort();
        } else {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
    }

    private ComicDownloadManager open(String contentId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDownloadManager.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", "Sky Comic");
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        controller = Robolectric.buildActivity(ComicDownloadManager.class, intent).setup();
        ComicDownloadManager manager = controller.get();
        // the answer comes on the network threads
        for (int i = 0; i < 100 && !manager.isFinishing() && manager.allChapters.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void theBooksChaptersAreListedToDownload() throws Exception {
        portal(true);
        ComicDownloadManager manager = open("C7701");

        GridView chapters = (GridView) manager.findViewById(com.renvilia.reader.ui.R.id.chapters_list);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals(3, manager.allChapters.size());
        // sizes are read from their labels, and the paid chapter is told apart
        assertEquals(1536, manager.allChapters.get(0).chapterSize);
        assertEquals(2 * 1024 * 1024, manager.allChapters.get(1).chapterSize);
        assertTrue(manager.allChapters.get(0).isFree);
        assertFalse(manager.allChapters.get(2).isFree);
    }

    @Test
    public void withoutTheChapterListTheScreenClosesAndSaysSo() throws Exception {
        portal(false);
        ComicDownloadManager manager = open("C7702");

        assertTrue(manager.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    /** What the download service broadcasts about this comic's downloads. */
    private static void serviceSays(ComicDownloadManager manager, Intent broadcast) {
        manager.sendBroadcast(broadcast.setAction("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenChapterWaitsInTheDownloadsAndMovesToDownloadedWhenTheServiceFinishesIt() throws Exception {
        portal(true);
        ComicDownloadManager manager = open("C7701");
        GridView chapters = (GridView) manager.findViewById(com.renvilia.reader.ui.R.id.chapters_list);
        GridView downloading = (GridView) manager.findViewById(com.renvilia.reader.ui.R.id.downloading_list);
        GridView downloaded = (GridView) manager.findViewById(com.renvilia.reader.ui.R.id.downloaded_list);
        chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);

        // the service took the chosen chapters
        serviceSays(manager, new Intent().putExtra("START_BATCH_CHAPTERS_DOWNLOAD_FINISH", true));
        assertEquals(1, downloading.getAdapter().getCount());
        assertEquals(0, downloaded.getAdapter().getCount());

        // the service's report of a chapter (a page's download as DownloadContentController hands it on)
        DownloadItem done = new DownloadItem();
        done.name = "C7701";
        done.contentId = "C7701";
        done.groupId = "2";
        // the chapter as the screen asked for it
        done.keyword = manager.allChapters.get(0).chapterId;
        done.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
        serviceSays(manager, new Intent().putExtra("downloadData", done));
        assertEquals(0, downloading.getAdapter().getCount());
        assertEquals(1, downloaded.getAdapter().getCount());
    }
}
