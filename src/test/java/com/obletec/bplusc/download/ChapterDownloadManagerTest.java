package com.obletec.bplusc.download;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppLauncher;
import host.BindingContextShadow;
import host.Waits;

/** A downloaded comic chapter is completed from the server's chapter information. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class ChapterDownloadManagerTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        AppLauncher.application();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!"getChapterInfo".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = gzip("<Response><GetChapterInfoRsp><ChapterInfo><chapterID>c2</chapterID>"
                    + "<lrcUrl>http://127.0.0.1/c2.webp</lrcUrl><isShowLrc>1</isShowLrc>"
                    + "<PrevChapter><chapterID>c1</chapterID><chapterName>One</chapterName></PrevChapter>"
                    + "<NextChapter><chapterID>c3</chapterID><chapterName>Three</chapterName></NextChapter>"
                    + "</ChapterInfo></GetChapterInfoRsp></Response>");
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
        RequestServiceBinding.bind();
    }

    @After
    public void stopServer() {
        DownloadRepository.getInstance().deleteDownloadsByBookId("900900");
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    @Test
    public void aFinishedComicChapterKeepsItsNeighboursFromTheChapterInformation() throws Exception {
        // the chapter's row, as the download service stores it
        DownloadItem row = new DownloadItem();
        row.name = "900900";
        row.keyword = "c2";
        row.groupId = "2";
        row.name2 = "Sky Comic 2";
        row.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
        BookShelfManager2.getInstance().insertBook(row);

        // what the download service does when a comic chapter is done
        DownloadChapterUtil.create().applyFileInfo(row);

        waitFor(() -> {
            DownloadItem stored = BookDatabaseManager.getInstance().getBookByKey("900900", "c2");
            return stored != null && stored.subtitle != null;
        });
        DownloadItem stored = BookDatabaseManager.getInstance().getBookByKey("900900", "c2");
        // the previous and next chapters (id, id, name, name), as resumeIfNeeded reads them
        assertEquals("c1,c3,One,Three", stored.subtitle);
    }
}
