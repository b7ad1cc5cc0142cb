package com.obletec.bplusc.reader.ui.share;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.obletec.bplusc.web.hybrideimp.PageCallTestBase;
import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** A book a store page shares by text message: once the text has gone, the page is told. */
@RunWith(RobolectricTestRunner.class)
public class ShareSMSFromPageTest extends PageCallTestBase {

    @Test
    public void thePageIsToldTheTextWent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        call("shareContentEx", "shareType", "1", "contentType", "10", "contentId", "b1", "description", "Read it",
                "URL", base + "b1.html");
        ActivityController<ShareSMSActivity> sms = Robolectric.buildActivity(ShareSMSActivity.class, started()).setup();
        ((EditText) sms.get().findViewById(R.id.contact_edittext)).setText("13800000000");
        Thread search = sms.get().worker; // the contact search the typing starts ends while the page is there
        if (search != null) {
            search.join(5000);
        }
        shadowOf(sms.get()).setCurrentFocus(sms.get().findViewById(R.id.content_edittext));
        AppLauncher.tap(sms.get().findViewById(R.id.share_sms_send));
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (send.getComponent() == null || !SendSMSService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        ServiceController<SendSMSService> service = Robolectric.buildService(SendSMSService.class, send).create();
        try {
            service.startCommand(0, 1);
            sms.pause().stop().destroy();
            shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
                    .send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("setClientValue('share_way_result','1')", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        } finally {
            service.destroy();
        }
    }
}
