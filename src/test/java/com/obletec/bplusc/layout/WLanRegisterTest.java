package com.obletec.bplusc.layout;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.BindingContextShadow;
import host.Waits;

/**
 * Registering a phone number: the password is checked, the number is found free, a code is sent
 * to the phone, and the number registers with the code typed (through the bound request service).
 * Each step shows its own controls, whole or once scrolled to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class WLanRegisterTest {

    private HttpServer server;
    /** The request bodies the portal received, by action. */
    private final Map<String, String> received = new ConcurrentHashMap<String, String>();
    private final String sessionId = "r" + System.nanoTime();
    /** The result code of the account check: 0 the number is free, 7072 it has an account. */
    private volatile String accountCheck = "0";
    private ActivityController<WLanRegister> controller;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("Action"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            received.put(action, body.toString("UTF-8"));
            String answer = "<Response/>";
            String code = "0";
            if ("checkWeakPwd".equals(action)) {
                answer = "<Response><CheckWeakPwdRsp><resultCode>0</resultCode><resultMsg/></CheckWeakPwdRsp></Response>";
            } else if ("chkAccountInUse".equals(action)) {
                code = accountCheck;
            } else if ("getSMSVerifyCode".equals(action)) {
                answer = "<Response><GetSMSVerifyCodeRsp><sessionId>" + sessionId + "</sessionId></GetSMSVerifyCodeRsp></Response>";
            }
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", code);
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
        controller = Robolectric.buildActivity(WLanRegister.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    /** The phone page filled in and sent, up to the page where the code is typed. */
    private WLanRegister askForACode(String phone) throws Exception {
        WLanRegister page = controller.get();
        ((EditText) page.findViewById(R.id.register_phonenumber)).setText(phone);
        ((PasswordEditCombinationView) page.findViewById(R.id.register_password)).getPasswordEdit().setText("harbor77");
        AppLauncher.tap(page.findViewById(R.id.agreement_checkbox));
        AppLauncher.tap(page.findViewById(R.id.register_button));
        waitFor(() -> page.viewType == WLanRegister.ViewType.VERIFICATION_CODE);
        return page;
    }

    /** Whether a finger finds the view whole on the page, once scrolled to it. */
    private static boolean whole(WLanRegister page, int id) {
        View view = page.findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth()
                && shown.height() == view.getHeight() && shown.bottom <= view.getRootView().getHeight();
    }

    @Test
    public void eachStepShowsItsOwnControlsWholeAndTheAgreementReadsInOrder() throws Exception {
        WLanRegister page = controller.get();
        for (int id : new int[] {R.id.register_phonenumber, R.id.register_password, R.id.register_by_username_button,
                R.id.register_button, R.id.agreement_checkbox, R.id.register_protocol_text, R.id.register_protocol_content}) {
            assertTrue(page.getResources().getResourceEntryName(id), whole(page, id));
        }
        assertNull(page.findViewById(R.id.finish_register_button));
        assertNull(page.findViewById(R.id.immediately_register));
        View agree = page.findViewById(R.id.register_protocol_text);
        View agreement = page.findViewById(R.id.register_protocol_content);
        assertTrue(agree.getRight() <= agreement.getLeft() && agree.getTop() == agreement.getTop());

        // the user name step: its own controls under the title bar, whose back arrow returns to the number
        AppLauncher.tap(page.findViewById(R.id.register_by_username_button));
        for (int id : new int[] {R.id.register_username, R.id.register_password, R.id.register_verification_code_edittext,
                R.id.verification_code_imageview, R.id.agreement_checkbox, R.id.register_protocol_text,
                R.id.register_protocol_content, R.id.immediately_register}) {
            assertTrue(page.getResources().getResourceEntryName(id), whole(page, id));
        }
        assertNull(page.findViewById(R.id.register_button));
        assertNull(page.findViewById(R.id.phonenumbertext));
        AppLauncher.tap(page.findViewById(R.id.titlebar_level_2_back_button));
        assertEquals(WLanRegister.ViewType.PHONE_NUMBER, page.viewType);

        askForACode("13800000008");
        for (int id : new int[] {R.id.verify_number, R.id.register_phonenumber, R.id.reget_code_button, R.id.finish_register_button}) {
            assertTrue(page.getResources().getResourceEntryName(id), whole(page, id));
        }
        assertNull(page.findViewById(R.id.register_button));
        // the title bar's back arrow returns to the number
        AppLauncher.tap(page.findViewById(R.id.titlebar_level_2_back_button));
        assertEquals(WLanRegister.ViewType.PHONE_NUMBER, page.viewType);
    }

    @Test
    public void aFreeNumberRegistersWithTheCodeSentToIt() throws Exception {
        WLanRegister page = askForACode("13800000004");
        assertTrue(received.toString(), received.get("chkAccountInUse").contains("<accountName>13800000004</accountName>"));
        assertTrue(received.toString(), received.get("getSMSVerifyCode").contains("<verifyCodeType>7</verifyCodeType>"));

        ((EditText) page.findViewById(R.id.register_phonenumber)).setText("654321");
        AppLauncher.tap(page.findViewById(R.id.finish_register_button));
        waitFor(() -> page.isFinishing());
        String request = received.get("register");
        assertTrue(request, request.contains("<verifyCode>654321</verifyCode>"));
        assertTrue(request, request.contains("<sessionId>" + sessionId + "</sessionId>"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("13800000004", shadowOf(page).getResultIntent().getStringExtra("AccountName"));
    }

    @Test
    public void aNumberWithAnAccountIsOfferedAResetAndAShortCodeIsNotSent() throws Exception {
        accountCheck = "7072";
        WLanRegister page = askForACode("13800000005");
        // the code asked for is one for a new password (type 8)
        assertTrue(received.toString(), received.get("getSMSVerifyCode").contains("<verifyCodeType>8</verifyCodeType>"));

        ((EditText) page.findViewById(R.id.register_phonenumber)).setText("6543");
        AppLauncher.tap(page.findViewById(R.id.finish_register_button));
        assertFalse(received.toString(), received.containsKey("resetPassword"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aNumberWithAnAccountGetsItsNewPasswordWithTheCodeSentToIt() throws Exception {
        accountCheck = "7072";
        WLanRegister page = askForACode("13800000007");

        ((EditText) page.findViewById(R.id.register_phonenumber)).setText("654321");
        AppLauncher.tap(page.findViewById(R.id.finish_register_button));
        waitFor(() -> page.isFinishing());
        String request = received.get("resetPassword");
        assertTrue(received.toString(), request != null && request.contains("<verifyCode>654321</verifyCode>"));
        assertTrue(request, request.contains("<sessionId>" + sessionId + "</sessionId>"));
        // the caller gets the number and the new password to sign in with
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("13800000007", shadowOf(page).getResultIntent().getStringExtra("AccountName"));
        assertEquals("harbor77", shadowOf(page).getResultIntent().getStringExtra("Password"));
    }

    @Test
    public void theCodeInTheTextMessageFillsTheCodeField() throws Exception {
        WLanRegister page = askForACode("13800000006");

        RuntimeEnvironment.getApplication().sendBroadcast(SmsPdu.received("10658000", "Your registration code is 482913, valid for 5 minutes"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("482913", ((EditText) page.findViewById(R.id.register_phonenumber)).getText().toString());
    }

    @Test
    public void theUserNamePageStaysWhenTheScreenTurns() {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(WLanRegister.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), WLanRegister.class).putExtra("UserName", "lin")).setup();

        controller.recreate();
        assertEquals(WLanRegister.ViewType.USERNAME, controller.get().viewType);
    }
}
