package com.obletec.bplusc.upgrade;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;
import host.Waits;

/**
 * The update check (settings' "check for updates"): the server's client information opens the
 * upgrade notice with the new version's address and text, as a forced update when the server says
 * it must be taken; an answer without an address opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {

    private HttpServer server;
    private volatile String clientInfo;

    @Before
    public void startServer() throws Exception {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        CMActivity.isUpgradeDialogShown = false;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer = "checkUpdate".equals(exchange.getRequestHeaders().getFirst("Action"))
                    ? "<CheckUpdateRsp>" + clientInfo + "</CheckUpdateRsp>" : "";
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(answer.getBytes("UTF-8"));
            }
            byte[] bytes = zipped.toByteArray();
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
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aVersionThatMustBeTakenOpensTheForcedUpgradeNoticeWithItsText() throws Exception {
        clientInfo = "<ClientInfo><updateVersion>9.1</updateVersion><updateURL>http://127.0.0.1:1/client-9.1.apk</updateURL>"
                + "<mustUpdate>true</mustUpdate><updateMessage>1. night reading</updateMessage></ClientInfo>";
        SupportActivity settings = Robolectric.buildActivity(SupportActivity.class).setup().get();
        UpgradeChecker checker = new UpgradeChecker(settings);

        assertTrue(checker.startUpdateCheck());
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent notice = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpgradeDialog.class.getName(), notice.getComponent().getClassName());
        assertEquals(1, notice.getIntExtra(UpgradeDialog.EXTRA_UPGRADE_TYPE, 0));
        assertEquals("http://127.0.0.1:1/client-9.1.apk", notice.getStringExtra("update_url"));
        assertTrue("the waiting closed", !checker.loadingDialog.isShowing());
        ActivityController<UpgradeDialog> shown = Robolectric.buildActivity(UpgradeDialog.class, notice).setup();
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(com.renvilia.reader.ui.R.id.dialog_text);
        assertEquals("1. night reading\n", text.getText().toString());
        // a notice left up keeps its "already showing" statics set for later tests' apps
        shown.pause().stop().destroy();
    }

    @Test
    public void anAnswerWithoutAnAddressOpensNothing() throws Exception {
        clientInfo = "<ClientInfo><updateVersion>9.1</updateVersion></ClientInfo>";
        SupportActivity settings = Robolectric.buildActivity(SupportActivity.class).setup().get();
        UpgradeChecker checker = new UpgradeChecker(settings);

        assertTrue(checker.startUpdateCheck());
        waitFor(() -> !checker.loadingDialog.isShowing());

        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
