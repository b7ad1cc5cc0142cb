package com.obletec.comment.ui;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

/**
 * The web pages' comment screens: the text input hands a comment of five characters or more back
 * to the page (a shorter one stays, and backing out of typed text asks first); the picture screen
 * uploads the album's picks for the page and hands back the server's content id.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCommentPagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aCommentOfFiveCharactersGoesBackToThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentEditForWebActivity.class)
                .putExtra("hint", "say something");
        CommentEditForWebActivity page = Robolectric.buildActivity(CommentEditForWebActivity.class, intent).setup().get();
        assertEquals("say something", page.commentEdit.getHint().toString());

        page.commentEdit.setText(" good ");
        AppLauncher.tap(page.sendButton);
        assertFalse("four characters are too few", page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.exitDialog.isShowing());
        assertFalse(page.isFinishing());
        page.exitDialog.dismiss();

        page.commentEdit.setText("  good book ");
        AppLauncher.tap(page.sendButton);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("good book", shadowOf(page).getResultIntent().getStringExtra("comment"));
    }

    @Test
    public void theAlbumsPicksAreUploadedForThePageAndItsContentIdGoesBack() throws Exception {
        StringBuffer received = new StringBuffer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            received.append(exchange.getRequestHeaders().getFirst("Action")).append(' ').append(body.toString("UTF-8"));
            byte[] bytes = gzip("<UploadCommentPicResq><contentId>cp-7</contentId></UploadCommentPicResq>");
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
        File picture = folder.newFile("cover.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("picture-bytes".getBytes("UTF-8"));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentPicForCiticActivity.class)
                .putExtra("pageId", "page-9").putExtra("num", 3);
        CommentPicForCiticActivity page = Robolectric.buildActivity(CommentPicForCiticActivity.class, intent).setup().get();
        AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.comment_pic_album));
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra("max_size", 0));

        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture.getAbsolutePath());
        Bundle extras = new Bundle();
        extras.putStringArrayList("pathList", picked);
        shadowOf(page).receiveResult(picker, 8, new Intent().putExtras(extras));
        waitFor(page::isFinishing);

        String request = received.toString();
        assertTrue(request, request.startsWith("uploadCommentPicForMiguCitic"));
        assertTrue(request, request.contains("<pageId>page-9</pageId>") && request.contains("picture-bytes"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("cp-7", shadowOf(page).getResultIntent().getStringExtra("contentId"));
    }
}
