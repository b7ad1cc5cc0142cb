package com.obletec.bplusc.httpservice.service;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.db.model.ApkDownloadData;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import host.Waits;

/** A whole book's download: the portal gives the book's address (downloadContent), which the download service takes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadContentControllerTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private ServiceController<DownloadContentService> service;
    private int handed;

    @Before
    public void startPortal() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        // a card with room for the book (the controller checks the free space first)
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
            received.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI()).append(' ')
                    .append(action).append(' ').append(body.toString("UTF-8")).append('\n');
            byte[] answer;
            if ("downloadContent".equals(action)) {
                answer = gzip("<Response><DownloadContentRsp><DownloadInfo><url>" + book("/books/B7701.meb") + "</url><size>4</size>"
                        + "<mimeType>meb</mimeType></DownloadInfo></DownloadContentRsp></Response>");
                exchange.getResponseHeaders().add("result-code", "0");
            } else if (exchange.getRequestURI().getPath().startsWith("/books/")) {
                answer = "BOOK".getBytes("UTF-8");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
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
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        DownloadContentController.instance = null;
    }

    private String book(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Hands the download requests that the app started to the download service; gives their number. */
    private int deliverRequests() {
        int delivered = 0;
        Intent request;
        while ((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (request.getComponent() != null
                    && DownloadContentService.class.getName().equals(request.getComponent().getClassName())) {
                service.get().onStartCommand(request, 0, 1);
                delivered++;
            }
        }
        return delivered;
    }

    @Test
    public void aWholeBooksAddressFromThePortalGoesToTheDownloadService() throws Exception {
        // as a store page asks for a whole book (download type 1)
        HashMap<String, String> book = new HashMap<String, String>();
        book.put("contentID", "B7701");
        book.put("contentName", "Sky Book");
        book.put("contentType", "1");
        ArrayList<Object> datas = new ArrayList<Object>();
        datas.add(DownloadContentController.createDownloadData(book, 1));
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", datas);
        bundle.putInt("DownloadType", 1);
        bundle.putString("contentType", "1");

        service = Robolectric.buildService(DownloadContentService.class).create();
        DownloadContentController.getInstance(RuntimeEnvironment.getApplication()).startDownload(bundle);

        waitFor(() -> received.indexOf("downloadContent") >= 0);
        assertTrue(received.toString(), received.indexOf("contentId=B7701&") >= 0);
        // the answer's address goes to the download service, which keeps the book's download
        waitFor(() -> (handed += deliverRequests()) > 0);
        waitFor(() -> BookDatabaseManager.getInstance().getBookDetail("B7701") != null);
        assertEquals(book("/books/B7701.meb"), BookDatabaseManager.getInstance().getBookDetail("B7701").sourceUrl);
        // the service's download of the file ends before the server stops (this server names no
        // file, so it ends failed): its thread waits for the answer, which reaches it through the
        // main looper, and an answer left there when the test ends is lost with it
        waitFor(() -> BookDatabaseManager.getInstance().getBookDetail("B7701").statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal()
                || BookDatabaseManager.getInstance().getBookDetail("B7701").statusIndex == DownloadState.DOWNLOAD_FAIL.ordinal());
    }

    /** A chapter asked for again, already downloaded, is answered as downloading and not requested. */
    @Test
    public void aChapterAlreadyDownloadedIsNotRequestedAgain() throws Exception {
        // the chapter's download row, as the download service keeps it
        DownloadItem row = new DownloadItem();
        row.name = "B7702";
        row.keyword = "c1";
        row.name2 = "Sky Book Dawn";
        row.updateText = new File(StorageManager.getStorageRoot(), "c1.meb").getAbsolutePath();
        row.sourceUrl = book("/books/c1.meb");
        row.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
        BookDatabaseManager.getInstance().insertBook(row);
        // as a chapter list asks for the chapter (download type 3)
        HashMap<String, String> chapter = new HashMap<String, String>();
        chapter.put("contentID", "B7702");
        chapter.put("contentType", "2");
        chapter.put("chapterID", "c1");
        chapter.put("chapterName", "Dawn");
        chapter.put("chargeMode", "0");
        ArrayList<Object> datas = new ArrayList<Object>();
        datas.add(DownloadContentController.createDownloadItem(chapter, 1));
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", datas);
        bundle.putInt("DownloadType", 3);

        DownloadContentController controller = DownloadContentController.getInstance(RuntimeEnvironment.getApplication());
        controller.startDownload(bundle);
        DownloadRepository.getInstance().deleteDownloadsByBookId("B7702");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedCustomToast("Dawn " + RuntimeEnvironment.getApplication().getString(
                com.obletec.web.R.string.book_downloading), com.renvilia.reader.ui.R.id.toast_text));
        assertTrue(controller.pendingChapterList.isEmpty());
    }

    /** A downloaded chapter whose file name holds "pre" is no preset book: it is kept and not requested again. */
    @Test
    public void aDownloadedChapterNamedPreludeIsKept() throws Exception {
        File file = new File(StorageManager.getStorageRoot(), "prelude.meb");
        assertTrue(file.createNewFile());
        DownloadItem row = new DownloadItem();
        row.name = "B7703";
        row.keyword = "c1";
        row.name2 = "Prelude";
        row.updateText = file.getAbsolutePath();
        row.sourceUrl = book("/books/prelude.meb");
        row.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
        BookDatabaseManager.getInstance().insertBook(row);
        HashMap<String, String> chapter = new HashMap<String, String>();
        chapter.put("contentID", "B7703");
        chapter.put("contentType", "2");
        chapter.put("chapterID", "c1");
        chapter.put("chapterName", "Prelude");
        chapter.put("chargeMode", "0");
        ArrayList<Object> datas = new ArrayList<Object>();
        datas.add(DownloadContentController.createDownloadItem(chapter, 1));
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", datas);
        bundle.putInt("DownloadType", 3);

        DownloadContentController controller = DownloadContentController.getInstance(RuntimeEnvironment.getApplication());
        controller.startDownload(bundle);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(file.exists());
        assertTrue(controller.pendingChapterList.isEmpty());
        DownloadRepository.getInstance().deleteDownloadsByBookId("B7703");
    }

    /** An empty chapter list, with no task queued, starts nothing and does not fail. */
    @Test
    public void anEmptyChapterListWithNoTaskQueuedStartsNothing() {
        DownloadContentController.getInstance(RuntimeEnvironment.getApplication()).addTasks(new ArrayList<ApkDownloadData>());
    }
}
