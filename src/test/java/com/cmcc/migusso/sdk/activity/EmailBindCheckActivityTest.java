package com.cmcc.migusso.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pay.internal.EmailBindCheckTokenListener;

/** Binding a phone number: once the SMS code is sent, the code page opens for that number. */
@RunWith(RobolectricTestRunner.class)
public class EmailBindCheckActivityTest {

    @Test
    public void sentCodeOpensTheCodePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailBindCheckActivity.class)
                .putExtra("userName", "reader@example.com");
        EmailBindCheckActivity activity =
                Robolectric.buildActivity(EmailBindCheckActivity.class, intent).setup().get();

        // the sign-in SDK's answer to the SMS code request
        new EmailBindCheckTokenListener(activity)
                .onGetTokenComplete(new JSONObject("{\"resultCode\":102000,\"validcode_length\":4}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailBindPhoneActivty.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("validcode_length", 0));
        assertEquals("reader@example.com", next.getStringExtra("userName"));
    }
}
