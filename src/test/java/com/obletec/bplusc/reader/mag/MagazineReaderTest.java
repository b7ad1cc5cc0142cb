package com.obletec.bplusc.reader.mag;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import com.sun.net.httpserver.HttpServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest {

    private ActivityController<MagazineReader> open(String contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineReader.class)
                .putExtra("CONTENT_ID_TAG", contentId).putExtra("BOOKNAME_TAG", "Magazine " + contentId);
        ActivityController<MagazineReader> controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
        // the reader finishes its first load 80 ms after the engine reports it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return controller;
    }

    /** A downloaded magazine opens from its package, offline, and the reader records it as loaded. */
    @Test
    public void aDownloadedMagazineOpensFromItsPackage() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "M1.meb");
        try (FileOutputStream out = new FileOutputStream(pack)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ChapterInfo row = new ChapterInfo();
        row.contentId = "M1";
        row.contentName = "Magazine M1";
        row.path = pack.getPath();
        row.uri = "http://dl.example/M1";
        row.isFinished = "3";
        DownloadRepository.getInstance().insertDownload(row);

        ActivityController<MagazineReader> controller = open("M1");
        MagazineReader reader = controller.get();

        assertFalse(reader.isOnline);
        assertTrue(reader.vmagLoaded);
        assertEquals(1, reader.magazineView.getPageCount());
        controller.pause().stop().destroy();
    }

    /**
     * A user signs in while reading a magazine from the store: the reader asks for the user's shelf,
     * and as the magazine is on it, the more menu no longer offers to add it.
     */
    @Test
    public void signingInMarksAMagazineOnTheUsersShelfAsAdded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean shelf = "getUserBookmark".equals(exchange.getRequestHeaders().getFirst("Action"));
            byte[] body = gzip(shelf ? "<Response><GetUserBookmarkRsp><totalRecordCount>1</totalRecordCount>"
                    + "<ContentInfoList><ContentInfo><contentID>M7</contentID></ContentInfo></ContentInfoList>"
                    + "</GetUserBookmarkRsp></Response>" : "");
            exchange.getResponseHeaders().add("result-code", shelf ? "0" : "-1");
            exchange.sendResponseHeaders(shelf ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        ActivityController<MagazineReader> controller = open("M7");
        MagazineReader reader = controller.get();
        try {
            assertTrue(reader.moreView.addToBookshelfButton.isEnabled());

            LoginManager2.setLoginType(3);
            LoginManager2.getInstance().onLoginSuccess();
            reader.sendBroadcast(new Intent("AUTHENTICATE_SUCCESScom.ophone.reader.ui"));

            waitFor(() -> !reader.moreView.addToBookshelfButton.isEnabled());
        } finally {
            controller.pause().stop().destroy();
            LoginManager2.clearLoginState();
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }
}
