package com.obletec.bplusc.presenter;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.obletec.bplusc.layout.GetVerifyCode4Reset;
import com.obletec.bplusc.presenter.nativerequest.regUserByThirdParty;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.InputSource;

import host.BindingContextShadow;
import host.Waits;

/**
 * A request sent through the bound request service (MainService's NativeService): it reaches the
 * server, and the server's answer reaches the screen that asked. The job: resetting a forgotten
 * password (a verify code is sent to the phone, then the new password goes with the code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class NativeServiceRequestTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private final String sessionId = "s" + System.nanoTime();

    @Before
    public void startServerAndBindTheService() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            if (!"getSMSVerifyCode".equals(action) && !"resetPassword".equals(action)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            received.append(action).append(' ').append(exchange.getRequestHeaders().getFirst("x-obletec-msisdn"))
                    .append(' ').append(body.toString("UTF-8")).append('\n');
            boolean codeRequest = "getSMSVerifyCode".equals(action);
            byte[] bytes = gzip(codeRequest
                    ? "<Response><GetSMSVerifyCodeRsp><sessionId>" + sessionId + "</sessionId></GetSMSVerifyCodeRsp></Response>"
                    : "<Response><ResetPasswordRsp/></Response>");
            // the code is sent; the new password is refused: the code typed is wrong (7091)
            exchange.getResponseHeaders().add("result-code", codeRequest ? "0" : "7091");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.bind();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    @Test
    public void theCodeRequestAndTheNewPasswordReachTheServerAndTheAnswersThePage() throws Exception {
        GetVerifyCode4Reset page = Robolectric.buildActivity(GetVerifyCode4Reset.class,
                new Intent(RuntimeEnvironment.getApplication(), GetVerifyCode4Reset.class)
                        .putExtra("PhoneNumber", "13800000001").putExtra("Password", "newpass22"))
                .setup().get();
        // the page asks for a code on opening; the answer's session id is read from the kept answer
        waitFor(() -> sessionId.equals(VerifyCodeRequestPresenter.getSessionId()));
        assertTrue(received.toString(), received.toString().startsWith("getSMSVerifyCode 13800000001 "));
        assertTrue(received.toString(), received.toString().contains("<payMsisdn>13800000001</payMsisdn>"));
        // a user types the code once the page has the answer, which empties the code field:
        // the loading dialog has closed and the resend button counts the seconds
        Button resend = (Button) page.findViewById(R.id.reget_code_button);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && resend.getText().toString().matches(".*\\d.*"));

        EditText code = (EditText) page.findViewById(R.id.verify_code_edittext);
        code.setText("123456");
        AppLauncher.tap(page.findViewById(R.id.submit_button));

        // the server's "wrong code" reaches the page, which empties the code field
        waitFor(() -> code.getText().length() == 0);
        String log = received.toString();
        assertTrue(log, log.contains("resetPassword 13800000001 "));
        assertTrue(log, log.contains("<verifyCode>123456</verifyCode>"));
        assertTrue(log, log.contains("<sessionId>" + sessionId + "</sessionId>"));
        assertEquals(2, log.split("\n").length);
    }

    @Test
    public void aThirdPartyRegistrationWithAnAmpersandInTheNicknameReachesTheServerAsXml() throws Exception {
        StringBuffer registration = new StringBuffer();
        server.removeContext("/");
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            if ("regUserByThirdParty".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                registration.append(body.toString("UTF-8"));
            }
            byte[] bytes = gzip("<Response><RegUserByThirdPartyRsp/></Response>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Bundle params = new Bundle();
        params.putString("accountName", "tom");
        params.putString("nickName", "Tom & Jerry");
        params.putString("weiboType", "1");
        regUserByThirdParty request = new regUserByThirdParty();
        request.setRequestParams(params);
        AbsPresenter.service.execute(request, null);

        waitFor(() -> registration.length() > 0);
        assertEquals("Tom & Jerry", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(registration.toString())))
                .getElementsByTagName("nickName").item(0).getTextContent());
    }
}
