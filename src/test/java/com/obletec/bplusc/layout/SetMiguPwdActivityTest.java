package com.obletec.bplusc.layout;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.BindingContextShadow;
import host.Waits;

/** Upgrading the account: its password is checked by the portal, then set for the signed-in identity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class SetMiguPwdActivityTest {

    private HttpServer server;
    /** The request bodies the portal received, by action. */
    private final Map<String, String> received = new ConcurrentHashMap<String, String>();
    private ActivityController<SetMiguPwdActivity> controller;

    @Before
    public void setUp() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        // the signed-in identity (the setter puts it; the next committing setter writes it)
        LoginPreferences.setIdentityId("id-4401");
        LoginPreferences.setNickName("Lin");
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
            byte[] bytes = gzip("checkWeakPwd".equals(action)
                    ? "<Response><CheckWeakPwdRsp><resultCode>0</resultCode><resultMsg/></CheckWeakPwdRsp></Response>"
                    : "<Response/>");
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
        LoginPreferences.setIdentityId("");
        LoginPreferences.setNickName("");
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    private void type(int id, String password) {
        ((PasswordEditCombinationView) controller.get().findViewById(id)).getPasswordEdit().setText(password);
    }

    @Test
    public void theUpgradedAccountsPasswordIsCheckedAndSetAndTheUpgradeEnds() throws Exception {
        // the upgrade prompt opens the password page for the account
        ActivityController<UpgradeMiguAccount> upgradeController = Robolectric.buildActivity(UpgradeMiguAccount.class,
                new Intent().putExtra("from", "upgrade").putExtra("account", "13800000003")).setup();
        UpgradeMiguAccount upgrade = upgradeController.get();
        AppLauncher.tap(upgrade.findViewById(R.id.migu_upgrade));
        Intent setPassword = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(SetMiguPwdActivity.class.getName(), setPassword.getComponent().getClassName());
        controller = Robolectric.buildActivity(SetMiguPwdActivity.class, setPassword).setup();

        SetMiguPwdActivity page = controller.get();
        type(R.id.migu_pwd1, "lantern88");
        type(R.id.migu_pwd2, "lantern88");
        AppLauncher.tap(page.findViewById(R.id.set_psd_OK_button));

        waitFor(() -> page.isFinishing());
        assertTrue(received.toString(), received.containsKey("checkWeakPwd"));
        String request = received.get("setPassword");
        assertTrue(request, request.contains("<identityId>id-4401</identityId><pwd>"));
        shadowOf(upgrade).receiveResult(setPassword, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(upgrade.isFinishing());
        upgradeController.pause().stop().destroy();
    }

    /**
     * The upgrade prompt hides its "Do not ask again" row (the row whose tap flips the box), so
     * the box goes with it and "Not now" keeps the prompt for next time.
     */
    @Test
    public void theUpgradePromptShowsNoDoNotAskAgainBox() throws Exception {
        ActivityController<UpgradeMiguAccount> upgradeController = Robolectric.buildActivity(UpgradeMiguAccount.class,
                new Intent().putExtra("from", "upgrade").putExtra("account", "13800000003")).setup();
        UpgradeMiguAccount upgrade = upgradeController.get();
        try {
            assertTrue(upgrade.findViewById(R.id.migu_upgrade_abort).isShown());
            assertFalse(upgrade.findViewById(R.id.migu_upgrade_checkbox).isShown());
        } finally {
            upgradeController.pause().stop().destroy();
        }
    }

    @Test
    public void twoDifferentPasswordsAreNotSent() {
        controller = Robolectric.buildActivity(SetMiguPwdActivity.class,
                new Intent().putExtra("account", "13800000003")).setup();
        SetMiguPwdActivity page = controller.get();
        type(R.id.migu_pwd1, "lantern88");
        type(R.id.migu_pwd2, "lantern89");
        AppLauncher.tap(page.findViewById(R.id.set_psd_OK_button));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.getString(R.string.error_check_againPassword), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(received.toString(), received.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothBoxesShowTheirHintWhole() {
        controller = Robolectric.buildActivity(SetMiguPwdActivity.class,
                new Intent().putExtra("account", "13800000003")).setup();
        for (int id : new int[] {R.id.migu_pwd1, R.id.migu_pwd2}) {
            android.widget.EditText box = ((PasswordEditCombinationView) controller.get().findViewById(id)).getPasswordEdit();
            assertTrue(box.getHint() + " in " + box.getWidth(), box.getPaint().measureText(box.getHint().toString())
                    <= box.getWidth() - box.getTotalPaddingLeft() - box.getTotalPaddingRight());
        }
    }
}
