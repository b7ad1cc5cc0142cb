package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obletec.bplusc.layout.SmsPdu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindPaymentNumberTest {

    /** The code in the pay service's text message (from 10658080) fills the bind page's code field; another sender's is not read. */
    @Test
    public void theCodeInThePayServicesMessageFillsTheCodeField() {
        BindPaymentNumber page = Robolectric.buildActivity(BindPaymentNumber.class).setup().get();

        RuntimeEnvironment.getApplication().sendBroadcast(SmsPdu.received("13800000009", "Code:111111"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", page.verificationCodeEdit.getText().toString());

        RuntimeEnvironment.getApplication().sendBroadcast(SmsPdu.received("10658080", "Your code:482913, valid for 5 minutes"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("482913", page.verificationCodeEdit.getText().toString());
    }
}
