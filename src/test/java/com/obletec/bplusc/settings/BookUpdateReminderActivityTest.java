package com.obletec.bplusc.settings;

import host.AppLauncher;

import static host.Waits.waitFor;
import static host.Waits.gzip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.obletec.utils.ActivityUtil;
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
import host.Waits;

/**
 * The book update reminders: the screen shows the reminder switch as the server holds it and the
 * books whose updates are reminded; a tap asks the server for the other state, which the switch
 * shows and keeps once the server has taken it. A refused change and an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookUpdateReminderActivityTest {

    private static final String BOOKS = "<GetBookUpdateListRsp><totalRecordCount>2</totalRecordCount><ContentInfoList>"
            + "<ContentInfo><contentID>c1</contentID><contentName>First Book</contentName><lastChapterName>Ten</lastChapterName></ContentInfo>"
            + "<ContentInfo><contentID>c2</contentID><contentName>Second Book</contentName><lastChapterName>Two</lastChapterName></ContentInfo>"
            + "</ContentInfoList></GetBookUpdateListRsp>";

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private volatile String books = BOOKS;
    private volatile String recordCode = "0";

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
            String code = "0";
            String answer = "";
            if ("getPushMsg".equals(action)) {
                answer = "<GetPushRsp><bookUpdateRemindFlag>0</bookUpdateRemindFlag></GetPushRsp>";
            } else if ("getBookUpdateListNew".equals(action)) {
                answer = books;
            } else if ("pushMsgRecord".equals(action)) {
                code = recordCode;
            }
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", code);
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

    private BookUpdateReminderActivity open() throws Exception {
        BookUpdateReminderActivity activity = Robolectric.buildActivity(BookUpdateReminderActivity.class).setup().get();
        waitFor(() -> received.indexOf("getPushMsg") >= 0 && received.indexOf("getBookUpdateListNew") >= 0
                && activity.loadingDialog == null);
        waitFor(() -> activity.savedRemindFlag == 0);
        return activity;
    }

    @Test
    public void theRemindedBooksShowAndTheSwitchFollowsTheServer() throws Exception {
        BookUpdateReminderActivity activity = open();
        waitFor(() -> activity.bookUpdateAdapter.getCount() == 2);
        assertEquals("已预订图书更新提醒2本", activity.bookUpdateNumText.getText().toString());
        assertEquals("First Book", activity.bookUpdateList.get(0).getContentName());

        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.book_update_remind_btn));
        waitFor(() -> activity.savedRemindFlag == 1);
        assertTrue(received.toString(), received.indexOf("pushMsgRecord") >= 0);
        assertEquals(1, activity.remindFlag);
        // kept for the next visit
        assertEquals(1, ActivityUtil.ReaderSettings.getBookUpdateRemind());
        // the books show in the list, where a finger's long press on one offers to delete it
        AppLauncher.longPress(((android.widget.ListView) activity.findViewById(com.renvilia.reader.ui.R.id.book_message_listView)).getChildAt(0));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedChangeLeavesTheSwitchAndNoBooksSaySo() throws Exception {
        books = "<GetBookUpdateListRsp><totalRecordCount>0</totalRecordCount></GetBookUpdateListRsp>";
        recordCode = "2004";
        BookUpdateReminderActivity activity = open();
        waitFor(() -> activity.bookUpdateNumText.getText().length() > 0);
        assertEquals(activity.getString(com.obletec.web.R.string.no_reminder_book_update),
                activity.bookUpdateNumText.getText().toString());

        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.book_update_remind_btn));
        waitFor(() -> received.indexOf("pushMsgRecord") >= 0);
        waitFor(() -> activity.loadingDialog == null || !activity.loadingDialog.isDialogShowing());
        assertEquals(0, activity.savedRemindFlag);
        assertEquals(0, activity.remindFlag);
    }
}
