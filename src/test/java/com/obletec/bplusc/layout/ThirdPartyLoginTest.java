package com.obletec.bplusc.layout;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.web.TheThirdPartLoginWebPage;
import com.obletec.bplusc.web.fragment.TheThirdPartLoginWebFragment;
import com.obletec.bplusc.web.hybrideimp.PageCallTestBase;
import com.obletec.config.UrlConfig;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.obletec.bplusc.presenter.RequestServiceBinding;

import host.BindingContextShadow;
import host.Waits;

/**
 * Signing in with a third-party account: the page that opens the third party's sign-in and the
 * dialog page that registers the third-party account with the portal, then signs in with its token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class ThirdPartyLoginTest {

    private HttpServer server;
    /** The headers of interest and the body of each request the portal received, by action. */
    private final Map<String, String> received = new ConcurrentHashMap<String, String>();
    /** The result code the portal gives the third-party registration. */
    private volatile String registration = "0";
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        // the sign-in SDK's client, made on the first use of the sign-in, binds its service from
        // the app context kept here (else an earlier test's app, whose binding is not this host's)
        com.obletec.bplusc.appcore.AppConfig.setAppContext(RuntimeEnvironment.getApplication());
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
            received.put(action, "tpToken=" + exchange.getRequestHeaders().getFirst("tpToken") + " " + body.toString("UTF-8"));
            if (!"regUserByThirdParty".equals(action)) {
                // the sign-in itself belongs to the sign-in service, which is not here
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = gzip("<Response><RegUserByThirdPartyRsp><tokenId>tp-9</tokenId></RegUserByThirdPartyRsp></Response>");
            exchange.getResponseHeaders().add("result-code", registration);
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
        LoginPreferences.setPayTokenThirdParty("");
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    private <T extends android.app.Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private ShowDialogActivity registerWeibo() {
        return open(ShowDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowDialogActivity.class)
                .putExtra("showDialogType", ShowDialogActivity.TYPE_THIRD_PARTY_LOGIN)
                .putExtra("nickName", "Lin").putExtra("weiboUserId", "uid-77").putExtra("weiboType", "2")
                .putExtra("oauthToken", "oa-1"));
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text))
                .getText().toString();
    }

    @Test
    public void aThirdPartyAccountIsRegisteredThenSignsInWithItsToken() throws Exception {
        registerWeibo();

        waitFor(() -> received.size() == 2);
        String registered = received.get("regUserByThirdParty");
        assertTrue(registered, registered.contains("<nickName>Lin</nickName>"));
        assertTrue(registered, registered.contains("<weiboUserId>uid-77</weiboUserId><weiboType>2</weiboType>"));
        assertTrue(registered, registered.contains("<oauthToken>oa-1</oauthToken>"));
        // the portal's pay token for the third-party account is kept
        assertEquals("tp-9", LoginPreferences.getPayTokenThirdParty());
        received.remove("regUserByThirdParty");
        assertTrue(received.toString(), received.keySet().iterator().next().startsWith("authenticate"));
    }

    @Test
    public void aPageRecreatedDuringTheRegistrationKeepsTheAccountToRegister() throws Exception {
        registerWeibo();
        ActivityController<?> controller = opened.get(opened.size() - 1);
        controller.recreate();

        assertEquals("uid-77", ((ShowDialogActivity) controller.get()).thirdPartyBundle.getString("weiboUserId"));
    }

    @Test
    public void aRefusedRegistrationSaysWhyAndClosesWithoutSigningIn() throws Exception {
        registration = "2051";
        ShowDialogActivity page = registerWeibo();

        waitFor(() -> page.isFinishing());
        assertEquals(com.obletec.bplusc.appcore.AppConfig.getStringByName("2051"), toast());
        assertEquals(received.toString(), 1, received.size());
    }

    @Test
    public void theQqSignInOpensTheThirdPartyPageAndATimeoutThereEndsIt() {
        ThirdLoginActivity page = open(ThirdLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThirdLoginActivity.class).putExtra("eventId", 1));

        ShadowActivity.IntentForResult qq = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TheThirdPartLoginWebPage.class.getName(), qq.intent.getComponent().getClassName());
        assertEquals(UrlConfig.thirdPartyLoginType1Url, qq.intent.getStringExtra("URL"));
        assertEquals("1", qq.intent.getStringExtra("login_type"));

        shadowOf(page).receiveResult(qq.intent, 20, new Intent().putExtra("result", "0"));
        assertEquals(page.getString(com.obletec.web.R.string.tp_login_timeout), toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedThirdPartySignInSaysSoAndCloses() {
        // a current Android: an ordinary app may not read the phone's ids
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService("phone")).setReadPhoneStatePermission(false);
        ThirdLoginActivity page = open(ThirdLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThirdLoginActivity.class).putExtra("eventId", 1));

        ThirdLoginActivity.handleLoginResult(page, 5, 1);
        assertEquals(page.getString(com.obletec.web.R.string.toast_change_account_failed), toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theThirdPartysTokenSignsInWhenItsPageComesBack() throws Exception {
        ThirdLoginActivity page = open(ThirdLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThirdLoginActivity.class).putExtra("eventId", 1));
        ShadowActivity.IntentForResult qq = shadowOf(page).getNextStartedActivityForResult();
        // the sign-in page on the app's own portal (this machine) hands the third party's token back
        TheThirdPartLoginWebPage web = open(TheThirdPartLoginWebPage.class, qq.intent);
        ((TheThirdPartLoginWebFragment.AbsClientCallback) shadowOf(PageCallTestBase.webViewOf(web))
                .getJavascriptInterface("obletec")).callBackClient("startTpLogin", "{\"result\":\"\"}", "tp-1");
        assertEquals(TheThirdPartLoginWebFragment.TP_LOGIN_RESULT_OK, shadowOf(web).getResultCode());

        shadowOf(page).receiveResult(qq.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitFor(() -> !received.isEmpty());
        assertTrue(received.toString(), received.keySet().iterator().next().startsWith("authenticate"));
    }
}
