package com.obletec.mypage.presenter;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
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
import org.robolectric.annotation.experimental.LazyApplication;
import host.BindingContextShadow;
import host.Waits;

/**
 * My page (the main screen's person panel): signed out it offers the sign-in; a signed-in user's
 * page comes from the server and shows the user's name; a tap on its sign-in bar signs in for the day.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class PersonPageViewTest {

    private HttpServer server;
    private ActivityController<LocalMainActivity> main;
    private final StringBuffer actions = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        AppLauncher.application();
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
        if (main != null) {
            main.pause().stop().destroy();
        }
        LoginManager2.setState(-1);
        LoginManager2.clearLoginState();
        LoginPreferences.setIdentityId("");
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /**
     * As a sign-in's answer does: the identity, kept by the guest flag's commit, and the login state,
     * its type kept as the last login's (the main screen's start reads it back when its own login
     * attempt ends).
     */
    private static void signIn() {
        LoginPreferences.setIdentityId("u42");
        LoginPreferences.setGuestAccountFlag(false);
        LoginManager2.setState(3);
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
     * The sign-in bar of a signed-in user's page, in the main screen's side panel that the personal
     * button opens: a tap asks the server for the page's values with the sign-in (isNeedSignIn), and
     * the bar then shows the days signed in a row.
     */
    @Test
    public void aTapOnTheSignInBarSignsInAndShowsTheDaysInARow() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LocalMainActivity.class)
                .putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_BOOKSHELF");
        main = Robolectric.buildActivity(LocalMainActivity.class, launch).setup();
        AppLauncher.step(main.get(), "call:startMainPage");
        AppLauncher.tap(main.get().findViewById(com.renvilia.reader.ui.R.id.btn_bookstore_personal));
        // the drawer slides in over the frames the screen draws meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.get().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // a sign-in with the panel open, whose follow-up loads the page's values
        signIn();
        MyPagePresenter.getInstance(main.get()).loadPageData();
        ViewGroup signView = (ViewGroup) main.get().findViewById(com.obletec.mypage.R.id.drawer_sign_view);
        waitFor(() -> signView.getVisibility() == View.VISIBLE);
        assertEquals("签到", ((TextView) signView.getChildAt(0)).getText().toString());
        assertEquals(actions.toString(), -1, actions.indexOf("getPartPersonalPage"));

        AppLauncher.tap(signView);
        waitFor(() -> actions.indexOf("getPartPersonalPage") >= 0);
        waitFor(() -> "已连续签到3天".equals(((TextView) signView.getChildAt(0)).getText().toString()));
    }

    /** An asset row of a signed-in user's page shows the asset's balance. */
    @Test
    public void anAssetRowShowsItsBalance() {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PersonPageView page = new PersonPageView(screen);
        com.obletec.mypage.model.PersonalPageModel model = new com.obletec.mypage.model.PersonalPageModel();
        com.obletec.mypage.model.AssetDataModel asset = new com.obletec.mypage.model.AssetDataModel();
        asset.assetId = 1;
        asset.identifiedId = "u42";
        asset.title = "Reading coins";
        asset.balance = "120";
        model.assetItems.add(asset);
        page.bindPageData(model);
        // the rows a page binds come after those it holds already

        TextView balance = (TextView) page.assetsLayout.getChildAt(page.assetsLayout.getChildCount() - 1).findViewById(com.obletec.mypage.R.id.item_tv_detail);
        assertEquals(View.VISIBLE, balance.getVisibility());
        assertEquals("120", balance.getText().toString());
    }
}
