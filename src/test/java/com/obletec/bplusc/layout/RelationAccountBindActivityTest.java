package com.obletec.bplusc.layout;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.BindingContextShadow;
import host.Waits;

/** Binding a phone number to the signed-in related account: a code is sent to the phone, then the bind. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class RelationAccountBindActivityTest {

    private HttpServer server;
    /** The body of each request the portal received, by action. */
    private final Map<String, String> received = new ConcurrentHashMap<String, String>();
    private ActivityController<RelationAccountBindActivity> controller;

    @Before
    public void setUp() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        // the sign-in SDK's client, made on the first use of the sign-in, binds its service from
        // the app context kept here (else an earlier test's app, whose binding is not this host's)
        com.obletec.bplusc.appcore.AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("Action"));
            String answer = "getNewSMSVerifyCode".equals(action)
                    ? "<Response><GetNewSMSVerifyCodeRsp><sessionId>sess-31</sessionId></GetNewSMSVerifyCodeRsp></Response>"
                    : "relationAccountBind".equals(action)
                    ? "<Response><RelationAccountBindRsp><isSuccess>1</isSuccess></RelationAccountBindRsp></Response>"
                    : null;
            if (answer == null) {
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
            received.put(action, body.toString("UTF-8"));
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
        RequestServiceBinding.bind();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LoginPreferences.setUserRelatedMobile("");
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    private RelationAccountBindActivity open() {
        controller = Robolectric.buildActivity(RelationAccountBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelationAccountBindActivity.class)).setup();
        return controller.get();
    }

    /** A tap as a user makes it, not within 2.5 s of the last one (which the page drops). */
    private void tap(int id) throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        AppLauncher.tap(controller.get().findViewById(id));
    }

    private void type(RelationAccountBindActivity page, String phone, String code, String password) {
        ((NewEditTextWithDel) page.findViewById(R.id.relation_account_phone_edit)).setText(phone);
        ((NewEditTextWithDel) page.findViewById(R.id.relation_account_verification_code_edit)).setText(code);
        ((PasswordEditCombinationView) page.findViewById(R.id.relation_account_pwd_et)).getPasswordEdit().setText(password);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text))
                .getText().toString();
    }

    @Test
    public void theCodeSentToThePhoneBindsItToTheAccount() throws Exception {
        RelationAccountBindActivity page = open();
        type(page, "13800000005", "", "");
        TextView codeButton = (TextView) page.findViewById(R.id.relation_account_verification_btn);
        tap(R.id.relation_account_verification_btn);
        // the code is on its way: the button counts down
        waitFor(() -> codeButton.getText().toString().endsWith("秒后重新获取"));
        assertTrue(received.get("getNewSMSVerifyCode"), received.get("getNewSMSVerifyCode").contains("<mobile>13800000005</mobile>"));

        type(page, "13800000005", "482913", "lantern88");
        tap(R.id.relation_account_submit_btn);

        waitFor(() -> "13800000005".equals(LoginPreferences.getUserRelatedMobile()));
        String bind = received.get("relationAccountBind");
        assertTrue(bind, bind.contains("<mobile>13800000005</mobile><sessionId>sess-31</sessionId><businessId>3</businessId>"
                + "<verifyCode>482913</verifyCode><password>"));
        assertFalse(bind, bind.contains("lantern88"));
    }

    @Test
    public void noBindIsSentBeforeACodeWasAskedFor() throws Exception {
        RelationAccountBindActivity page = open();
        type(page, "13800000005", "482913", "lantern88");
        tap(R.id.relation_account_submit_btn);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.getString(com.obletec.web.R.string.relation_account_please_get_veryfy_code),
                toast());
        assertTrue(received.toString(), received.isEmpty());
    }

    @Test
    public void aShortPasswordStopsTheBind() throws Exception {
        RelationAccountBindActivity page = open();
        type(page, "13800000005", "482913", "abc");
        tap(R.id.relation_account_submit_btn);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.getString(com.obletec.web.R.string.wlan_error_message_password_length_less_than_six),
                toast());
        assertTrue(received.toString(), received.isEmpty());
    }

    @Test
    public void theCodeInTheServicesTextMessageFillsTheCodeField() throws Exception {
        RelationAccountBindActivity page = open();
        String codeText = page.getString(com.obletec.web.R.string.SMS_contain_string_verify_code);

        // a message from another sender is not read
        RuntimeEnvironment.getApplication().sendBroadcast(SmsPdu.received("13800000009", codeText + ":111111"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((NewEditTextWithDel) page.findViewById(R.id.relation_account_verification_code_edit)).getText().toString());

        RuntimeEnvironment.getApplication().sendBroadcast(SmsPdu.received("", codeText + ":482913"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("482913", ((NewEditTextWithDel) page.findViewById(R.id.relation_account_verification_code_edit)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerOnTheTitleBarsBackAsksToQuit() throws Exception {
        controller = Robolectric.buildActivity(RelationAccountBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelationAccountBindActivity.class)
                        .putExtra("relate_account_scence_id_tag", 3)).setup();
        RelationAccountBindActivity page = controller.get();
        assertEquals(page.getString(R.string.bind_account_title),
                ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
        tap(R.id.titlebar_level_2_back_button);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals(page.getString(com.obletec.web.R.string.relation_quit_tip_dialog),
                ((TextView) quit.findViewById(com.obletec.uilib.R.id.message)).getText().toString());
    }
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePasswordsClearAndHideStandInTheBoxsRow() throws Exception {
        controller = Robolectric.buildActivity(RelationAccountBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelationAccountBindActivity.class)
                        .putExtra("relate_account_scence_id_tag", 3)).setup();
        RelationAccountBindActivity page = controller.get();
        type(page, "13800000005", "", "secret1");
        tap(R.id.show_hide_password_text_iv);
        shadowOf(Looper.getMainLooper()).idle();
        int[] box = new int[2];
        int[] button = new int[2];
        android.view.View edit = ((PasswordEditCombinationView) page.findViewById(R.id.relation_account_pwd_et)).getPasswordEdit();
        edit.getLocationInWindow(box);
        for (int id : new int[] {R.id.clear_password_iv, R.id.show_hide_password_text_iv}) {
            android.view.View b = page.findViewById(id);
            b.getLocationInWindow(button);
            int centre = button[1] + b.getHeight() / 2;
            assertTrue(centre + " in " + box[1] + ".." + (box[1] + edit.getHeight()),
                    b.isShown() && centre > box[1] && centre < box[1] + edit.getHeight());
        }
    }
}
