package com.obletec.bplusc.reader.ui;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.ShareDialog2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.IntentKeys;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import host.AppLauncher;
import host.Waits;

/**
 * Sharing a book to Weibo: the cover is fetched, the server gives the short link and the words,
 * and the post (words, link, cover) goes to the Weibo client, which cannot be reached here (the
 * stand-in answers "failed"). Weibo's answer "shared" reports the share to the server, and a
 * prize share (9) shows the "shared" dialog, whose button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboActivityTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private String cover;

    @Before
    public void startServer() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            byte[] body;
            if (exchange.getRequestURI().getPath().startsWith("/cover")) {
                body = picture;
            } else if (!"getShareLink".equals(action) && !"feedbackShare".equals(action)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            } else {
                try (InputStream in = exchange.getRequestBody()) {
                    // one append, so that a waiting test never sees half a line
                    received.append(action + ' ' + new String(in.readAllBytes(), "UTF-8")
                            + exchange.getRequestURI().getRawQuery() + '\n');
                }
                body = gzip("getShareLink".equals(action)
                        ? "<Response><GetShareLinkRsp><shareShortUrl>http://127.0.0.1:1/s/w42</shareShortUrl>"
                                + "<shareMsg>Read The Long River</shareMsg><shareImg>" + cover + "</shareImg>"
                                + "</GetShareLinkRsp></Response>"
                        : "");
                exchange.getResponseHeaders().add("result-code", "0");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        cover = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover" + System.nanoTime() + ".png";
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        com.obletec.bplusc.appcore.AppConfig.loadEnvConfig();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        com.obletec.bplusc.appcore.AppConfig.loadEnvConfig();
    }

    @Test
    public void aBookGoesToWeiboWithItsCoverAndTheServersShortLink() throws Exception {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog2 dialog = new ShareDialog2(shelf, "The Long River", cover, "1", "42", null, null, null, "1", null);
        dialog.show();
        AppLauncher.tap(dialog.findViewById(com.renvilia.reader.ui.R.id.share_sina_layout_area));
        Intent started = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ShareWeiboActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ShareWeiboActivity> controller = Robolectric.buildActivity(ShareWeiboActivity.class, started).setup();
        ShareWeiboActivity page = controller.get();
        waitFor(page::isFinishing);

        assertTrue(received.toString(), received.toString().contains("getShareLink "));
        assertTrue(received.toString(), received.toString().contains("<shareObj>1</shareObj>"));
        assertEquals(String.format(page.getString(com.obletec.web.R.string.share_weibo_hint_aite), "Read The Long River")
                + " http://127.0.0.1:1/s/w42", page.content);
        assertEquals(page.getString(com.obletec.web.R.string.wx_share_fail), toast());
        controller.pause().stop().destroy();
    }

    @Test
    public void weibosAnswerSharedIsReportedAndAPrizeShareShowsTheSharedDialogUntilItsButton() throws Exception {
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareWeiboActivity.class)
                .putExtra(IntentKeys.shareObjKey, "9").putExtra(IntentKeys.typeKey, "1").putExtra("contentID", "42");
        ActivityController<ShareWeiboActivity> controller = Robolectric.buildActivity(ShareWeiboActivity.class, share).setup();
        ShareWeiboActivity page = controller.get();

        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));

        assertTrue(page.isFinishing());
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareSuccessDialog.class.getName(), shown.getComponent().getClassName());
        waitFor(() -> received.toString().contains("feedbackShare"));
        assertTrue(received.toString(), received.toString().contains("shareChannel=2"));
        assertTrue(received.toString(), received.toString().contains("shareObj=9"));
        controller.pause().stop().destroy();

        ActivityController<ShareSuccessDialog> shared = Robolectric.buildActivity(ShareSuccessDialog.class, shown).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(shared.get().getString(com.obletec.web.R.string.share_dialog_title),
                ((TextView) dialog.findViewById(com.obletec.uilib.R.id.title)).getText().toString());
        AppLauncher.tap(dialog.findViewById(com.obletec.uilib.R.id.single_button_match));
        assertTrue(shared.get().isFinishing());
        shared.pause().stop().destroy();
    }

    @Test
    public void aPictureAtASecureAddressGoesToWeibo() throws Exception {
        String picture = "https://127.0.0.1:1/card" + System.nanoTime() + ".png";
        java.io.File saved = new java.io.File(com.obletec.utils.storage.StoragePaths.getImageDir()
                + com.obletec.utils.storage.StoragePaths.getFileName(picture));
        saved.getParentFile().mkdirs();
        try (OutputStream out = new java.io.FileOutputStream(saved)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareWeiboActivity.class)
                .putExtra(IntentKeys.shareObjKey, "15").putExtra("sharePayload", picture);
        ActivityController<ShareWeiboActivity> controller = Robolectric.buildActivity(ShareWeiboActivity.class, share).setup();

        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(com.obletec.web.R.string.wx_share_fail), toast());
        controller.pause().stop().destroy();
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text))
                .getText().toString();
    }
}
