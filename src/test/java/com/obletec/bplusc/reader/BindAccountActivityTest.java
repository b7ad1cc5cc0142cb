package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.BookShelfInitializer;
import com.obletec.bplusc.layout.SmsPdu;
import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.renvilia.reader.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** A text message of the code service that names the verify code fills the code field with the digits after the colon. */
    @Test
    public void theCodeInTheServicesMessageFillsTheCodeField() {
        BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        String marker = activity.getString(com.obletec.web.R.string.SMS_contain_string_verify_code);

        RuntimeEnvironment.getApplication().sendBroadcast(SmsPdu.received("10600000002", marker + ":482913"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("482913", activity.verifyCodeEdit.getText().toString());
    }
}
