package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.obletec.utils.IntentExtraKeys;
import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

/** A book shared by text message: typed number and words, the book's link added, the message sent. */
@RunWith(RobolectricTestRunner.class)
public class ShareSMSActivityTest {

    private ActivityController<ShareSMSActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSMSActivity.class)
                .putExtra(IntentExtraKeys.SHARE_OBJ, "10")
                .putExtra(IntentExtraKeys.SHORT_LINK, " http://example.com/b/42")
                .putExtra(IntentExtraKeys.SHARE_CONTENT, "A fine book")
                .putExtra("contentID", "42");
        return Robolectric.buildActivity(ShareSMSActivity.class, intent).setup();
    }

    @Test
    public void aBookLinkIsTextedToTheTypedNumber() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ActivityController<ShareSMSActivity> controller = open();
        ShareSMSActivity page = controller.get();
        ((EditText) page.findViewById(R.id.contact_edittext)).setText("13800000000");
        EditText words = (EditText) page.findViewById(R.id.content_edittext);
        // the words are typed into their field, which has the focus
        shadowOf(page).setCurrentFocus(words);
        words.setText("Read this:");

        page.findViewById(R.id.share_sms_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !SendSMSService.class.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        assertTrue(page.isFinishing());
        ServiceController<SendSMSService> service = Robolectric.buildService(SendSMSService.class, started).create();
        try {
            service.startCommand(0, 1);
            ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("13800000000", sent.getDestinationAddress());
            assertEquals("Read this: http://example.com/b/42", sent.getText());
        } finally {
            service.destroy();
            controller.pause().stop().destroy();
        }
    }

    /** A number that is not eleven digits is refused: nothing is sent. */
    @Test
    public void aShortNumberIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ActivityController<ShareSMSActivity> controller = open();
        ShareSMSActivity page = controller.get();
        ((EditText) page.findViewById(R.id.contact_edittext)).setText("12345");
        ((EditText) page.findViewById(R.id.content_edittext)).setText("Read this:");

        page.findViewById(R.id.share_sms_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            assertNotEquals(SendSMSService.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
        controller.pause().stop().destroy();
    }
}
