package com.obletec.booknote.ui;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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

/** A note's detail page asks for the note's likers (getNotePraiseList) and shows their count. */
@RunWith(RobolectricTestRunner.class)
public class NotePraiseListTest {

    private HttpServer server;
    private final StringBuffer praiseQueries = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            String answer;
            if ("getNotesInfo".equals(action)) {
                answer = "<GetNotesInfoRsp><noteId>n1</noteId><content>a fine line</content>"
                        + "<msisdn>13800000001</msisdn><abetNum>0</abetNum></GetNotesInfoRsp>";
            } else if ("getNotePraiseList".equals(action)) {
                answer = "<GetNotePraiseListRsp><totalCount>7</totalCount></GetNotePraiseListRsp>";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            if ("getNotePraiseList".equals(action)) {
                praiseQueries.append(exchange.getRequestURI());
            }
        });
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theDetailPageShowsHowManyLikedTheNote() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteDetailPage.class)
                .putExtra("noteId", "n1").putExtra("msisdn", "13800000001");
        BookNoteDetailPage page = Robolectric.buildActivity(BookNoteDetailPage.class, intent).setup().get();
        TextView likes = (TextView) page.findViewById(R.id.note_detail_like_num);

        waitFor(() -> "7".equals(likes.getText().toString()));
        String query = praiseQueries.toString();
        assertTrue(query, query.contains("?msisdn=13800000001&noteId=n1&start=1&count="));
        assertTrue(query, query.contains("&orderType=0"));
    }
}
