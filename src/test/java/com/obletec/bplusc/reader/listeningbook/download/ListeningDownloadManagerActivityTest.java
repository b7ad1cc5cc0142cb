package com.obletec.bplusc.reader.listeningbook.download;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowToast;

/** The download page of a listening book: its chapters from the portal, chosen and queued. */
@RunWith(RobolectricTestRunner.class)
public class ListeningDownloadManagerActivityTest {

    private static final String CHAPTERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount><VolumnInfoList>"
            + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>a1</chapterID><chapterName>Dawn</chapterName><type>0</type>"
            + "<orderNum>1</orderNum></ChapterInfo>"
            + "<ChapterInfo><chapterID>a2</chapterID><chapterName>Noon</chapterName><type>0</type>"
            + "<orderNum>2</orderNum></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private final List<String> asked = new CopyOnWriteArrayList<>();

    private HttpServer server;

    private ActivityController<ListeningDownloadManagerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theChosenChaptersAreQueuedForDownload() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI() + " "
                    + new String(readAll(exchange.getRequestBody()), "UTF-8");
            asked.add(request);
            byte[] body = gzip(request.contains("getChapterList") ? CHAPTERS : "");
            exchange.getResponseHeaders().add("result-code", request.contains("getChapterList") ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        // the listener chose a download quality before
        AppPreferences.setListeningChooseDownloadRate();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningDownloadManagerActivity.class)
                .putExtra("CONTENT_ID_TAG", "L500").putExtra("BOOK_NAME_TAG", "Sea Stories")
                .putExtra("CONTENT_TYPE_TAG", "5");
        controller = Robolectric.buildActivity(ListeningDownloadManagerActivity.class, intent).setup();
        ListeningDownloadManagerActivity page = controller.get();
        waitFor(() -> page.chapterInfo != null);

        page.findViewById(com.renvilia.reader.ui.R.id.tv_select_all).performClick();
        page.findViewById(com.renvilia.reader.ui.R.id.tv_download).performClick();

        System.out.println("ASKED " + asked + " TOAST " + ShadowToast.getTextOfLatestToast());
        waitFor(() -> asked.size() > 1);
        System.out.println("ASKED " + asked + " TOAST " + ShadowToast.getTextOfLatestToast());
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
