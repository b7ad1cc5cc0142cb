package com.obletec.bplusc.reader;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import host.BindingContextShadow;

import java.io.InputStream;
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
import org.robolectric.shadows.ShadowToast;
import host.Waits;

/** Giving a book the monthly ticket: the ticket goes to the server, and its acceptance closes the page (result 527). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class BuyMonthticketTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.append(exchange.getRequestHeaders().getFirst("Action")).append(' ')
                        .append(new String(in.readAllBytes(), "UTF-8")).append('\n');
            }
            byte[] bytes = gzip("<Response><SubmitMonthTicketRsp><contentId>42</contentId>"
                    + "<monthlyTicketValue>3</monthlyTicketValue><rankValue>7</rankValue></SubmitMonthTicketRsp></Response>");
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
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.unbind();
    }

    @Test
    public void theTicketGoesToTheServerAndItsAcceptanceClosesThePage() throws Exception {
        Intent give = new Intent(RuntimeEnvironment.getApplication(), BuyMonthticket.class)
                .putExtra("CONTENT_ID_TAG", "42").putExtra("TICKETCODE", "T1").putExtra("PRICEDESC", "1 ticket");
        ActivityController<BuyMonthticket> controller = Robolectric.buildActivity(BuyMonthticket.class, give).setup();
        BuyMonthticket page = controller.get();
        AppLauncher.tap(page.findViewById(R.id.buy_monthticket_btn));

        waitFor(page::isFinishing);
        assertEquals(527, shadowOf(page).getResultCode());
        assertEquals(page.getString(R.string.submit_minthly_ticket_successed), ShadowToast.getTextOfLatestToast());
        String log = received.toString();
        assertTrue(log, log.startsWith("submitMonthTicket "));
        assertTrue(log, log.contains("T1") && log.contains("42"));
        controller.pause().stop().destroy();
    }
}
