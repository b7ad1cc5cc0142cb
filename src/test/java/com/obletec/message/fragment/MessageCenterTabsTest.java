package com.obletec.message.fragment;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import com.obletec.message.ui.MessageCenterActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.repository.InteractionStore;
import com.obletec.utils.database.repository.NotificationStore;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import host.Waits;

/**
 * The message centre's notification and interaction tabs: each lists what the server sends for its
 * type and keeps it for the signed-in user; clearing deletes the shown tab's messages on the server
 * and empties the tab and its kept rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTabsTest {

    private static final String ROW = "<UserMessage><msgID>%s</msgID><type>1</type><isRead>0</isRead>"
            + "<sendTime>2026-12-14 10:05</sendTime><message>%s</message><title>%s</title>"
            + "<userInfo><nickname>Ann</nickname></userInfo></UserMessage>";

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private volatile String deleteCode = "0";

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
            String request = body.toString("UTF-8");
            received.append(action).append(' ').append(request).append('\n');
            String answer = "";
            if ("getAllMessageList".equals(action)) {
                // type 1: notifications, type 2: interactions (the tabs send them)
                boolean interactions = request.contains("<type>2</type>");
                answer = "<GetAllMessageListRsp><totalRecordCount>1</totalRecordCount><UserMessageList>"
                        + (interactions ? String.format(ROW, "i1", "liked your note", "")
                                : String.format(ROW, "n1", "new chapters", "Update"))
                        + "</UserMessageList></GetAllMessageListRsp>";
            }
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code",
                    "deleteSingleMessage".equals(action) ? deleteCode : "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        NotificationStore.getInstance().clearNotificationsByKey(LoginPreferences.getIdentityId());
        InteractionStore.getInstance().clearInteractionsByKey(LoginPreferences.getIdentityId());
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private MessageCenterActivity activity;

    private <T> T tab(Class<T> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private NotificationFragment openWithNotifications() throws Exception {
        activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        NotificationFragment notifications = tab(NotificationFragment.class);
        waitFor(() -> notifications.adapter != null && notifications.adapter.getCount() == 1);
        return notifications;
    }

    @Test
    public void theNotificationsAreListedAndKeptAndTheInteractionsOnTheirTab() throws Exception {
        NotificationFragment notifications = openWithNotifications();
        assertTrue(received.toString(), received.indexOf("<type>1</type>") >= 0);
        assertEquals("new chapters", notifications.messages.get(0).getPart5());
        assertEquals("n1", NotificationStore.getInstance()
                .findNotificationsByKey(LoginPreferences.getIdentityId()).get(0).getPart1());

        AppLauncher.tap(activity.findViewById(R.id.message_tab_interaction));
        shadowOf(Looper.getMainLooper()).idle();
        InteractionFragment interactions = tab(InteractionFragment.class);
        waitFor(() -> interactions.adapter != null && interactions.adapter.getCount() == 1);
        assertEquals("Ann", interactions.messages.get(0).getColumn14());
        assertEquals("liked your note", interactions.messages.get(0).getColumn5());
        assertEquals(interactions.adapter,
                ((ListView) interactions.getView().findViewById(R.id.message_listView)).getAdapter());
    }

    @Test
    public void clearingEmptiesTheShownTabAndItsKeptRows() throws Exception {
        NotificationFragment notifications = openWithNotifications();

        AppLauncher.tap(activity.findViewById(R.id.message_clear));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppLauncher.tap(confirm.findViewById(com.obletec.uilib.R.id.button_ok));
        waitFor(() -> notifications.messages.isEmpty());

        assertTrue(received.toString(), received.indexOf(
                "deleteAllMessages <Request><DeleteAllMessagesReq><type>1</type></DeleteAllMessagesReq>") >= 0);
        assertTrue(NotificationStore.getInstance().findNotificationsByKey(LoginPreferences.getIdentityId()).isEmpty());
        assertEquals(activity.getString(R.string.you_have_not_received_any_notice),
                ((android.widget.TextView) notifications.getView().findViewById(R.id.tv_tip)).getText().toString());
    }

    /** Long-presses the first row and confirms the delete, as the user does. */
    private void deleteFirstRow(ListView list) {
        AppLauncher.longPress(list.getChildAt(0));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.obletec.uilib.R.id.button_ok));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressedNotificationIsDeletedOnTheServerAndFromTheTab() throws Exception {
        NotificationFragment notifications = openWithNotifications();
        ListView list = (ListView) notifications.getView().findViewById(R.id.message_listView);

        deleteFirstRow(list);
        waitFor(() -> notifications.messages.isEmpty());

        assertTrue(received.toString(), received.indexOf(
                "deleteSingleMessage <Request><DeleteSingleMessageReq><msgID>n1</msgID></DeleteSingleMessageReq>") >= 0);
        assertTrue(NotificationStore.getInstance().findNotificationsByKey(LoginPreferences.getIdentityId()).isEmpty());
    }

    @Test
    public void aRefusedDeleteKeepsTheRowAndSaysSo() throws Exception {
        deleteCode = "9000";
        NotificationFragment notifications = openWithNotifications();
        ListView list = (ListView) notifications.getView().findViewById(R.id.message_listView);

        deleteFirstRow(list);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(1, notifications.messages.size());
        android.widget.TextView toast = (android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.obletec.utils.R.id.toast_text);
        assertEquals(activity.getString(R.string.message_del_fail), toast.getText().toString());
    }

    /**
     * An interaction row shown again for a book sheet after a reply to a review: a tap on the cover
     * no longer opens the review's book.
     */
    @Test
    public void aReusedInteractionRowDropsThePreviousCoversLink() throws Exception {
        activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        com.obletec.utils.database.framework.entity.WideRow review = new com.obletec.utils.database.framework.entity.WideRow();
        review.setColumn2("35");
        review.setColumn12("http://127.0.0.1:1/book");
        com.obletec.utils.database.framework.entity.WideRow sheet = new com.obletec.utils.database.framework.entity.WideRow();
        sheet.setColumn2("39");
        sheet.setColumn17("Summer reads");
        com.obletec.message.adapter.InteractionAdapter interactions = new com.obletec.message.adapter.InteractionAdapter(
                activity, new java.util.ArrayList<>(java.util.Arrays.asList(review, sheet)));
        android.view.View row = interactions.getView(0, null, parent);
        row = interactions.getView(1, row, parent);
        assertTrue(!row.findViewById(R.id.image_covers).hasOnClickListeners());
    }

    /** A notification row shown again for one with no newer chapter drops the one before's "updated to". */
    @Test
    public void aReusedNotificationRowDropsThePreviousChapter() throws Exception {
        activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        com.obletec.utils.database.framework.entity.MediumRow updated = new com.obletec.utils.database.framework.entity.MediumRow();
        updated.setPart2("2");
        updated.setPart15("Chapter 12");
        com.obletec.utils.database.framework.entity.MediumRow plain = new com.obletec.utils.database.framework.entity.MediumRow();
        plain.setPart2("2");
        com.obletec.message.adapter.NotificationAdapter notifications = new com.obletec.message.adapter.NotificationAdapter(
                activity, new java.util.ArrayList<>(java.util.Arrays.asList(updated, plain)));
        android.view.View row = notifications.getView(0, null, parent);
        row = notifications.getView(1, row, parent);
        assertEquals("", ((android.widget.TextView) row.findViewById(R.id.tv_desc)).getText().toString());
    }

    /**
     * A tap on the list after a short drag down (no refresh) is a tap: it asks for no more messages,
     * though it lands lower than the drag ended.
     */
    @Test
    public void aTapAfterAShortDragAsksForNoMoreMessages() throws Exception {
        NotificationFragment notifications = openWithNotifications();
        shadowOf(Looper.getMainLooper()).idle();
        com.obletec.message.view.RefreshLayout layout = notifications.refreshLayout;
        long now = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 40, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 50, 44, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 50, 44, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now + 500, now + 500, android.view.MotionEvent.ACTION_DOWN, 50, 120, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now + 500, now + 600, android.view.MotionEvent.ACTION_UP, 50, 120, 0));
        // a load-more request would have gone out by now
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(received.toString(), received.indexOf("<actionType>1</actionType>") < 0);
    }
}
