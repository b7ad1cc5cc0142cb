package com.obletec.booknote.ui;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.obletec.booknote.notesmanager.UserNotesCacheManager;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.AppLauncher;
import host.Waits;

/** A book's notes page: the notes of the book come from the server and its first page is kept for the next visit; its title bar names the book and leaves by its back arrow. */
@RunWith(RobolectricTestRunner.class)
public class BookNoteSecondPageTest {

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theBooksNotesAreListedAndTheFirstPageKept() throws Exception {
        StringBuffer received = new StringBuffer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            received.append(action).append(' ').append(exchange.getRequestURI()).append('\n');
            // the first page holds the book's two notes; a later page (start 11) none
            String answer = "getContentNotes".equals(action) && exchange.getRequestURI().toString().contains("start=1&")
                    ? "<GetUserNotesRsp><totalCount>2</totalCount><NoteInfoList>"
                            + "<NoteInfo><noteId>n1</noteId><contentId>c7</contentId><chapterName>One</chapterName><createTime>20261214100500</createTime><noteContent>so true</noteContent></NoteInfo>"
                            + "<NoteInfo><noteId>n2</noteId><contentId>c7</contentId><chapterName>Two</chapterName><createTime>20261213090000</createTime><noteContent>remember</noteContent></NoteInfo>"
                            + "</NoteInfoList></GetUserNotesRsp>"
                    : "getContentNotes".equals(action) ? "<GetUserNotesRsp><totalCount>2</totalCount></GetUserNotesRsp>" : "";
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteSecondPage.class)
                .putExtra("contentId", "c7").putExtra("contentName", "The Book");
        BookNoteSecondPage page = Robolectric.buildActivity(BookNoteSecondPage.class, intent).setup().get();
        // a page kept by an earlier visit shows first; the server's page replaces it
        waitFor(() -> received.indexOf("getContentNotes") >= 0 && !page.isCacheDataShow && page.mAdapter.getCount() == 2);
        assertTrue(received.toString(), received.indexOf("c7") >= 0);
        assertEquals("remember", page.noteInfos.get(1).getNoteContent());

        waitFor(() -> {
            ArrayList<?> kept = UserNotesCacheManager.getInstance().getSecondNotes("c7");
            return kept != null && kept.size() == 2;
        });

        // a finger drags the list to its end: the one page of notes is all, "no more" shows, and the
        // next page (start 11) is asked for once, not again with each layout of the footer
        View window = page.getWindow().getDecorView();
        AppLauncher.drag(window, 160, 400, 160, 80);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page.mLoadingTipLayout.isShown();
        });
        AppLauncher.drag(window, 160, 400, 160, 80);
        assertTrue(page.mLoadingTipLayout.isShown());
        assertEquals(received.toString(), 1, received.toString().split("start=11&", -1).length - 1);

        // the title bar names the book, and its back arrow takes a finger's tap
        assertEquals("The Book", ((TextView) AppLauncher.find(page, "titlebar_text")).getText().toString());
        AppLauncher.tap(AppLauncher.find(page, "titlebar_level_2_back_button"));
        assertTrue(page.isFinishing());
    }
}
