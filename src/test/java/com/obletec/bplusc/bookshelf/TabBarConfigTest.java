package com.obletec.bplusc.bookshelf;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import host.AppLauncher;
import host.BindingContextShadow;
import host.Waits;

/** The main screen's tabs follow the tab bar that the server's home page guide names. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class TabBarConfigTest {

    private HttpServer server;
    private ActivityController<LocalMainActivity> controller;
    private String kept;

    @Before
    public void setUp() throws Exception {
        AppLauncher.application();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!"getHomePageGuideConfig".equals(exchange.getRequestHeaders().getFirst("Action"))) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            StringBuilder tabs = new StringBuilder();
            for (String name : new String[] {"Shelf", "Picks", "Members", "Kinds", "Finds"}) {
                tabs.append("<tabBarDetail><name>").append(name).append("</name><isShow>0</isShow></tabBarDetail>");
            }
            byte[] bytes = gzip("<Response><GetHomePageGuideConfigRsp><tabBarList>" + tabs
                    + "</tabBarList></GetHomePageGuideConfigRsp></Response>");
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
        kept = AppPreferences.getBottomTabBarConfig();
    }

    @After
    public void tearDown() {
        AppPreferences.setBottomTabBarConfig(kept);
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theTabsTheServerNamesReplaceTheBuiltInOnes() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LocalMainActivity.class)
                .putExtra(LocalMainActivity.EXTRA_TAB, "TAB_TAG_BOOKSHELF");
        controller = Robolectric.buildActivity(LocalMainActivity.class, launch).setup();
        LocalMainActivity main = controller.get();
        AppLauncher.step(main, "call:startMainPage");
        shadowOf(Looper.getMainLooper()).idle();

        new HomePageGuideManager().loadGuideConfig();

        waitFor(() -> AppLauncher.dump(main.findViewById(com.renvilia.reader.ui.R.id.bottom_navigation_bar_item_container))
                .contains("\"Members\""));
    }
}
