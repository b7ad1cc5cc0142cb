package com.obletec.booknote.fragment;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.obletec.booknote.ui.BookNoteActivity;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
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
import org.robolectric.shadows.ShadowDialog;
import host.Waits;

/**
 * "My notes" (BookNoteActivity): its three tabs list the books I wrote notes in, the notes I
 * replied to and the notes I liked, as the server sends them; a long press on a book deletes its
 * notes once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotesTabsTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            received.append(action).append(' ').append(body.toString("UTF-8")).append('\n');
            String answer = "";
            if ("getMyNoteList".equals(action)) {
                answer = "<GetMyNoteListRsp><count>2</count><MyNotesDetailList>"
                        + "<MyNotesDetail><contentId>c1</contentId><contentName>First Book</contentName><publicNoteNum>3</publicNoteNum></MyNotesDetail>"
                        + "<MyNotesDetail><contentId>c2</contentId><contentName>Second Book</contentName><publicNoteNum>1</publicNoteNum></MyNotesDetail>"
                        + "</MyNotesDetailList></GetMyNoteListRsp>";
            } else if ("getMyReplyNoteList".equals(action)) {
                answer = "<GetMyReplyNoteRsp><totalCount>1</totalCount><MyReplyNoteList>"
                        + "<MyReplyNote><noteId>n5</noteId><nickname>Ann</nickname><content>agreed</content><contentName>First Book</contentName></MyReplyNote>"
                        + "</MyReplyNoteList></GetMyReplyNoteRsp>";
            } else if ("getMyAbetNoteList".equals(action)) {
                answer = "<GetMyAbetNoteRsp><totalCount>1</totalCount><MyAbetNoteList>"
                        + "<MyAbetNote><noteId>n6</noteId><nickname>Bob</nickname><contentName>Third Book</contentName></MyAbetNote>"
                        + "</MyAbetNoteList></GetMyAbetNoteRsp>";
            }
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
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private BookNoteActivity activity;

    private <T> T tab(Class<T> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private PublishNoteFragment open() throws Exception {
        activity = Robolectric.buildActivity(BookNoteActivity.class).setup().get();
        PublishNoteFragment published = tab(PublishNoteFragment.class);
        waitFor(() -> published.mAdapter.getCount() == 2);
        return published;
    }

    @Test
    public void eachTabListsWhatTheServerSends() throws Exception {
        PublishNoteFragment published = open();
        assertEquals("Second Book", published.myPublishNote.get(1).getContentName());

        ReplyNoteFragment replies = tab(ReplyNoteFragment.class);
        waitFor(() -> replies.mAdapter.getCount() == 1);
        assertEquals("n5", replies.myReplyNote.get(0).getNoteId());
        AbetNoteFragment liked = tab(AbetNoteFragment.class);
        waitFor(() -> liked.mAdapter.getCount() == 1);
        assertEquals("Bob", liked.myLikeNote.get(0).getNickname());
    }

    @Test
    public void aLongPressedBooksNotesAreDeletedOnceConfirmed() throws Exception {
        PublishNoteFragment published = open();

        AppLauncher.longPress(published.mListView.getChildAt(0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppLauncher.tap(confirm.findViewById(com.obletec.uilib.R.id.button_ok));
        waitFor(() -> published.mAdapter.getCount() == 1);

        String requests = received.toString();
        assertTrue(requests, requests.contains("deleteUserNotes") && requests.contains("c1"));
        assertEquals("c2", published.myPublishNote.get(0).getContentId());
    }

    @Test
    public void aReplyListAnswerWithoutACodeIsHandledAsAnError() {
        ReplyNoteControl control = ReplyNoteControl.getInstance(RuntimeEnvironment.getApplication());
        control.mSendType = "3";
        assertTrue(control.requstExceptionHanle(203, null, null));
    }
}
