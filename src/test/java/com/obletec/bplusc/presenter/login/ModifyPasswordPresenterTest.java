package com.obletec.bplusc.presenter.login;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

/**
 * Changing the password (the change-password page): the new password is first checked on the server
 * (checkWeakPwd); only a strong one goes on as modifyPassword, and the page closes once the server
 * has taken it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordPresenterTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    /** The checkWeakPwd answer's resultCode: 0 strong, 1 weak. */
    private volatile String strength = "0";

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
            String answer = "checkWeakPwd".equals(action)
                    ? "<Response><CheckWeakPwdRsp><resultCode>" + strength + "</resultCode></CheckWeakPwdRsp></Response>"
                    : "";
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", "0");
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

    private WlanModifyPassword changeTo(String newPassword) {
        // as the web page's "change password" call opens it
        WlanModifyPassword page = Robolectric.buildActivity(WlanModifyPassword.class,
                new Intent(RuntimeEnvironment.getApplication(), WlanModifyPassword.class)).setup().get();
        type(page, com.renvilia.reader.ui.R.id.oldPasswordET, "oldpass1");
        type(page, com.renvilia.reader.ui.R.id.newPasswordET, newPassword);
        type(page, com.renvilia.reader.ui.R.id.againPasswordET, newPassword);
        AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.savePasswordBut));
        return page;
    }

    private static void type(WlanModifyPassword page, int id, String text) {
        ((PasswordEditCombinationView) page.findViewById(id)).getPasswordEdit().setText(text);
    }

    @Test
    public void aStrongNewPasswordIsSentAndThePageCloses() throws Exception {
        WlanModifyPassword page = changeTo("newpass22");
        // the account box (filled only from a "name" extra, which the web page's call does not send) shows its hint whole
        android.widget.EditText account = (android.widget.EditText) page.findViewById(com.renvilia.reader.ui.R.id.loginNoET);
        assertTrue(account.getWidth() + " px", account.getHint() != null && account.getWidth()
                - account.getTotalPaddingLeft() - account.getTotalPaddingRight() >= account.getPaint().measureText(account.getHint().toString()));

        waitFor(page::isFinishing);
        String log = received.toString();
        assertTrue(log, log.startsWith("checkWeakPwd "));
        assertTrue(log, log.contains("modifyPassword <Request><ModifyPasswordReq><oldPassword>"));
    }

    @Test
    public void aWeakNewPasswordGoesNoFurther() throws Exception {
        strength = "1";
        WlanModifyPassword page = changeTo("newpass22");

        waitFor(() -> received.length() > 0);
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(received.toString(), received.toString().contains("modifyPassword"));
        assertFalse(page.isFinishing());
    }
}
