package com.obletec.bplusc.reader;

import host.AppLauncher;

import static host.Waits.gzip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.BookShelfInitializer;
import com.obletec.bplusc.layout.SmsPdu;
import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.utils.AppConfig;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import host.BindingContextShadow;
import host.Waits;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The bind-phone page: the user's reading tickets, and the code of the text message. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

    /**
     * The ticket request waits for the request service, as in a process whose bookshelf has not
     * started: a binding or a started bookshelf left by an earlier test would send it to the
     * code's address, and its failure would have the error manager ask again.
     */
    @Before
    public void setUp() {
        RequestServiceBinding.unbind();
        ReflectionHelpers.setStaticField(BookShelfInitializer.class, "initialized", false);
    }

    @Test
    public void asksForTheTicketsAndShowsTheirValue() {
        BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        LoadingHintViewSmall loading = (LoadingHintViewSmall) activity.findViewById(R.id.bind_account_ticket_loading);
        assertTrue("the ticket request is under way", loading.isLoading());

        // the answer, as UserTicketInfoPresenter hands it on: message 117, result code 0, the answer's text
        Message answer = Message.obtain(activity.messageHandler, 117, 0, 0,
                "<Response><GetUserTicketInfoRsp><ticketBalance>250</ticketBalance></GetUserTicketInfoRsp></Response>");
        answer.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(loading.isLoading());
        assertEquals(View.GONE, loading.getVisibility());
        TextView notice = (TextView) activity.findViewById(R.id.tv_bind_ticket_notice);
        assertTrue(notice.getText().toString(), notice.getText().toString().contains("2.5"));
    }

    /** A bind that succeeds on a page opened without a share tag, while a web page waits to refresh, is shown as made. */
    @Test
    public void aBindOpenedWithoutAShareTagShowsItsSuccess() {
        BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        JSWebView.isRefresh = true;
        try {
            activity.handleResponse(125, "0", null);
            assertEquals(activity.getString(com.obletec.web.R.string.bind_account_success), ((TextView) ShadowToast.getLatestToast()
                    .getView().findViewById(com.obletec.utils.R.id.toast_text)).getText().toString());
        } finally {
            JSWebView.isRefresh = false;
        }
    }

    /** A text message of the code service that names the verify code fills the code field with the digits after the colon. */
    @Test
    public void theCodeInTheServicesMessageFillsTheCodeField() {
        BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        String marker = activity.getString(com.obletec.web.R.string.SMS_contain_string_verify_code);

        RuntimeEnvironment.getApplication().sendBroadcast(SmsPdu.received("10600000002", marker + ":482913"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("482913", activity.verifyCodeEdit.getText().toString());
    }

    /** The server answers -1 to the ticket request: the page asks once and offers a retry, which asks again when tapped. */
    @Test
    @Config(shadows = BindingContextShadow.class)
    public void aFailedTicketRequestOffersARetryThatAsksAgain() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            boolean first = "getUserTicketInfo".equals(exchange.getRequestHeaders().getFirst("Action"))
                    && asked.incrementAndGet() == 1;
            byte[] bytes = gzip("<Response><GetUserTicketInfoRsp><ticketBalance>250</ticketBalance></GetUserTicketInfoRsp></Response>");
            exchange.getResponseHeaders().add("result-code", first ? "-1" : "0");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.bind();
        try {
            BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
            Waits.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(com.obletec.uilib.R.id.message) != null);
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(1, asked.get());
            Dialog retry = ShadowDialog.getLatestDialog();
            assertEquals(RuntimeEnvironment.getApplication().getString(com.obletec.web.R.string.network_error_hint),
                    ((TextView) retry.findViewById(com.obletec.uilib.R.id.message)).getText().toString());

            AppLauncher.tap(retry.findViewById(com.obletec.uilib.R.id.single_button_match));
            LoadingHintViewSmall loading = (LoadingHintViewSmall) activity.findViewById(R.id.bind_account_ticket_loading);
            Waits.waitFor(() -> asked.get() == 2 && !loading.isLoading());
        } finally {
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
            RequestServiceBinding.unbind();
        }
    }
}
