package com.obletec.bplusc.reader.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.config.UrlConfig;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioFMServiceTest {

    private HttpServer server;

    private String portalBase;

    private volatile String query;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rbc/", (HttpExchange exchange) -> {
            // the station's favourite flag
            byte[] body = "{\"favorite\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/rbc/p/radioPrograms.jsp", (HttpExchange exchange) -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"radioName\":\"Station\",\"programs\":["
                    + "{\"programName\":\"Morning\",\"date\":\"2099-01-01\",\"beginTime\":\"06:00\",\"endTime\":\"07:00\","
                    + "\"liveAddress\":\"http://127.0.0.1:1/live\",\"replayAddress\":\"http://127.0.0.1:1/replay1\"},"
                    + "{\"programName\":\"Noon\",\"date\":\"2099-01-01\",\"beginTime\":\"12:00\",\"endTime\":\"13:00\","
                    + "\"liveAddress\":\"http://127.0.0.1:1/live\",\"replayAddress\":\"http://127.0.0.1:1/replay2\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // the portal's address is a setting (reader.server); here it points at this machine
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        portalBase = UrlConfig.rbcBaseUrl;
        UrlConfig.rbcBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/rbc/";
    }

    @After
    public void tearDown() {
        UrlConfig.rbcBaseUrl = portalBase;
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        server.stop(0);
    }

    /**
     * A live station opened from a web page: the screen starts the radio service, which loads the
     * station's programme list from the portal and shows it on the screen.
     */
    @Test
    public void openingALiveStationLoadsItsProgrammeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RadioPlayerManager.getInstance().setContentType("6");
        Intent open = new Intent(app, RadioFMActivity.class)
                .putExtra("CONTENT_ID_TAG", "77").putExtra("BOOKNAME_TAG", "Station");
        RadioFMActivity activity = Robolectric.buildActivity(RadioFMActivity.class, open).setup().get();

        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
            assertNotNull(start);
        } while (start.getComponent() == null
                || !RadioFMService.class.getName().equals(start.getComponent().getClassName()));
        RadioFMService service = Robolectric.buildService(RadioFMService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        for (int i = 0; i < 100 && service.programList.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(query, query.startsWith("rsi=77&rst=1&startPage=1&pageSize=20&"));
        assertEquals(2, service.programList.size());
        assertEquals("Morning", service.programList.get(0).getTitle());
        assertEquals("Station", service.programList.get(1).getName());
        assertEquals(2, activity.radioView.programListView.getAdapter().getCount());
    }
}
