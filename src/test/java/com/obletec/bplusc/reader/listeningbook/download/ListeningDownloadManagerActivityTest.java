package com.obletec.bplusc.reader.listeningbook.download;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The download page of a listening book: its chapters from the portal, chosen and handed to the download list. */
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
    public void theChosenChaptersAreHandedToTheDownloadList() throws Exception {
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

        page.findViewById(com.renvilia.reader.ui.R.id.tv_select_all).performClick();
        assertEquals(2, page.chapterListData.getBooks().size());
        page.findViewById(com.renvilia.reader.ui.R.id.tv_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // both chosen chapters are handed to the download list
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("Added 2 chapters to the download list", toast.getText().toString());
    }
}
