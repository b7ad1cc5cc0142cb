package com.obletec.bplusc.layout;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;

import host.BindingContextShadow;
import host.Waits;

/**
 * A forgotten password, through the bound request service. Of a user name: the portal gives the
 * account's security question, the answer is checked, and the new password goes with the answer
 * (ResetPasswordMain -> PasswordSecurityQuestionValidate -> SetNewPassword2UserName). Of a phone
 * number: the new password is checked and a code is asked for the phone (SetNewPassword2Phonenumber
 * -> GetVerifyCode4Reset). The other reset page (ResetPasswordForQuestion) asks the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class ResetPasswordTest {

    private HttpServer server;
    /** The request bodies the portal received, by action. */
    private final Map<String, String> received = new ConcurrentHashMap<String, String>();
    /** The portal's answers, by action: the result code and the body. */
    private final Map<String, String[]> answers = new ConcurrentHashMap<String, String[]>();
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        answers.put("chkAccountInUse", new String[] {"7072", "<Response/>"});
        answers.put("getMySecurityQuestion", new String[] {"0",
                "<Response><GetMySecurityQuestionRsp><question>Name of your first school?</question></GetMySecurityQuestionRsp></Response>"});
        answers.put("checkSecurityAnswer", new String[] {"0", "<Response/>"});
        answers.put("checkWeakPwd", new String[] {"0",
                "<Response><CheckWeakPwdRsp><resultCode>0</resultCode><resultMsg/></CheckWeakPwdRsp></Response>"});
        answers.put("modifyPassword", new String[] {"0", "<Response/>"});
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
            received.put(action, exchange.getRequestHeaders().getFirst("x-obletec-msisdn") + " " + body.toString("UTF-8"));
            String[] answer = answers.containsKey(action) ? answers.get(action) : new String[] {"9000", ""};
            byte[] bytes = gzip(answer[1]);
            exchange.getResponseHeaders().add("result-code", answer[0]);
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
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen a page started, waited for. */
    private static Intent started(Activity page) throws Exception {
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    /** A box that says what goes there and is wide enough to type into. */
    private static void assertTypable(Activity page, int box) {
        TextView view = (TextView) page.findViewById(box);
        assertTrue(view.getHint() + " " + view.getWidth(), view.getHint() != null && view.getHint().length() > 0
                && view.getWidth() > page.getWindow().getDecorView().getWidth() / 2);
    }

    /** The question page for the user name, as the reset page opens it. */
    private PasswordSecurityQuestionValidate questionPage() throws Exception {
        ResetPasswordMain main = open(ResetPasswordMain.class, null);
        assertTypable(main, R.id.account_name_edittext);
        assertNull(main.findViewById(R.id.user_name_edittext));
        ((EditText) main.findViewById(R.id.account_name_edittext)).setText("readerfan");
        AppLauncher.tap(main.findViewById(R.id.confirm_button));
        Intent question = started(main);
        assertEquals(PasswordSecurityQuestionValidate.class.getName(), question.getComponent().getClassName());
        return open(PasswordSecurityQuestionValidate.class, question);
    }

    @Test
    public void theAnsweredQuestionLetsANewPasswordBeSet() throws Exception {
        PasswordSecurityQuestionValidate validate = questionPage();
        assertTrue(received.get("getMySecurityQuestion"), received.get("getMySecurityQuestion").startsWith("readerfan "));
        assertEquals("Name of your first school?", ((TextView) validate.findViewById(R.id.question)).getText().toString());
        assertTypable(validate, R.id.answer);
        assertNull(validate.findViewById(R.id.answer_edittext));
        assertNull(validate.findViewById(R.id.confirm_button));

        ((EditText) validate.findViewById(R.id.answer)).setText("Hill Road");
        AppLauncher.tap(validate.findViewById(R.id.next_step));
        Intent setPassword = started(validate);
        assertTrue(received.get("checkSecurityAnswer"), received.get("checkSecurityAnswer").contains("Hill Road"));
        assertEquals(SetNewPassword2UserName.class.getName(), setPassword.getComponent().getClassName());

        SetNewPassword2UserName page = open(SetNewPassword2UserName.class, setPassword);
        // the page reads the new password once: no box asks for it again
        assertNull(page.findViewById(R.id.new_code_twice_edittext));
        ((PasswordEditCombinationView) page.findViewById(R.id.new_code_edittext)).getPasswordEdit().setText("tide2024x");
        AppLauncher.tap(page.findViewById(R.id.confirm_button));
        waitFor(() -> received.containsKey("modifyPassword") && page.isFinishing());
        String request = received.get("modifyPassword");
        assertTrue(request, request.contains("<newPassword>") && request.contains("<answer>Hill Road</answer>"));
    }

    @Test
    public void aPhoneAccountsNewPasswordIsCheckedThenACodeIsAskedFor() throws Exception {
        ResetPasswordMain main = open(ResetPasswordMain.class, null);
        ((EditText) main.findViewById(R.id.account_name_edittext)).setText("13800000002");
        AppLauncher.tap(main.findViewById(R.id.confirm_button));
        Intent phoneReset = started(main);
        assertEquals(SetNewPassword2Phonenumber.class.getName(), phoneReset.getComponent().getClassName());
        assertTrue(received.get("chkAccountInUse"), received.get("chkAccountInUse").contains("13800000002"));

        SetNewPassword2Phonenumber page = open(SetNewPassword2Phonenumber.class, phoneReset);
        ((PasswordEditCombinationView) page.findViewById(R.id.reset_password)).getPasswordEdit().setText("tide2024x");
        AppLauncher.tap(page.findViewById(R.id.get_verify_code_button));
        Intent code = started(page);
        assertTrue(received.toString(), received.containsKey("checkWeakPwd"));
        assertEquals(GetVerifyCode4Reset.class.getName(), code.getComponent().getClassName());
        assertEquals("13800000002", code.getStringExtra("PhoneNumber"));
        assertEquals("tide2024x", code.getStringExtra("Password"));

        // the code page: its box shows its hint whole, the code typed there goes with the new password
        answers.put("getSMSVerifyCode", new String[] {"0", "<Response/>"});
        GetVerifyCode4Reset codePage = open(GetVerifyCode4Reset.class, code);
        waitFor(() -> received.containsKey("getSMSVerifyCode"));
        // a user types the code once the page has the portal's answer, which empties the code box:
        // the loading dialog has closed and the resend button counts the seconds
        Button resend = (Button) codePage.findViewById(R.id.reget_code_button);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && resend.getText().toString().matches(".*\\d.*"));
        EditText box = (EditText) codePage.findViewById(R.id.verify_code_edittext);
        assertNotNull("a hint", box.getHint());
        assertTrue(box.getWidth() + " px", box.getWidth() - box.getTotalPaddingLeft() - box.getTotalPaddingRight()
                >= box.getPaint().measureText(box.getHint().toString()));
        AppLauncher.tap(box);
        box.setText("246810");
        AppLauncher.tap(codePage.findViewById(R.id.submit_button));
        waitFor(() -> received.containsKey("resetPassword"));
        assertTrue(received.get("resetPassword"), received.get("resetPassword").contains("246810"));
    }

    @Test
    public void withoutANetworkTheCodePageLetsTheCodeBeAskedForAgain() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        GetVerifyCode4Reset codePage = open(GetVerifyCode4Reset.class,
                new Intent().putExtra("PhoneNumber", "13800000002").putExtra("Password", "tide2024x"));
        assertTrue(codePage.findViewById(R.id.reget_code_button).isEnabled());
    }

    @Test
    public void aWrongAnswerOrAWeakPasswordStopsTheReset() throws Exception {
        answers.put("checkSecurityAnswer", new String[] {"7116", "<Response/>"});
        PasswordSecurityQuestionValidate validate = questionPage();
        ((EditText) validate.findViewById(R.id.answer)).setText("Wrong Road");
        AppLauncher.tap(validate.findViewById(R.id.next_step));
        waitFor(() -> received.containsKey("checkSecurityAnswer") && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(validate).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        answers.put("checkWeakPwd", new String[] {"0",
                "<Response><CheckWeakPwdRsp><resultCode>22920</resultCode><resultMsg/></CheckWeakPwdRsp></Response>"});
        SetNewPassword2UserName page = open(SetNewPassword2UserName.class,
                new Intent().putExtra("UserNameUTF8", "readerfan").putExtra("answer", "Hill Road"));
        ((PasswordEditCombinationView) page.findViewById(R.id.new_code_edittext)).getPasswordEdit().setText("123456");
        AppLauncher.tap(page.findViewById(R.id.confirm_button));
        waitFor(() -> received.containsKey("checkWeakPwd") && !page.isFinishing() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertNull(received.get("modifyPassword"));
    }

    @Test
    public void aPageClosedWhileItsNewPasswordIsSentTakesNoAnswer() throws Exception {
        ActivityController<SetNewPassword2UserName> controller = Robolectric.buildActivity(SetNewPassword2UserName.class,
                new Intent().putExtra("UserNameUTF8", "readerfan").putExtra("answer", "Hill Road")).setup();
        controller.get().newPasswordView.getPasswordEdit().setText("tide2024x");
        controller.get().submitNewPassword();
        controller.pause().stop().destroy();
        waitFor(() -> received.containsKey("modifyPassword"));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theQuestionResetPageTakesTheNameItIsGivenToTheAccountsQuestion() throws Exception {
        ResetPasswordForQuestion page = open(ResetPasswordForQuestion.class, new Intent().putExtra("Username", "readerfan"));
        assertEquals("readerfan", ((EditText) page.findViewById(R.id.account_name_edittext)).getText().toString());

        AppLauncher.tap(page.findViewById(R.id.confirm_button));
        Intent question = started(page);
        assertTrue(received.get("chkAccountInUse"), received.get("chkAccountInUse").contains("readerfan"));
        assertEquals(PasswordSecurityQuestionValidate.class.getName(), question.getComponent().getClassName());
        assertEquals("readerfan", question.getStringExtra("UserNameUTF8"));
        assertEquals("Name of your first school?", question.getStringExtra("SecurityQuestion"));
    }
}
