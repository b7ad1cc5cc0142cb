package com.obletec.bplusc.reader.listeningbook.download;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.ListeningControlsTest;
import com.obletec.bplusc.reader.listeningbook.PlayerEngine;
import com.obletec.bplusc.reader.listeningbook.PlayerManager;
import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.bplusc.reader.listeningbook.ListeningSession;
import com.obletec.network.download.DownloadTaskManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import host.AppLauncher;
import host.Waits;

/** The download page of a listening book: its chapters from the portal, chosen and requested for download. */
@RunWith(RobolectricTestRunner.class)
public class ListeningDownloadManagerActivityTest {

    private static final String CHAPTERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount><VolumnInfoList>"
            + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>a1</chapterID><chapterName>Dawn</chapterName><type>0</type>"
            + "<orderNum>1</orderNum><chapterSize>2.1M</chapterSize></ChapterInfo>"
            + "<ChapterInfo><chapterID>a2</chapterID><chapterName>Noon</chapterName><type>0</type>"
            + "<orderNum>2</orderNum><chapterSize>1.5M</chapterSize></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private HttpServer server;

    private final StringBuffer received = new StringBuffer();

    /** The server's answer to a batch download request; none (an error) unless a test sets one. */
    private volatile String batchAnswer;

    private ActivityController<ListeningDownloadManagerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        // the download rows stay from test to test; each test starts with the book not downloaded
        DownloadRepository.getInstance().deleteDownloadsByBookId("500500");
    }

    /** Opens the download page of a two-chapter book served by a local portal. */
    private ListeningDownloadManagerActivity openPage() throws Exception {
        // a fresh process: no chapter task left queued in the download controller's or service's
        // list by an earlier test, where no download service ran to take it (the Download button
        // starts the task queued last again)
        DownloadContentController.instance = null;
        ReflectionHelpers.setStaticField(DownloadTaskManager.class, "instance", null);
        // a card with room for the chapters (the download controller checks the free space first)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StorageManager.getStorageRoot()).mkdirs();
        ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            boolean list = "getChapterList".equals(action);
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    request.write(buffer, 0, n);
                }
            }
            received.append(action).append(' ').append(exchange.getRequestURI()).append(' ')
                    .append(request.toString("UTF-8")).append('\n');
            boolean batch = "batchDownloadChapter".equals(action) && batchAnswer != null;
            boolean audio = "/audio".equals(exchange.getRequestURI().getPath());
            byte[] body = audio ? "ID3".getBytes("UTF-8") : gzip(list ? CHAPTERS : batch ? batchAnswer : "");
            exchange.getResponseHeaders().add("result-code", list || batch ? "0" : "-1");
            if (audio) {
                exchange.getResponseHeaders().add("Content-Range", "bytes 0-2/3");
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=chapter.mp3");
            }
            exchange.sendResponseHeaders(audio ? 206 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        // the listener chose a download quality before
        AppPreferences.setListeningChooseDownloadRate();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningDownloadManagerActivity.class)
                .putExtra("CONTENT_ID_TAG", "500500").putExtra("BOOK_NAME_TAG", "Sea Stories")
                .putExtra("CONTENT_TYPE_TAG", "5");
        controller = Robolectric.buildActivity(ListeningDownloadManagerActivity.class, intent).setup();
        ListeningDownloadManagerActivity page = controller.get();
        waitFor(() -> page.chapterInfo != null);
        // the volume's header and its two chapters are listed, nothing downloaded yet
        ListView rows = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals(2, page.selectedCount);
        return page;
    }

    @Test
    public void theTitleBarNamesThePageAsTheShelfsButtonDoes() throws Exception {
        ListeningDownloadManagerActivity page = openPage();
        assertEquals("Download manager", ((TextView) page.findViewById(com.renvilia.reader.ui.R.id.titlebar_text)).getText().toString());
    }

    /**
     * The list shows each volume under its name, and the chosen chapters are asked of the server in
     * one batch download request.
     */
    @Test
    public void theChosenChaptersAreRequestedFromTheServer() throws Exception {
        ListeningDownloadManagerActivity page = openPage();
        ListView rows = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
        shadowOf(Looper.getMainLooper()).idle();
        TextView volume = (TextView) rows.getChildAt(0).findViewById(com.renvilia.reader.ui.R.id.block_separator_comm);
        assertTrue(volume != null && volume.isShown() && volume.getHeight() > 0);
        assertEquals("Volume 1", volume.getText().toString());
        AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.tv_select_all));
        assertEquals(2, page.chapterListData.getBooks().size());
        AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.tv_download));

        // one batch download request names both chosen chapters of the book
        waitFor(() -> received.indexOf("batchDownloadChapter ") >= 0);
        String request = received.substring(received.indexOf("batchDownloadChapter "));
        assertTrue(request, request.contains("<bookId>500500</bookId>")
                && request.contains("<chapterId>a1-a2</chapterId>"));
    }

    /**
     * When the download service has added the chosen chapters (its "task added" broadcast), the
     * page shows them as downloads and forgets the choice.
     */
    @Test
    public void theAddedChaptersAreShownAsDownloads() throws Exception {
        ListeningDownloadManagerActivity page = openPage();
        int port = server.getAddress().getPort();
        batchAnswer = "<Response><BatchDownloadChapterRsp><DownloadContentList><DownloadInfo>"
                + "<url>http://127.0.0.1:" + port + "/audio?contentId=500500&amp;chapterId=a1</url>"
                + "<size>3</size><contentType>5</contentType></DownloadInfo></DownloadContentList>"
                + "</BatchDownloadChapterRsp></Response>";
        ListView rows = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
        tick(rows, 1);
        AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.tv_download));

        waitFor(() -> rows.getAdapter().getView(1, null, rows)
                .findViewById(com.renvilia.reader.ui.R.id.checkbox_chapter_select).getVisibility() == View.GONE);
        assertTrue(page.chapterListData.getBooks().isEmpty());
        assertEquals(page.getString(com.renvilia.reader.ui.R.string.download),
                ((TextView) page.findViewById(com.renvilia.reader.ui.R.id.tv_download)).getText().toString());
    }

    /**
     * Two chapters chosen: their audio comes from the server, the title bar's button lists them as
     * downloaded, and a finger on one's row has the listening service play its file.
     */
    @Test
    public void theChosenChaptersAreDownloadedAndPlayOffline() throws Exception {
        ListeningDownloadManagerActivity page = openPage();
        String audio = "http://127.0.0.1:" + server.getAddress().getPort() + "/audio?contentId=500500&amp;chapterId=";
        batchAnswer = "<Response><BatchDownloadChapterRsp><DownloadContentList>"
                + "<DownloadInfo><url>" + audio + "a1</url><size>3</size><contentType>5</contentType></DownloadInfo>"
                + "<DownloadInfo><url>" + audio + "a2</url><size>3</size><contentType>5</contentType></DownloadInfo>"
                + "</DownloadContentList></BatchDownloadChapterRsp></Response>";
        AppPreferences.setStorePosition("sdcard");
        ServiceController<DownloadContentService> service = Robolectric.buildService(DownloadContentService.class).create();
        ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class).create();
        try {
            AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.tv_select_all));
            AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.tv_download));
            waitFor(() -> deliverStarts(service) && finished("a1") && finished("a2"));
            assertTrue(received.toString(), received.indexOf("/audio?contentId=500500&chapterId=a1 ") >= 0
                    && received.indexOf("/audio?contentId=500500&chapterId=a2 ") >= 0);

            // the rows as the table keeps them, as the app reads them once started again (the
            // database session keeps the entities written in this run, fields it does not store too)
            DatabaseManager.getDaoSession().getDownloadDao().detachAll();
            // the title bar's button says Delete, and a finger on its word lists the downloads
            TextView close = (TextView) page.findViewById(com.renvilia.reader.ui.R.id.tv_close);
            assertEquals(page.getString(com.renvilia.reader.ui.R.string.delete), close.getText().toString());
            AppLauncher.tap(close);
            assertEquals(page.getString(com.obletec.web.R.string.complete), close.getText().toString());
            ListView rows = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
            assertEquals(2, rows.getAdapter().getCount());
            DownloadItem chapter = (DownloadItem) rows.getAdapter().getItem(1);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter.updateText), new ShadowMediaPlayer.MediaInfo(3600000, 0));
            AppLauncher.tap(rows.getChildAt(1 - rows.getFirstVisiblePosition()).findViewById(com.renvilia.reader.ui.R.id.tv_chapter_name));
            // the list clicks the row once it has shown pressed (64 ms), between the frames of the
            // page's animations
            Intent opened = null;
            for (int i = 0; i < 100 && (opened = shadowOf(page).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            ListeningBookActivity screen = Robolectric.buildActivity(ListeningBookActivity.class, opened).setup().get();
            PlayerEngine[] engine = new PlayerEngine[1];
            waitFor(() -> ListeningControlsTest.deliverStarts(player) && (engine[0] = ListeningBookManager.getInstance().controller) != null
                    && engine[0].isPlaying() && engine[0].getOfflinePlayer() != null
                    && chapter.updateText.equals(engine[0].getCurrentTrack().getLocalPath()));
            // the screen names the book as the download row keeps it
            assertEquals("《Sea Stories》", ((TextView) screen.findViewById(com.renvilia.reader.ui.R.id.page_bookname)).getText().toString());
        } finally {
            ListeningSession.getInstance().stopChapter();
            PlayerManager.getInstance().getPlayer().setCurrentChapter(null);
            player.destroy();
            service.destroy();
        }
    }

    /**
     * A second download on the page, after the first one finished, downloads its chapter too: the
     * Download button restarted the first request's finished task and crashed.
     */
    @Test
    public void aSecondDownloadAfterAFinishedOneDownloadsItsChapter() throws Exception {
        ListeningDownloadManagerActivity page = openPage();
        String audio = "http://127.0.0.1:" + server.getAddress().getPort() + "/audio?contentId=500500&amp;chapterId=";
        AppPreferences.setStorePosition("sdcard");
        ServiceController<DownloadContentService> service = Robolectric.buildService(DownloadContentService.class).create();
        ListView rows = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
        try {
            for (String chapter : new String[] {"a1", "a2"}) {
                batchAnswer = "<Response><BatchDownloadChapterRsp><DownloadContentList><DownloadInfo><url>" + audio + chapter
                        + "</url><size>3</size><contentType>5</contentType></DownloadInfo></DownloadContentList></BatchDownloadChapterRsp></Response>";
                tick(rows, "a1".equals(chapter) ? 1 : 2);
                AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.tv_download));
                // the download has ended once its task left the service's list
                waitFor(() -> deliverStarts(service) && finished(chapter)
                        && DownloadTaskManager.getInstance().findTasksByContentId("500500").isEmpty());
            }
            assertTrue(finished("a1"));
        } finally {
            service.destroy();
        }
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

    /** The chapter's row is finished and names its file (the service writes the two one after the other). */
    private static boolean finished(String chapterId) {
        DownloadItem row = BookDatabaseManager.getInstance().getBookByKey("500500", chapterId);
        return row != null && row.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal() && row.updateText != null;
    }

    @Test
    public void tickingChaptersOneByOneCountsThemOnTheDownloadButton() throws Exception {
        ListeningDownloadManagerActivity page = openPage();
        ListView rows = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
        TextView download = (TextView) page.findViewById(com.renvilia.reader.ui.R.id.tv_download);
        TextView selectAll = (TextView) page.findViewById(com.renvilia.reader.ui.R.id.tv_select_all);

        tick(rows, 1);
        assertEquals("Download(1)", download.getText().toString());
        assertEquals(page.getString(com.obletec.web.R.string.chapterlist_download_select_all), selectAll.getText().toString());
        // with every chapter ticked, the bar offers to cancel them all
        tick(rows, 2);
        assertEquals("Download(2)", download.getText().toString());
        assertEquals(page.getString(com.obletec.web.R.string.chapterlist_download_cacel_all), selectAll.getText().toString());
        // unticking one goes back to select-all
        tick(rows, 1);
        assertEquals("Download(1)", download.getText().toString());
        assertEquals(page.getString(com.obletec.web.R.string.chapterlist_download_select_all), selectAll.getText().toString());
        assertEquals(1, page.chapterListData.getBooks().size());
    }

    /** A reader's chapter number (BROADCAST_ORDER_NUM) turns the list to the page of 200 that holds it. */
    @Test
    public void theReadersChapterTurnsTheListToItsPage() throws Exception {
        ListeningDownloadManagerActivity page = openPage();
        int first = received.indexOf("getChapterList ");

        page.sendBroadcast(new Intent("BROADCAST_ORDER_NUM").putExtra("ORDER_NUM", 201));

        waitFor(() -> received.lastIndexOf("getChapterList ") > first);
        String request = received.substring(received.lastIndexOf("getChapterList "));
        assertTrue(request, request.contains("start=201&"));
    }

    /**
     * A chapter whose download the download service recorded meanwhile shows as a download when
     * the page comes back.
     */
    @Test
    public void aChapterRecordedForDownloadShowsAsADownloadWhenThePageComesBack() throws Exception {
        ListeningDownloadManagerActivity page = openPage();
        DownloadItem row = new DownloadItem();
        row.name = "500500";
        row.keyword = "a1";
        row.name2 = "Sea Stories Dawn";
        row.statusIndex = DownloadState.DOWNLOAD_WAIT.ordinal();
        BookShelfManager2.getInstance().insertBook(row);

        controller.pause().resume();

        ListView rows = (ListView) page.findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows)
                .findViewById(com.renvilia.reader.ui.R.id.checkbox_chapter_select).getVisibility());
        assertEquals(View.VISIBLE, rows.getAdapter().getView(2, null, rows)
                .findViewById(com.renvilia.reader.ui.R.id.checkbox_chapter_select).getVisibility());
    }

    /** A finger on the check box of the chapter's row, where the list shows it. */
    private static void tick(ListView rows, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        AppLauncher.tap(row.findViewById(com.renvilia.reader.ui.R.id.checkbox_chapter_select));
    }
}
