package com.obletec.mypage.presenter;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import host.Waits;

/**
 * My page (the main screen's person panel): signed out it offers the sign-in; a signed-in user's
 * page comes from the server and shows the user's name; a tap on its sign-in bar signs in for the day.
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
                    ? "<GetAppPersonalPageResponse><UserInfo><nickName>reader</nickName></UserInfo>"
                            + "<CheckIn><hasCheckIn>0</hasCheckIn></CheckIn></GetAppPersonalPageResponse>"
                    : "getPartPersonalPage".equals(action)
                    ? "<GetPartPersonalPageResponse><UserInfo><nickName>reader</nickName></UserInfo>"
                            + "<CheckIn><hasCheckIn>1</hasCheckIn><alreadyCheckedDays>3</alreadyCheckedDays></CheckIn>"
                            + "</GetPartPersonalPageResponse>"
                    : "";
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
        // one page presenter per process: a fresh start has none (an earlier test's holds its own app and page)
        java.lang.reflect.Field presenter = MyPagePresenter.class.getDeclaredField("instance");
        presenter.setAccessible(true);
        presenter.set(null, null);
        // the app's context as its start leaves it (the static may still hold an earlier test's service)
        com.obletec.bplusc.appcore.AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        LoginManager2.clearLoginState();
    }

    @After
    public void stopServer() {
        LoginManager2.clearLoginState();
        LoginPreferences.setIdentityId("");
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** As a sign-in's answer does: the identity, kept by the guest flag's commit, and the login state. */
    private static void signIn() {
        LoginPreferences.setIdentityId("u42");
        LoginPreferences.setGuestAccountFlag(false);
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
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
        ViewGroup recentlyRead = (ViewGroup) page.getRootView().findViewById(com.obletec.mypage.R.id.recently_read);
        assertEquals("Recently read", ((TextView) recentlyRead.getChildAt(0)).getText().toString());

        signIn();
        MyPagePresenter.getInstance(screen).loadPageData();
        waitFor(() -> "reader".equals(page.userNameText.getText().toString()));
        assertTrue(actions.toString(), actions.indexOf("getAppPersonalPage") >= 0);
        assertEquals(View.VISIBLE, page.userNameText.getVisibility());
        assertEquals(View.GONE, page.getRootView().findViewById(com.obletec.mypage.R.id.tv_login).getVisibility());
    }

    /**
     * The sign-in bar of a signed-in user's page: a tap asks the server for the page's values with
     * the sign-in (isNeedSignIn), and the bar then shows the days signed in a row.
     */
    @Test
    public void aTapOnTheSignInBarSignsInAndShowsTheDaysInARow() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PersonPageView page = new PersonPageView(screen);
        signIn();
        MyPagePresenter.getInstance(screen).loadPageData();
        waitFor(() -> page.signView.getVisibility() == View.VISIBLE);
        assertEquals("签到", ((TextView) page.signView.getChildAt(0)).getText().toString());

        page.signView.performClick();
        waitFor(() -> actions.indexOf("getPartPersonalPage") >= 0);
        waitFor(() -> "已连续签到3天".equals(((TextView) page.signView.getChildAt(0)).getText().toString()));
    }
}
