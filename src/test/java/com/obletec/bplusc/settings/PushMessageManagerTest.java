package com.obletec.bplusc.settings;

import host.AppLauncher;

import static host.Waits.waitFor;
import static host.Waits.gzip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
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
import host.Waits;

/**
 * The push message settings: the four switches show what the server holds; a tap sends all four
 * flags with the tapped one turned, and the switches keep the change once the server has taken it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageManagerTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private volatile String recordCode = "0";
    /** Holds the pushMsgRecord answer back until it counts down. */
    private volatile CountDownLatch recordAnswer = new CountDownLatch(0);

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
            received.append(action).append(' ').append(body.toString("UTF-8")).append('\n');
            if ("pushMsgRecord".equals(action)) {
                try {
                    recordAnswer.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            String answer = "getPushMsg".equals(action)
                    ? "<GetPushRsp><sysMsgRemindFlag>1</sysMsgRemindFlag><snsMsgRemindFlag>0</snsMsgRemindFlag>"
                            + "<bookUpdateRemindFlag>1</bookUpdateRemindFlag><undisturbFlag>0</undisturbFlag></GetPushRsp>"
                    : "";
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", "pushMsgRecord".equals(action) ? recordCode : "0");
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

    private PushMessageManager open() throws Exception {
        PushMessageManager manager = Robolectric.buildActivity(PushMessageManager.class).setup().get();
        // before the answer every switch shows on
        waitFor(() -> manager.interactMessageRemind == 0);
        assertEquals(1, manager.systemMessageRemind);
        assertEquals(0, manager.avoidDisturbRemind);
        return manager;
    }

    @Test
    public void aTappedSwitchIsSentWithTheOthersAndKeptOnceTaken() throws Exception {
        PushMessageManager manager = open();

        AppLauncher.tap(manager.findViewById(R.id.system_message_remind_btn));
        waitFor(() -> manager.systemMessageRemind == 0);
        assertTrue(received.toString(), received.indexOf("pushMsgRecord <Request><GetPushReq>") >= 0);
        assertTrue(received.toString(), received.indexOf("<sysMsgRemindFlag>0</sysMsgRemindFlag>") >= 0);
        assertEquals(0, ActivityUtil.ReaderSettings.getSystemMessageRemind());
        assertEquals(0, ActivityUtil.ReaderSettings.getInteractMessageRemind());
    }

    @Test
    public void aRefusedChangeKeepsTheServersSwitches() throws Exception {
        recordCode = "2004";
        PushMessageManager manager = open();

        recordAnswer = new CountDownLatch(1);
        AppLauncher.tap(manager.findViewById(R.id.interact_message_remind_btn));
        assertEquals(1, manager.interactMessageRemindState);
        recordAnswer.countDown();
        waitFor(() -> received.indexOf("pushMsgRecord") >= 0 && manager.interactMessageRemindState == 0);
        assertEquals(0, manager.interactMessageRemind);
    }

    /** Switches saved off stay off when the server cannot be asked: the screen and the next tap go by them. */
    @Test
    public void savedSwitchesStandWhenTheServerCannotBeAsked() throws Exception {
        ActivityUtil.ReaderSettings.init(org.robolectric.RuntimeEnvironment.getApplication());
        ActivityUtil.ReaderSettings.markPushSettingSaved();
        ActivityUtil.ReaderSettings.setSystemMessageRemind(0);
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        PushMessageManager manager = Robolectric.buildActivity(PushMessageManager.class).setup().get();
        waitFor(() -> manager.loadingDialog == null);

        assertEquals(0, manager.systemMessageRemind);
        assertEquals(0, manager.systemMessageRemindState);
    }
}
