package com.obletec.booknote.ui;

import host.AppLauncher;

import static host.Waits.gzip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;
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
 * On a note's detail page a signed-in reader's like (abetOrCancelNote) reaches the server and the
 * like count is fetched again; deleting one of the replies (deleteNoteReply) reaches the server and
 * the reply leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NoteLikeAndReplyDeleteTest {

    private static final String NOTE = "<GetNotesInfoRsp><noteId>n1</noteId><content>a fine line</content>"
            + "<contentId>c9</contentId><contentName>The Book</contentName><nickname>Ann</nickname>"
            + "<msisdn>13800000001</msisdn><replyNum>2</replyNum><abetNum>0</abetNum></GetNotesInfoRsp>";
    private static final String REPLY = "<NoteReplyInfo><replyId>r%d</replyId><content>reply %d</content>"
            + "<nickname>Bob</nickname></NoteReplyInfo>";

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
            String answer;
            if ("getNotesInfo".equals(action)) {
                answer = NOTE;
            } else if ("getNoteReplyList".equals(action)) {
                // two replies; after r1 was deleted, only r2
                boolean deleted = received.indexOf("deleteNoteReply") >= 0;
                StringBuilder list = new StringBuilder("<GetNoteReplyRsp><totalCount>" + (deleted ? 1 : 2)
                        + "</totalCount><NoteReplyInfoList>");
                for (int i = deleted ? 2 : 1; i <= 2; i++) {
                    list.append(String.format(REPLY, i, i));
                }
                answer = list.append("</NoteReplyInfoList></GetNoteReplyRsp>").toString();
            } else if ("getNotePraiseList".equals(action)) {
                int n = received.indexOf("abetOrCancelNote") >= 0 ? 1 : 0;
                answer = "<GetNotePraiseListRsp><totalCount>" + n + "</totalCount></GetNotePraiseListRsp>";
            } else if ("abetOrCancelNote".equals(action) || "deleteNoteReply".equals(action)) {
                answer = "";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            received.append(action).append(' ').append(exchange.getRequestURI()).append(' ')
                    .append(body.toString("UTF-8")).append('\n');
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
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.setIdentityId("");
        LoginPreferences.setMsisdn("13800000001"); // the reader owns the note
    }

    @After
    public void stopServer() {
        LoginPreferences.setMsisdn("");
        LoginManager2.clearLoginState();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aLikeAndAReplyDeletionReachTheServerAndShowOnThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteDetailPage.class)
                .putExtra("noteId", "n1").putExtra("msisdn", "13800000001");
        BookNoteDetailPage page = Robolectric.buildActivity(BookNoteDetailPage.class, intent).setup().get();
        ListView replies = (ListView) page.findViewById(R.id.note_detail_reply_list);
        TextView likes = (TextView) page.findViewById(R.id.note_detail_like_num);
        waitFor(() -> replies.getAdapter().getCount() == 2 && received.indexOf("getNotePraiseList") >= 0);
        assertEquals("0", likes.getText().toString());

        // like
        AppLauncher.tap(page.findViewById(R.id.note_detail_like_layout));
        waitFor(() -> "1".equals(likes.getText().toString()));
        String like = line("abetOrCancelNote");
        assertTrue(like, like.contains("n1"));
        assertTrue(like, like.contains("optType=1") || like.contains("<optType>1</optType>"));

        // delete the first reply: its delete button, then the confirmation
        View row = replies.getChildAt(replies.getHeaderViewsCount() - replies.getFirstVisiblePosition());
        View delete = row.findViewById(R.id.note_reply_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        AppLauncher.tap(delete);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppLauncher.tap(dialog.findViewById(R.id.button_ok));
        waitFor(() -> replies.getAdapter().getCount() == 1);
        String deletion = line("deleteNoteReply");
        assertTrue(deletion, deletion.contains("noteId=n1") && deletion.contains("replyId=r1"));
        assertEquals("r2", ((com.obletec.bplusc.presenter.booknote.NoteReplyInfo) replies.getAdapter().getItem(0))
                .getReplyId());
        assertEquals("1", ((TextView) page.findViewById(R.id.note_detail_reply_num)).getText().toString());
    }

    private String line(String action) {
        for (String l : received.toString().split("\n")) {
            if (l.startsWith(action + " ")) {
                return l;
            }
        }
        throw new AssertionError("no " + action + " in " + received);
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; requests: " + received, condition.getAsBoolean());
    }
}
