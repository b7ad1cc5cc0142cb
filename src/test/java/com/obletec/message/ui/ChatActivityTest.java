package com.obletec.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import com.obletec.message.model.ChatMessage;
import com.obletec.utils.AppConfig;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

/** The chat screen: a message sent from the input goes to the server and shows in the list as sending. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ServerSocket server;
    private final StringBuffer received = new StringBuffer();

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theTitleBarNamesTheFriendAndItsSettingsOpenTheMaskSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("sendMsisdn", "13800000001").putExtra("recMsisdn", "13800000002").putExtra("nickName", "friend");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("friend", ((android.widget.TextView) activity.findViewById(com.obletec.uilib.R.id.titlebar_text)).getText().toString());
        host.AppLauncher.tap(activity.findViewById(com.obletec.uilib.R.id.titlebar_button_setting));
        assertEquals(MaskSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSentMessageReachesTheServerAndShowsAsSending() throws Exception {
        server = new ServerSocket(0);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(1000);
                    InputStream in = socket.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    try {
                        // a GET ends with its headers, a POST with its XML body
                        for (int n; !out.toString("UTF-8").startsWith("GET") && out.toString("UTF-8").indexOf("</Request>") < 0
                                || out.toString("UTF-8").indexOf("\r\n\r\n") < 0; ) {
                            if ((n = in.read(buffer)) == -1) {
                                break;
                            }
                            out.write(buffer, 0, n);
                        }
                    } catch (SocketTimeoutException e) {
                        // what came so far is the request
                    }
                    received.append(out.toString("UTF-8"));
                } catch (Exception e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
        AppConfig.applyEnvironmentConfig();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("sendMsisdn", "13800000001").putExtra("recMsisdn", "13800000002")
                .putExtra("nickName", "friend");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        activity.msgInput.setText("hello there");
        activity.msgInput.onEditorAction(EditorInfo.IME_ACTION_SEND);

        ChatMessage sent = activity.messages.get(activity.messages.size() - 1);
        assertEquals("hello there", sent.message);
        assertEquals("1", sent.sendStatus);
        assertEquals("", activity.msgInput.getText().toString());
        for (int i = 0; i < 200 && received.indexOf("Action: sendStaInMessage") < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(received.toString(), received.indexOf("Action: sendStaInMessage") >= 0);
    }

    /**
     * Two messages sent in the same second (their send times match): each server's acceptance marks
     * one of them sent, so neither keeps showing as sending.
     */
    @Test
    public void twoMessagesSentInOneSecondAreBothMarkedSent() throws Exception {
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                while (in.read(new byte[4096]) != -1) {
                    // the request is not looked at
                }
            }
            byte[] bytes = Waits.gzip("");
            exchange.getResponseHeaders().add("result-code",
                    "sendStaInMessage".equals(exchange.getRequestHeaders().getFirst("Action")) ? "0" : "9000");
            exchange.sendResponseHeaders(200, bytes.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(http);
        http.start();
        try {
            System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + http.getAddress().getPort());
            AppConfig.applyEnvironmentConfig();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                    .putExtra("sendMsisdn", "13800000001").putExtra("recMsisdn", "13800000002")
                    .putExtra("nickName", "friend");
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

            activity.msgInput.setText("one");
            activity.msgInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
            activity.msgInput.setText("two");
            activity.msgInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
            ChatMessage first = activity.messages.get(activity.messages.size() - 2);
            ChatMessage second = activity.messages.get(activity.messages.size() - 1);

            Waits.waitFor(() -> "0".equals(first.sendStatus) && "0".equals(second.sendStatus));
        } finally {
            http.stop(0);
        }
    }
}
