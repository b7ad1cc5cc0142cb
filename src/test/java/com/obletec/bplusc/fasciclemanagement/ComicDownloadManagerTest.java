package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.network.download.DownloadTaskManager;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.zip.GZIPOutputStream;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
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

    private final StringBuffer received = new StringBuffer();

    /** The portal's answer to a batch download of chapters c1 and c2: where their files are. */
    private String batchAnswer() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/zip?contentId=C7703&amp;chapterId=";
        return "<Response><BatchDownloadChapterRsp><DownloadContentList>"
                + "<DownloadInfo><url>" + url + "c1</url><size>100</size><contentType>2</contentType></DownloadInfo>"
                + "<DownloadInfo><url>" + url + "c2</url><size>100</size><contentType>2</contentType></DownloadInfo>"
                + "</DownloadContentList></BatchDownloadChapterRsp></Response>";
    }

    private ActivityController<ComicDownloadManager> controller;

    @Before
    public void setUp() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        // the chapter lists are cached in files that outlive a test
        ChapterListCache.getInstance().deleteChapterList("C7701");
        ChapterListCache.getInstance().deleteChapterList("C7702");
        ChapterListCache.getInstance().deleteChapterList("C7703");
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
                String action = exchange.getRequestHeaders().getFirst("Action");
                // the portal sends its answers gzipped
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(("batchDownloadChapter".equals(action) ? batchAnswer() : CHAPTERS).getBytes("UTF-8"));
                }
                byte[] body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
                exchange.getResponseHeaders().add("result-code", "0");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            // a chapter's file: a zip of one page
            server.createContext("/zip", exchange -> {
                received.append(exchange.getRequestURI()).append('\n');
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    out.putNextEntry(new ZipEntry("1.png"));
                    out.write(new byte[] {1, 2, 3});
                }
                byte[] body = zip.toByteArray();
                exchange.getResponseHeaders().add("Content-Range", "bytes 0-" + (body.length - 1) + "/" + body.length);
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=chapter.zip");
                exchange.sendResponseHeaders(206, body.length);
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

    /** Two chapters picked and downloaded by the download service are listed as downloaded. */
    @Test
    public void twoPickedChaptersDownloadAndAreListedAsDownloaded() throws Exception {
        freshDownloadTasks();
        portal(true);
        ComicDownloadManager manager = open("C7703");
        // a card with room for the chapters
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPreferences.setStorePosition("sdcard");
        new File(StorageManager.getStorageRoot()).mkdirs();
        ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
        controller.pause().resume();
        GridView chapters = (GridView) manager.findViewById(com.renvilia.reader.ui.R.id.chapters_list);
        GridView downloaded = (GridView) manager.findViewById(com.renvilia.reader.ui.R.id.downloaded_list);
        ServiceController<DownloadContentService> service = Robolectric.buildService(DownloadContentService.class).create();
        try {
            chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);
            chapters.performItemClick(chapters.getAdapter().getView(1, null, chapters), 1, 1);
            manager.findViewById(com.renvilia.reader.ui.R.id.btn_download).performClick();
            // the service fetched both chapters' files, and the manager lists them as downloaded
            Waits.waitFor(() -> deliverStarts(service) && downloaded.getAdapter().getCount() == 2);
            assertTrue(received.toString(), received.indexOf("chapterId=c1") >= 0 && received.indexOf("chapterId=c2") >= 0);
        } finally {
            service.destroy();
            DownloadRepository.getInstance().deleteDownloadsByBookId("C7703");
            freshDownloadTasks();
        }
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
        // the screen follows the download service from its next resume after the list loaded
        controller.pause().resume();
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
