package com.obletec.message.fragment;

import host.AppLauncher;

import static host.Waits.waitFor;
import static host.Waits.gzip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.obletec.message.ui.MessageCenterActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChatSession;
import com.obletec.utils.database.repository.ChatSessionRepository;
import com.obletec.utils.preferences.LoginPreferences;
import com.sun.net.httpserver.HttpServer;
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
 * The message centre's direct-message tab: the conversations the server lists are shown with their
 * senders and unread counts; a refused list with nothing to show offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMessagesFragmentTest {

    private static final String LIST = "<GetAllMessageListRsp><totalRecordCount>2</totalRecordCount>"
            + "<UserMessageList>"
            + "<UserMessage><msgID>m1</msgID><sendMsisdn>13800000001</sendMsisdn><message>see you</message><sendTime>2026-12-14 10:05</sendTime>"
            + "<isRead>0</isRead><noReadPersonalCount>3</noReadPersonalCount>"
            + "<userInfo><nickname>Ann</nickname><shield>0</shield></userInfo></UserMessage>"
            + "<UserMessage><msgID>m2</msgID><sendMsisdn>13800000002</sendMsisdn><message>thanks</message><sendTime>2026-12-13 09:00</sendTime>"
            + "<isRead>1</isRead><noReadPersonalCount>0</noReadPersonalCount>"
            + "<userInfo><nickname>Bob</nickname><shield>0</shield></userInfo></UserMessage>"
            + "</UserMessageList></GetAllMessageListRsp>";

    private HttpServer server;
    private final StringBuffer actions = new StringBuffer();
    private volatile String listCode = "0";
    private volatile String listAnswer = LIST;
    /** While set, the server answers a delete only once the test counts it down. */
    private volatile java.util.concurrent.CountDownLatch holdDelete;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            try (java.io.InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            actions.append(action).append(' ').append(body.toString("UTF-8")).append('\n');
            boolean list = "getAllMessageList".equals(action);
            java.util.concurrent.CountDownLatch hold = holdDelete;
            if ("deleteSingleMessage".equals(action) && hold != null) {
                try {
                    hold.await(30, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] bytes = gzip(list ? listAnswer : "");
            exchange.getResponseHeaders().add("result-code", list ? listCode : "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        // a held answer does not keep the others waiting
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        // the list shows the kept conversations first: start with none kept
        ChatSessionRepository.getInstance().removeSessions(LoginPreferences.getIdentityId());
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** Opens the message centre and turns to the direct-message tab as the user does. */
    private DirectMessagesFragment openDirectTab(MessageCenterActivity activity) throws Exception {
        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.message_tab_direct));
        // the pager slides to the tab's page over the frames the screen draws meanwhile
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(com.renvilia.reader.ui.R.id.message_pager);
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            pager.computeScroll();
        }
        DirectMessagesFragment fragment = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DirectMessagesFragment) {
                fragment = (DirectMessagesFragment) f;
            }
        }
        return fragment;
    }

    @Test
    public void theServersConversationsAreListed() throws Exception {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        DirectMessagesFragment fragment = openDirectTab(activity);
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);

        assertTrue(actions.toString(), actions.indexOf("getAllMessageList") >= 0);
        ChatSession first = fragment.messages.get(0);
        assertEquals("Ann", first.getNickName());
        assertEquals(3, first.getUnreadCount());
        assertEquals("thanks", fragment.messages.get(1).getMessage());
        assertEquals(fragment.adapter, fragment.listView.getAdapter());
        // one conversation is unread: the tip above the list shows
        assertEquals(View.VISIBLE,
                activity.findViewById(com.renvilia.reader.ui.R.id.message_unread_tip).getVisibility());
    }

    @Test
    public void aRefusedListWithNothingShownOffersARetry() throws Exception {
        listCode = "9000";
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        DirectMessagesFragment fragment = openDirectTab(activity);
        View retry = fragment.getView().findViewById(com.renvilia.reader.ui.R.id.image_button_refresh);
        TextView tip = (TextView) fragment.getView().findViewById(com.renvilia.reader.ui.R.id.tv_tip);
        String failed = activity.getString(com.renvilia.reader.ui.R.string.receiving_fail_try_again);
        waitFor(() -> failed.equals(tip.getText().toString()));

        assertTrue(actions.toString(), actions.indexOf("getAllMessageList") >= 0);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertTrue(fragment.messages.isEmpty());
        assertTrue(!fragment.refreshLayout.isRefreshing() && !fragment.emptyRefreshLayout.isRefreshing());
    }

    @Test
    public void aLongPressedConversationIsDeletedWithItsOtherPartyAndItsUnreadCountGoes() throws Exception {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        DirectMessagesFragment fragment = openDirectTab(activity);
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);

        AppLauncher.longPress(fragment.listView.getChildAt(0));
        AppLauncher.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.obletec.uilib.R.id.button_ok));
        waitFor(() -> fragment.messages.size() == 1);

        assertTrue(actions.toString(), actions.indexOf("deleteSingleMessage <Request><DeleteSingleMessageReq>"
                + "<msgID>m1</msgID><sendMsisdn>13800000001</sendMsisdn></DeleteSingleMessageReq>") >= 0);
        assertEquals("Bob", fragment.messages.get(0).getNickName());
        // the deleted conversation held the only unread messages: the tip goes
        assertEquals(View.GONE,
                activity.findViewById(com.renvilia.reader.ui.R.id.message_unread_tip).getVisibility());
    }

    /**
     * A conversation deleted while the list is refreshed: a new conversation comes in on top before
     * the server's answer to the delete, and the deleted one goes, not the row that now stands where
     * it stood.
     */
    @Test
    public void aConversationDeletedWhileTheListRefreshesIsTheOneThatGoes() throws Exception {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        DirectMessagesFragment fragment = openDirectTab(activity);
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);
        listAnswer = LIST.replace("<totalRecordCount>2</totalRecordCount><UserMessageList>",
                "<totalRecordCount>3</totalRecordCount><UserMessageList>"
                + "<UserMessage><msgID>m0</msgID><sendMsisdn>13800000000</sendMsisdn><message>hello</message>"
                + "<sendTime>2026-12-14 11:00</sendTime><isRead>1</isRead><noReadPersonalCount>0</noReadPersonalCount>"
                + "<userInfo><nickname>Cat</nickname><shield>0</shield></userInfo></UserMessage>");
        holdDelete = new java.util.concurrent.CountDownLatch(1);

        AppLauncher.longPress(fragment.listView.getChildAt(0));
        AppLauncher.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.obletec.uilib.R.id.button_ok));
        waitFor(() -> actions.indexOf("deleteSingleMessage") >= 0);
        fragment.fetchMessages();
        waitFor(() -> fragment.messages.size() == 3);
        holdDelete.countDown();
        waitFor(() -> fragment.messages.size() == 2);

        assertEquals("m0", fragment.messages.get(0).getMsgId());
        assertEquals("m2", fragment.messages.get(1).getMsgId());
    }
}
