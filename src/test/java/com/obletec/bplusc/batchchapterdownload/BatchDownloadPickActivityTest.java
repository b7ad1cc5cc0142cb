package com.obletec.bplusc.batchchapterdownload;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.obletec.bplusc.bookshelf.ChapterDownloadDispatcher;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.storage.StorageManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import host.Waits;

/** Batch chapter download: the book's chapters from the portal, picked and asked for in one request. */
@RunWith(RobolectricTestRunner.class)
public class BatchDownloadPickActivityTest {

    /** Two free chapters not yet downloaded (order 0, price 0) and one already downloaded (order 1). */
    private static final String CHAPTERS = "<Response><GetBatchChapterListRsp><discount>1</discount><batchChapterInfoList>"
            + chapter("c1", "Dawn", "0") + chapter("c2", "Noon", "0") + chapter("c3", "Dusk", "1")
            + "</batchChapterInfoList></GetBatchChapterListRsp></Response>";

    private static String chapter(String id, String name, String order) {
        return "<ChapterInfo><chapterId>" + id + "</chapterId><chapterName>" + name + "</chapterName>"
                + "<chapterStatus>0</chapterStatus><chapterPrice>0</chapterPrice><chapterOrderSeq>" + order
                + "</chapterOrderSeq></ChapterInfo>";
    }

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private ActivityController<BatchDownloadPickActivity> controller;

    @Before
    public void startPortal() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        // a card with room for the chapters (the controller checks the free space first)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StorageManager.getStorageRoot()).mkdirs();
        ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            received.append(action).append(' ').append(body.toString("UTF-8")).append('\n');
            // the chapter list is answered; the download request is refused (no order), which ends it
            boolean list = "getBatchChapterList".equals(action);
            byte[] answer = gzip(list ? CHAPTERS : "");
            exchange.getResponseHeaders().add("result-code", list ? "0" : "9000");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void stopPortal() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        // the database outlives the test in this JVM
        DownloadRepository.getInstance().deleteDownloadsByBookId("B9902");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePickedChaptersAreAskedForFromThePortal() throws Exception {
        // as the reader's subscribe controller starts the screen
        HashMap<String, String> book = new HashMap<String, String>();
        book.put("contentID", "B9901");
        book.put("contentName", "Sky Book");
        book.put("contentType", "1");
        book.put("chapterID", "c1");
        ArrayList<Object> datas = new ArrayList<Object>();
        datas.add(DownloadContentController.createDownloadData(book, 5));
        Bundle extras = new Bundle();
        extras.putSerializable("datas", datas);
        extras.putInt("DownloadType", 5);
        extras.putString("contentType", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchDownloadPickActivity.class).putExtras(extras);
        controller = Robolectric.buildActivity(BatchDownloadPickActivity.class, intent).setup();
        BatchDownloadPickActivity page = controller.get();

        waitFor(() -> page.chapterGroups.size() == 1);
        assertTrue(received.toString(), received.toString().contains("<bookId>B9901</bookId>"));
        assertEquals(3, page.chapterGroups.get(0).getChapters().size());
        // the free chapters are picked at once; the downloaded one cannot be
        assertEquals(2, page.downloadableCount);
        assertEquals(2, page.selectedCount);
        // the group's "Free" badge shows its word whole
        android.widget.TextView badge = (android.widget.TextView) page.findViewById(com.renvilia.reader.ui.R.id.txt2);
        assertTrue(badge.getLayout().getHeight() <= badge.getHeight() - badge.getTotalPaddingTop() - badge.getTotalPaddingBottom());

        AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.btn_settleUp));
        waitFor(() -> received.indexOf("batchDownloadChapter2") >= 0);
        String request = received.substring(received.indexOf("batchDownloadChapter2"));
        assertTrue(request, request.contains("<bookId>B9901</bookId><ChapterIdList><chapterId>c1</chapterId><chapterId>c2</chapterId></ChapterIdList>"));
        assertFalse(request, request.contains("c3"));
    }

    /** A stored book charged by chapter whose pre-pack is finished: the shelf's download opens the pick screen with its own item of the book. */
    @Test
    public void theShelfsItemOfTheBookOpensItsChapters() throws Exception {
        DownloadItem book = new DownloadItem();
        book.name = "B9902";
        book.localId = "Sky Book";
        book.groupId = "1";
        book.progress = 2;
        book.freeFlag = "1";
        BookDatabaseManager.getInstance().insertBook(book);
        Activity shelf = Robolectric.setupActivity(Activity.class);
        new ChapterDownloadDispatcher(shelf).startDownload(book, 0);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BatchDownloadPickActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(BatchDownloadPickActivity.class, intent).setup();
        BatchDownloadPickActivity page = controller.get();

        waitFor(() -> page.chapterGroups.size() == 1);
        assertTrue(received.toString(), received.toString().contains("<bookId>B9902</bookId>"));
        assertEquals(2, page.selectedCount);
        // the chapters' group shows in the list: a finger's taps on it mark it whole, unpick its chapters, pick them again
        android.view.View group = page.findViewById(com.renvilia.reader.ui.R.id.txt);
        AppLauncher.tap(group);
        AppLauncher.tap(group);
        assertEquals(0, page.selectedCount);
        AppLauncher.tap(group);
        assertEquals(2, page.selectedCount);
        AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.btn_settleUp));
        waitFor(() -> received.indexOf("batchDownloadChapter2") >= 0);
        String request = received.substring(received.indexOf("batchDownloadChapter2"));
        assertTrue(request, request.contains("<bookId>B9902</bookId><ChapterIdList><chapterId>c1</chapterId><chapterId>c2</chapterId>"));
    }
}
