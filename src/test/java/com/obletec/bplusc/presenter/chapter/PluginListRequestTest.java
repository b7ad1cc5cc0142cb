package com.obletec.bplusc.presenter.chapter;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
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
import host.Waits;

/**
 * A plug-in's page asks the server for the plug-in list (getPluginList); a newer version of the
 * plug-in in the list gives the page its download address.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginListRequestTest {

    private HttpServer server;
    private final StringBuffer actions = new StringBuffer();
    private ActivityController<PluginInfo> controller;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            actions.append(exchange.getRequestMethod()).append(' ').append(action).append('\n');
            if (!"getPluginList".equals(action)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = gzip("<Response><GetPluginListRsp><pluginInfoList>"
                            + "<PluginInfo><plugId>0406</plugId><updateVersion>3</updateVersion><updateURL>http://127.0.0.1/voice.zip</updateURL></PluginInfo>"
                            + "<PluginInfo><plugId>0301</plugId><updateVersion>2.0</updateVersion><updateURL>http://127.0.0.1/font2.zip</updateURL></PluginInfo>"
                            + "</pluginInfoList></GetPluginListRsp></Response>");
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
    }

    @After
    public void stopServer() {
        // the page keeps itself in a static until it is destroyed
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aFontPlugInsPageTakesItsNewerVersionsAddressFromTheList() throws Exception {
        controller = Robolectric.buildActivity(PluginInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginInfo.class).putExtra("PLUGIN_ID_TAG", "0301"))
                .setup();
        PluginInfoData plugIn = (PluginInfoData) controller.get().findViewById(R.id.plugin_info_layout).getTag();

        waitFor(() -> "http://127.0.0.1/font2.zip".equals(plugIn.url));
        assertEquals("GET getPluginList\n", actions.toString());
    }

    @Test
    public void aSecondPlugInPageClosesAndTheFirstStaysTheOnlyOne() {
        controller = Robolectric.buildActivity(PluginInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginInfo.class).putExtra("PLUGIN_ID_TAG", "0301"))
                .setup();
        ActivityController<PluginInfo> second = Robolectric.buildActivity(PluginInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginInfo.class).putExtra("PLUGIN_ID_TAG", "0302"))
                .setup();
        second.pause().stop().destroy();

        ActivityController<PluginInfo> third = Robolectric.buildActivity(PluginInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginInfo.class).putExtra("PLUGIN_ID_TAG", "0303"))
                .setup();
        try {
            assertTrue(third.get().isFinishing());
        } finally {
            third.pause().stop().destroy();
        }
    }
}
