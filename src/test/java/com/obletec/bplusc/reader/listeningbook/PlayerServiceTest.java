package com.obletec.bplusc.reader.listeningbook;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.listenbook.BookInfo;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import host.Waits;

/**
 * The listening service's own player (the listening controller's and the mini player's): a chapter it
 * plays from the portal puts up the notification, whose next and previous buttons load the chapters
 * that the portal named beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private HttpServer server;

    /** The chapter ids asked for with getChapterInfo, in order. */
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    /** Requests the server has not answered yet. */
    private final AtomicInteger open = new AtomicInteger();

    private ServiceController<PlayerService> service;

    @Before
    public void playChapterTwo() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            open.incrementAndGet();
            String query = String.valueOf(exchange.getRequestURI());
            boolean info = "getChapterInfo".equals(exchange.getRequestHeaders().getFirst("Action"));
            if (info) {
                asked.add(query.replaceAll(".*chapterId=([^&]*).*", "$1"));
            }
            boolean second = info && query.contains("chapterId=s2");
            byte[] body = gzip(second ? "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>s2</chapterID>"
                    + "<chapterName>Noon</chapterName>"
                    + "<PrevChapter><chapterID>s1</chapterID><chapterName>Dawn</chapterName></PrevChapter>"
                    + "<NextChapter><chapterID>s3</chapterID><chapterName>Dusk</chapterName></NextChapter>"
                    + "</ChapterInfo></GetChapterInfoRsp></Response>" : "");
            exchange.getResponseHeaders().add("result-code", second ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } finally {
                open.decrementAndGet();
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        service = Robolectric.buildService(PlayerService.class, new Intent().setAction("start")).create();

        // the listening controller loads a chapter (as the mini player's play button does; the mini
        // player stands only in the layout of a screen that is out of the build)
        BookInfo book = new BookInfo();
        book.setContentId("700700");
        book.setBookName("Sea Stories");
        ListeningBookController.getInstance().loadChapter(book, "s2");
        waitFor(() -> ListeningBookManager.getInstance().getController().getCurrentTrack() != null);
        // the controller asks the media session to play; the session's callback plays on the service's
        // engine (Robolectric hands no transport call to the session, so the test makes that one call)
        ListeningBookManager.getInstance().controller.play2();
        waitFor(() -> "s2".equals(service.get().currentChapter == null ? null
                : service.get().currentChapter.getChapterId()));
        asked.clear();
    }

    @After
    public void tearDown() throws Exception {
        // the answers still on their way are handed on before the service and its controller go
        waitFor(() -> open.get() == 0);
        service.destroy();
        ListeningBookController.getInstance().release();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        // the download rows stay from test to test; each test starts with the book not downloaded
        DownloadRepository.getInstance().deleteDownloadsByBookId("700700");
    }

    @Test
    public void theNotificationsNextButtonLoadsTheNextChapter() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_notifaction_next_b+ccom.ophone.reader.ui"));

        waitFor(() -> !asked.isEmpty());
        assertEquals("s3", asked.get(0));
    }

    @Test
    public void theNotificationsPreviousButtonLoadsThePreviousChapter() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_notifaction_pre_b+ccom.ophone.reader.ui"));

        waitFor(() -> !asked.isEmpty());
        assertEquals("s1", asked.get(0));
    }

    /**
     * The audition of a chapter ends while the chapter itself was downloaded meanwhile (the download
     * service saved its row, and the downloader its file and finished state): the service goes on
     * with the downloaded chapter instead of the end tone.
     */
    @Test
    public void theEndOfAnAuditionGoesOnWithTheDownloadedChapter() throws Exception {
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "700700-s2.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        DownloadItem row = new DownloadItem();
        row.name = "700700";
        row.keyword = "s2";
        row.name2 = "Sea Stories Noon";
        row.updateText = audio.getPath();
        row.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
        BookShelfManager2.getInstance().insertBook(row);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_service_audition_played_completecom.ophone.reader.ui"));
        // the downloaded chapter plays (the controller then asks for its chapter info, as for any
        // chapter it loads); without it the end tone would play and nothing be asked
        waitFor(() -> !asked.isEmpty());
        assertEquals("s2", asked.get(0));
    }
}
