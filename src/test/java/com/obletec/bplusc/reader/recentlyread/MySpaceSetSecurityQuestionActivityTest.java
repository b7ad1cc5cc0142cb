package com.obletec.bplusc.reader.recentlyread;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.annotation.GraphicsMode;
import host.Waits;

/**
 * Setting the security question from my page: the server says none is set yet (7155), the
 * question is picked from the list and answered, the pair goes to the server
 * (setMySecurityQuestion), and its acceptance shows what was saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySpaceSetSecurityQuestionActivityTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            if (!"getMySecurityQuestion".equals(action) && !"setMySecurityQuestion".equals(action)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            try (InputStream in = exchange.getRequestBody()) {
                received.append(action + ' ' + new String(in.readAllBytes(), "UTF-8") + '\n');
            }
            byte[] bytes = gzip("<Response></Response>");
            exchange.getResponseHeaders().add("result-code", "getMySecurityQuestion".equals(action) ? "7155" : "0");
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
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aPickedQuestionAndItsAnswerAreSavedAndShown() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MySpaceSetSecurityQuestionActivity.class);
        ActivityController<MySpaceSetSecurityQuestionActivity> controller =
                Robolectric.buildActivity(MySpaceSetSecurityQuestionActivity.class, open).setup();
        MySpaceSetSecurityQuestionActivity page = controller.get();
        waitFor(() -> page.questionSet);
        assertEquals(View.VISIBLE, page.findViewById(R.id.mysecurityquestion_layout).getVisibility());

        AppLauncher.tap(page.findViewById(R.id.mysecurityquestion_layout));
        assertTrue(page.questionPopup.isShowing());
        AppLauncher.tap(page.questionPopup.getContentView().findViewById(R.id.securityQuestion3_layout));
        assertEquals(page.getString(com.obletec.web.R.string.protect_question3),
                ((TextView) page.findViewById(R.id.question)).getText().toString());
        TextView answer = (TextView) page.findViewById(R.id.answer);
        // the box says what goes there and is wide enough to type into
        assertEquals("Your answer to the question", String.valueOf(answer.getHint()));
        assertTrue(answer.getWidth() > page.getWindow().getDecorView().getWidth() / 2);
        AppLauncher.tap(answer);
        answer.setText("Blue");
        AppLauncher.tap(page.findViewById(R.id.submit));

        waitFor(() -> page.completeView.getParent() != null);
        String log = received.toString();
        assertTrue(log, log.contains("setMySecurityQuestion <Request><SetMySecurityQuestionReq><question>"
                + page.getString(com.obletec.web.R.string.protect_question3) + "</question><answer>Blue</answer>"));
        assertEquals(page.getString(R.string.question_with_colon) + page.getString(com.obletec.web.R.string.protect_question3),
                page.completeQuestionView.getText().toString());
        assertEquals(page.getString(R.string.answer_with_colon) + "Blue", page.completeAnswerView.getText().toString());
        controller.pause().stop().destroy();
    }
}
