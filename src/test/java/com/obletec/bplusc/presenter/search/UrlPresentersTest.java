package com.obletec.bplusc.presenter.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.obletec.utils.net.RequestCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenters that fetch a whole address (the ISBN search's hot-word address, the share's
 * short link): the answer reaches the caller under the presenter's request id.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlPresentersTest {
    private HttpServer server;
    private final StringBuffer asked = new StringBuffer();
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", exchange -> {
            asked.append(exchange.getRequestURI()).append('\n');
            byte[] body = "{\"count\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/gone", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private RequestCallback recorder() {
        return new RequestCallback() {
            @Override
            public void onSuccess(int id, String code, Object msg, Bundle args) {
                answers.add("ok " + id + " " + code + " " + msg);
            }

            @Override
            public void onFailure(int id, String code, Object msg, Bundle args) {
                answers.add("failed " + id);
            }
        };
    }

    private void send(com.obletec.network.presenter.BaseJsonPresenter presenter, String path) throws Exception {
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        presenter.sendRequest(args);
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHotWordAddressIsFetchedAndItsAnswerComesBackUnder205() throws Exception {
        send(new HotWordsUrlPresenter(recorder()), "/search?kw=978&ot=1");

        assertTrue(asked.toString(), asked.indexOf("/search?kw=978&ot=1") >= 0);
        assertEquals("[ok 205 0 {\"count\":\"1\"}]", answers.toString());
    }

    @Test
    public void aShortLinkThatFailsIsReportedUnder118() throws Exception {
        send(new RawUrlPresenter(recorder()), "/gone");

        assertEquals("[failed 118]", answers.toString());
    }
}
