package com.obletec.message.ui;

import host.AppLauncher;

import static host.Waits.waitFor;
import static host.Waits.gzip;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

/**
 * The mask screen: the switch shows the status the server holds, a tap asks the server for the
 * other state and the switch follows only once the server has taken it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskSettingActivityTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    /** The result code of the setMaskStatus answers. */
    private volatile String setMaskCode = "0";
    /** Holds the setMaskStatus answer back until it counts down. */
    private volatile CountDownLatch setMaskAnswer = new CountDownLatch(0);

    @Before
    public void startServer() throws Exception {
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
            received.append(action).append(' ').append(exchange.getRequestURI()).append(' ')
                    .append(body.toString("UTF-8")).append('\n');
            String code = "0";
            String answer = "";
            if ("getMaskStatus".equals(action)) {
                answer = "<GetMaskStatusRsp><status>0</status></GetMaskStatusRsp>";
            } else if ("setMaskStatus".equals(action)) {
                code = setMaskCode;
                try {
                    setMaskAnswer.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", code);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private MaskSettingActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaskSettingActivity.class)
                .putExtra("identityId", "u42").putExtra("status", "1").putExtra("nickName", "friend");
        MaskSettingActivity activity = Robolectric.buildActivity(MaskSettingActivity.class, intent).setup().get();
        // the extra said masked; the server's answer says not masked
        waitFor(() -> !activity.maskEnabled);
        assertTrue(received.toString(), received.indexOf("getMaskStatus") >= 0);
        return activity;
    }

    /** Opened for a friend with no avatar (ChatActivity hands on none), the page shows the default head. */
    @Test
    public void aFriendWithNoAvatarShowsTheDefaultHead() throws Exception {
        MaskSettingActivity activity = open();
        assertTrue(((android.widget.ImageView) activity.findViewById(com.renvilia.reader.ui.R.id.avatar)).getDrawable() != null);
    }

    @Test
    public void theSwitchShowsTheServersStatusAndFollowsATakenChange() throws Exception {
        MaskSettingActivity activity = open();

        AppLauncher.tap(activity.maskStatusView);
        waitFor(() -> activity.maskEnabled);
        assertTrue(received.toString(), received.indexOf("setMaskStatus") >= 0);
    }

    @Test
    public void aRefusedChangeLeavesTheSwitch() throws Exception {
        setMaskCode = "9000";
        MaskSettingActivity activity = open();

        setMaskAnswer = new CountDownLatch(1);
        AppLauncher.tap(activity.maskStatusView);
        assertTrue(activity.progressDialog.isDialogShowing());
        setMaskAnswer.countDown();
        // the answer closes the progress dialog whatever its code
        waitFor(() -> !activity.progressDialog.isDialogShowing());
        assertFalse(activity.maskEnabled);
    }
}
