package com.obletec.mypage.presenter;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My page (the main screen's person panel): signed out it offers the sign-in; a signed-in user's
 * page comes from the server and shows the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPageViewTest {

    private HttpServer server;
    private final StringBuffer actions = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            actions.append(action).append('\n');
            String answer = "getAppPersonalPage".equals(action)
                    ? "<GetAppPersonalPageResponse><UserInfo><nickName>reader</nickName></UserInfo></GetAppPersonalPageResponse>"
                    : "";
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void stopServer() {
        LoginManager2.clearLoginState();
        LoginPreferences.setIdentityId("");
        server.stop(0);
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void signedOutThePageOffersTheSignInSignedInItShowsTheServersName() throws Exception {
        // the main screen has the sign-in preferences ready before its person panel loads
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PersonPageView page = new PersonPageView(screen);
        MyPagePresenter.getInstance(screen).reloadPageData();
        page.bindPageData(MyPagePresenter.getInstance(screen).getPageData());
        assertEquals(View.VISIBLE, page.getRootView().findViewById(com.obletec.mypage.R.id.tv_login).getVisibility());

        LoginPreferences.setIdentityId("u42");
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        MyPagePresenter.getInstance(screen).loadPageData();
        waitFor(() -> "reader".equals(page.userNameText.getText().toString()));
        assertTrue(actions.toString(), actions.indexOf("getAppPersonalPage") >= 0);
        assertEquals(View.VISIBLE, page.userNameText.getVisibility());
        assertEquals(View.GONE, page.getRootView().findViewById(com.obletec.mypage.R.id.tv_login).getVisibility());
    }
}
