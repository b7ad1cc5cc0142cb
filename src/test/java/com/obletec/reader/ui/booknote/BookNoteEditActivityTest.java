package com.obletec.reader.ui.booknote;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.obletec.utils.AppConfig;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookNoteEditActivityTest {

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        System.clearProperty(AppConfig.SERVER_PROPERTY);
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
