package com.obletec.reader.ui.booknote;

import host.AppLauncher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.obletec.reader.R;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class BookNoteEditActivityTest {

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /**
     * A new note is sent to the server; when the server asked for a new sign-in and it succeeded,
     * the same add request goes out once more.
     */
    @Test
    public void aNoteAddIsSentAgainAfterSigningInAgain() throws Exception {
        server = new ServerSocket(0);
        AtomicInteger requests = new AtomicInteger();
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    if (in.read() != -1) {
                        requests.incrementAndGet();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
        AppConfig.applyEnvironmentConfig();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditActivity.class)
                .putExtra("CONTENT_ID_TAG", "100").putExtra("CHAPTER_ID_TAG", "7")
                .putExtra("digest", "a quoted line").putExtra("content", "my note")
                .putExtra("operate", BookNoteAction.add.name());
        BookNoteEditActivity activity = Robolectric.buildActivity(BookNoteEditActivity.class, intent).setup().get();

        activity.sendAddNote();
        waitFor(requests, 1);
        assertNotNull(activity.pendingRequest);
        // the HTTP client may itself repeat a request that got no answer: count from here
        waitFor(requests, Integer.MAX_VALUE, 10);
        int sent = requests.get();

        new RetryResendListener(activity).resendRequest(true);
        waitFor(requests, sent + 1);
        assertTrue(requests.get() > sent);
    }

    /** A note typed and saved goes to the server with its quoted line; the server's yes closes the page. */
    @Test
    public void aSavedNoteIsSentAndItsAcceptanceClosesThePage() throws Exception {
        StringBuffer received = new StringBuffer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.append(exchange.getRequestHeaders().getFirst("Action")).append(' ')
                        .append(new String(in.readAllBytes(), "UTF-8")).append('\n');
            }
            byte[] bytes = host.Waits.gzip("<Response><GetUserNotesRsp></GetUserNotesRsp></Response>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(http);
        http.start();
        try {
            System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + http.getAddress().getPort());
            AppConfig.applyEnvironmentConfig();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditActivity.class)
                    .putExtra("CONTENT_ID_TAG", "100").putExtra("CHAPTER_ID_TAG", "7")
                    .putExtra("digest", "  The river ran east.  ");
            BookNoteEditActivity activity = Robolectric.buildActivity(BookNoteEditActivity.class, intent).setup().get();

            ((TextView) activity.findViewById(R.id.booknote_edit_conent_text)).setText("A fine start");
            assertTrue("five letters enable Save", activity.saveButton.isEnabled());
            AppLauncher.tap(activity.saveButton);

            host.Waits.waitFor(activity::isFinishing);
            String sent = received.toString();
            assertTrue(sent, sent.startsWith("addUserNotes "));
            assertTrue(sent, sent.contains("<contentId>100</contentId>"));
            assertTrue(sent, sent.contains("<chapterId>7</chapterId>"));
            assertTrue(sent, sent.contains("<quote>The river ran east.</quote><content>A fine start</content>"));
        } finally {
            http.stop(0);
        }
    }

    /** Opening a second note editor closes the first one, so editors do not pile up. */
    @Test
    public void aSecondEditorClosesTheFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditActivity.class)
                .putExtra("CONTENT_ID_TAG", "100").putExtra("CHAPTER_ID_TAG", "7").putExtra("digest", "a line");
        BookNoteEditActivity first = Robolectric.buildActivity(BookNoteEditActivity.class, intent).setup().get();
        Robolectric.buildActivity(BookNoteEditActivity.class, intent).setup();

        assertTrue(first.isFinishing());
    }

    private static void waitFor(AtomicInteger count, int wanted) throws InterruptedException {
        waitFor(count, wanted, 100);
    }

    private static void waitFor(AtomicInteger count, int wanted, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && count.get() < wanted; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
