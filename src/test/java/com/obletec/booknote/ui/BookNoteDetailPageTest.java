package com.obletec.booknote.ui;

import host.AppLauncher;

import static host.Waits.gzip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import host.Waits;

/**
 * A note's detail page with its replies: the note and its replies come from the server; a signed-in
 * reader's reply goes to the server and the replies are fetched again; an empty or too long reply
 * is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class BookNoteDetailPageTest {

    private static final String NOTE = "<GetNotesInfoRsp><noteId>n1</noteId><content>a fine line</content>"
            + "<contentId>c9</contentId><contentName>The Book</contentName><nickname>Ann</nickname>"
            + "<msisdn>13800000001</msisdn><replyNum>1</replyNum><abetNum>0</abetNum></GetNotesInfoRsp>";
    private static final String REPLY = "<NoteReplyInfo><replyId>r%d</replyId><content>%s</content>"
            + "<nickname>Bob</nickname></NoteReplyInfo>";

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private final AtomicInteger replyLists = new AtomicInteger();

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
            if ("getNotesInfo".equals(action)) {
                answer = NOTE;
            } else if ("getNoteReplyList".equals(action)) {
                // the first list holds one reply; after a reply was added, two
                int n = received.indexOf("addNoteReply") >= 0 ? 2 : 1;
                replyLists.incrementAndGet();
                StringBuilder list = new StringBuilder("<GetNoteReplyRsp><totalCount>" + n + "</totalCount><NoteReplyInfoList>");
                for (int i = 1; i <= n; i++) {
                    list.append(String.format(REPLY, i, i == 1 ? "agreed" : "mine too"));
                }
                answer = list.append("</NoteReplyInfoList></GetNoteReplyRsp>").toString();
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
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
    }

    @After
    public void stopServer() {
        LoginManager2.clearLoginState();
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private BookNoteDetailPage open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteDetailPage.class)
                .putExtra("noteId", "n1").putExtra("msisdn", "13800000001");
        BookNoteDetailPage page = Robolectric.buildActivity(BookNoteDetailPage.class, intent).setup().get();
        ListView replies = (ListView) page.findViewById(R.id.note_detail_reply_list);
        waitFor(() -> replies.getAdapter().getCount() == 1);
        assertEquals("a fine line", ((TextView) page.findViewById(R.id.note_detail_text)).getText().toString());
        return page;
    }

    private AddNoteReplyDialog openReplyDialog(BookNoteDetailPage page) throws Exception {
        AppLauncher.tap(page.findViewById(R.id.note_detail_reply));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.replyDialog.isShowing());
        Thread.sleep(1100); // the send button ignores a tap within a second of the last one
        return page.replyDialog;
    }

    @Test
    public void aSentReplyReachesTheServerAndTheRepliesAreFetchedAgain() throws Exception {
        BookNoteDetailPage page = open();
        AddNoteReplyDialog dialog = openReplyDialog(page);

        dialog.addNoteReplyContent.setText("  mine too ");
        AppLauncher.tap(dialog.findViewById(R.id.add_note_reply_send));
        ListView replies = (ListView) page.findViewById(R.id.note_detail_reply_list);
        waitFor(() -> replies.getAdapter().getCount() == 2);

        assertTrue(received.toString(), received.indexOf("addNoteReply") >= 0);
        assertFalse(dialog.isShowing());
        assertEquals(2, replyLists.get());
        assertEquals("2", ((TextView) page.findViewById(R.id.note_detail_reply_num)).getText().toString());
    }

    @Test
    public void aReplyWithAnAmpersandReachesTheServerAsTyped() throws Exception {
        BookNoteDetailPage page = open();
        AddNoteReplyDialog dialog = openReplyDialog(page);

        dialog.addNoteReplyContent.setText("Tom & Jerry");
        AppLauncher.tap(dialog.findViewById(R.id.add_note_reply_send));
        waitFor(() -> received.indexOf("addNoteReply") >= 0);

        String log = received.toString();
        int start = log.indexOf("addNoteReply ") + "addNoteReply ".length();
        String body = log.substring(start, log.indexOf('\n', start));
        org.w3c.dom.Document request = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader(body)));
        assertEquals("Tom & Jerry", request.getElementsByTagName("replyContent").item(0).getTextContent());
    }

    @Test
    public void anEmptyOrTooLongReplyIsRefusedBeforeAnyRequest() throws Exception {
        BookNoteDetailPage page = open();
        AddNoteReplyDialog dialog = openReplyDialog(page);

        dialog.addNoteReplyContent.setText("   ");
        AppLauncher.tap(dialog.findViewById(R.id.add_note_reply_send));
        assertEquals(page.getString(R.string.book_note_reply_content_empty), toastText());

        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 101; i++) {
            tooLong.append('x');
        }
        dialog.addNoteReplyContent.setText(tooLong);
        Thread.sleep(1100); // the send button ignores a second tap within a second
        AppLauncher.tap(dialog.findViewById(R.id.add_note_reply_send));
        assertEquals(page.getString(R.string.book_note_reply_content_hint), toastText());

        assertTrue(dialog.isShowing());
        assertFalse(received.toString(), received.indexOf("addNoteReply") >= 0);
    }

    @Test
    public void aFingerReachesTheReplyBoxsSendEmojiAndCancel() throws Exception {
        BookNoteDetailPage page = open();
        AddNoteReplyDialog dialog = openReplyDialog(page);
        AppLauncher.tap(dialog.findViewById(R.id.add_note_reply_send)); // nothing typed yet
        assertEquals(page.getString(R.string.book_note_reply_content_empty), toastText());
        android.widget.EditText box = dialog.addNoteReplyContent;
        box.setText("mine too");

        AppLauncher.tap(dialog.findViewById(R.id.add_note_reply_keyboard_emoji));
        assertTrue(dialog.emoticonsKeyBoard.isEmotionKeyboardShow());
        // the bar and its emoticons below it leave the page above in sight
        assertTrue(dialog.getWindow().getDecorView().getHeight() < page.getWindow().getDecorView().getHeight());
        AppLauncher.tap(dialog.findViewById(R.id.add_note_reply_cancel));
        assertEquals("", box.getText().toString());
        assertFalse(dialog.isShowing());
    }

    /** The app's toasts show their text in a view of their own. */
    private static String toastText() {
        android.view.ViewGroup view = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // the page shows a later page of replies half a second after it came
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; requests: " + received, condition.getAsBoolean());
    }
}
