package com.obletec.utils.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;

import com.obletec.bplusc.login.SmsLoginAckStore;
import com.obletec.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;

/** A text message (the SMS sign-in) goes to the radio, and a send that fails is recorded as failed. */
@RunWith(RobolectricTestRunner.class)
public class SmsSentReceiverTest {

    @Test
    public void aMessageTheRadioCouldNotSendIsRecordedAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo info = DeviceInfo.getInstance();

        info.sendSms("10658000", "login code", app);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10658000", sent.getDestinationAddress());
        assertEquals("login code", sent.getText());
        assertEquals(-1, info.getSmsSendStatus());

        sent.getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, info.getSmsSendStatus());
        assertEquals(String.valueOf(SmsManager.RESULT_ERROR_GENERIC_FAILURE),
                UserSession.getInstance().getSmsRecord().getSendResult());
    }

    @Test
    public void theSmsLoginAckLogIsKeptOutOfSharedStorage() {
        // The log holds the phone number, the token and the message: the app's own folder keeps it.
        SmsLoginAckStore.initLogFile();
        assertTrue(new File(SmsLoginAckStore.LOG_FILE_PATH).exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CMReaderLog/smsDirectloginAck.xml").exists());
    }
}
