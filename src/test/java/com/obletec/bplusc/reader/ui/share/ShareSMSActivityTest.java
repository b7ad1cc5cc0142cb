package com.obletec.bplusc.reader.ui.share;

import host.AppLauncher;
import host.SsoPages;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.IntentExtraKeys;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import host.Waits;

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
    public void aBookLinkIsTextedToTheTypedNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ActivityController<ShareSMSActivity> controller = open();
        ShareSMSActivity page = controller.get();
        ((EditText) page.findViewById(R.id.contact_edittext)).setText("13800000000");
        searched(page);
        EditText words = (EditText) page.findViewById(R.id.content_edittext);
        // the words are typed into their field, which has the focus
        shadowOf(page).setCurrentFocus(words);
        words.setText("Read this:");

        // the button shows its word, which a finger takes for the button
        AppLauncher.tap(SsoPages.findByText(page.getWindow().getDecorView(), "Send"));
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
    public void aShortNumberIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ActivityController<ShareSMSActivity> controller = open();
        ShareSMSActivity page = controller.get();
        ((EditText) page.findViewById(R.id.contact_edittext)).setText("12345");
        searched(page);
        ((EditText) page.findViewById(R.id.content_edittext)).setText("Read this:");

        AppLauncher.tap(page.findViewById(R.id.share_sms_send));
        shadowOf(Looper.getMainLooper()).idle();

        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            assertNotEquals(SendSMSService.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
        controller.pause().stop().destroy();
    }

    /**
     * A book's share asks the server for its short link, which ends the message; once the message
     * is sent, the signed-in user's share is reported with the number it went to.
     */
    @Test
    public void aBooksShortLinkComesFromTheServerAndTheSentShareIsReported() throws Exception {
        StringBuffer received = new StringBuffer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            try (InputStream in = exchange.getRequestBody()) {
                received.append(action + ' ' + new String(in.readAllBytes(), "UTF-8") + '\n');
            }
            byte[] body = gzip("getShareLink".equals(action)
                    ? "<Response><GetShareLinkRsp><shareShortUrl> http://127.0.0.1:1/s/42</shareShortUrl>"
                            + "<recommendTrand><transId>t77</transId><recommendType>1</recommendType>"
                            + "<contentId>42</contentId></recommendTrand></GetShareLinkRsp></Response>"
                    : "");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        com.obletec.bplusc.appcore.AppConfig.loadEnvConfig();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        Intent intent = new Intent(app, ShareSMSActivity.class)
                .putExtra(IntentExtraKeys.SHARE_OBJ, "1")
                .putExtra(IntentExtraKeys.SHARE_CONTENT, "A fine book")
                .putExtra("contentID", "42");
        ActivityController<ShareSMSActivity> controller = Robolectric.buildActivity(ShareSMSActivity.class, intent).setup();
        ServiceController<SendSMSService> service = null;
        try {
            ShareSMSActivity page = controller.get();
            ((EditText) page.findViewById(R.id.contact_edittext)).setText("13800000000");
            searched(page);
            EditText words = (EditText) page.findViewById(R.id.content_edittext);
            shadowOf(page).setCurrentFocus(words);
            words.setText("Read this:");

            AppLauncher.tap(page.findViewById(R.id.share_sms_send));
            waitFor(() -> page.isFinishing());
            assertTrue(received.toString(), received.indexOf("getShareLink") == 0);

            Intent started = shadowOf(app).getNextStartedService();
            while (!SendSMSService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedService();
            }
            service = Robolectric.buildService(SendSMSService.class, started).create();
            service.startCommand(0, 1);
            ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("Read this: http://127.0.0.1:1/s/42", sent.getText());

            // the phone says the message went
            Intent done = shadowOf(sent.getSentIntent()).getSavedIntent();
            app.sendOrderedBroadcast(done, null, null, null, Activity.RESULT_OK, null, null);
            waitFor(() -> received.indexOf("feedbackReccommend") >= 0);
            String report = received.substring(received.indexOf("feedbackReccommend"));
            assertTrue(report, report.contains("<transId>t77</transId>"));
            assertTrue(report, report.contains("<recommended>13800000000</recommended>"));
        } finally {
            if (service != null) {
                service.destroy();
            }
            controller.pause().stop().destroy();
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
            com.obletec.bplusc.appcore.AppConfig.loadEnvConfig();
            LoginManager2.clearLoginState();
        }
    }

    /**
     * A contact picked from the list and a typed number: each text reports its own result, and once
     * both have, the service tells how many went and how many failed, then stops.
     */
    @Test
    public void theTextsSentAndFailedAreCountedOnceAllHaveReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        ActivityController<ShareSMSActivity> controller = open();
        ShareSMSActivity page = controller.get();
        AppLauncher.tap(SsoPages.findByText(page.getWindow().getDecorView(), "Contacts"));
        ArrayList<AddressInfo> picked = new ArrayList<AddressInfo>();
        picked.add(new AddressInfo("Ann", "13900000001", "1", true, true, false));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result", picked));
        ((EditText) page.findViewById(R.id.contact_edittext)).setText("13800000000");
        searched(page);
        EditText words = (EditText) page.findViewById(R.id.content_edittext);
        shadowOf(page).setCurrentFocus(words);
        words.setText("Read this:");
        AppLauncher.tap(page.findViewById(R.id.share_sms_send));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        while (started.getComponent() == null
                || !SendSMSService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        ServiceController<SendSMSService> service = Robolectric.buildService(SendSMSService.class, started).create();
        try {
            service.startCommand(0, 1);
            // the texts' sent reports, as the phone hands them back: the picked one went, the typed one failed
            sentReport(0).send(app, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());
            sentReport(1).send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("1 sent, 1 could not be sent.", ((TextView) ShadowToast.getLatestToast().getView()
                    .findViewById(com.obletec.utils.R.id.toast_text)).getText().toString());
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        } finally {
            service.destroy();
            controller.pause().stop().destroy();
        }
    }

    /** The sent report the service handed to the text with this request code. */
    private static PendingIntent sentReport(int requestCode) {
        return PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), requestCode,
                new Intent("send_sms_broadcast_receiver"), PendingIntent.FLAG_NO_CREATE);
    }

    /** The contact search that typing a number starts ends while the page is there (it answers to the page). */
    private static void searched(ShareSMSActivity page) throws InterruptedException {
        Thread search = page.worker;
        if (search != null) {
            search.join(5000);
        }
    }

    /**
     * A contact picked in Contacts stands beside the number box, clear of it, its name whole on one
     * line; a finger on its remove button takes it off.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedContactStandsBesideTheNumberBoxAndItsRemoveButtonTakesItOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<ShareSMSActivity> controller = open();
        ShareSMSActivity page = controller.get();
        AppLauncher.tap(SsoPages.findByText(page.getWindow().getDecorView(), "Contacts"));
        ArrayList<AddressInfo> picked = new ArrayList<AddressInfo>();
        picked.add(new AddressInfo("Wang Fang", "13900000001", "1", true, true, false));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result", picked));
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = (TextView) page.findViewById(R.id.contact_name);
        int[] nameAt = new int[2];
        int[] boxAt = new int[2];
        name.getLocationInWindow(nameAt);
        page.findViewById(R.id.contact_edittext).getLocationInWindow(boxAt);
        assertTrue(nameAt[1] + name.getHeight() <= boxAt[1]);
        assertEquals(1, name.getLineCount());
        assertEquals(0, name.getLayout().getEllipsisCount(0));

        AppLauncher.tap(page.findViewById(R.id.remove_contact));
        assertTrue(page.selectedContacts.isEmpty());
        assertNull(page.findViewById(R.id.contact_name));
        controller.pause().stop().destroy();
    }

    /** Seven contacts picked (four rows of chips): the number box and Contacts still show whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sevenPickedContactsLeaveTheNumberBoxAndContactsWhole() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<ShareSMSActivity> controller = open();
        ShareSMSActivity page = controller.get();
        AppLauncher.tap(SsoPages.findByText(page.getWindow().getDecorView(), "Contacts"));
        ArrayList<AddressInfo> picked = new ArrayList<AddressInfo>();
        for (int i = 1; i <= 7; i++) {
            picked.add(new AddressInfo("Friend " + i, "1390000000" + i, "" + i, true, true, false));
        }
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result", picked));
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.snapshot(page, "sms-seven-contacts");

        for (View view : new View[] {page.findViewById(R.id.contact_edittext),
                SsoPages.findByText(page.getWindow().getDecorView(), "Contacts")}) {
            Rect shown = new Rect();
            assertTrue(view.getGlobalVisibleRect(shown));
            assertEquals(view.getHeight(), shown.height());
            assertTrue(view.getHeight() >= ((TextView) view).getLineHeight());
        }
        controller.pause().stop().destroy();
    }
}
