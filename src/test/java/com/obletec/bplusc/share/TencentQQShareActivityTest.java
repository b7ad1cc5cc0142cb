package com.obletec.bplusc.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;
import host.Waits;

/**
 * Sharing a book to a QQ friend: the share page sends the book's title, text, cover and address
 * through the QQ SDK and closes when the SDK answers; QQ cannot be reached here, so the share fails
 * and the page says so. A book without an address waits for the server's short link and shares with
 * it. Without QQ on the phone the page asks for it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentQQShareActivityTest {

    private HttpServer server;
    private final CountDownLatch answer = new CountDownLatch(1);

    @After
    public void stopServer() {
        answer.countDown();
        if (server != null) {
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    private static Intent shareToFriend() {
        return shareToFriend("http://127.0.0.1:1/s/abc");
    }

    private static Intent shareToFriend(String address) {
        ShareParams request = new ShareParams("1", "1", "B1001", null, null, null, null, "1", "5", null, null,
                null, null, null);
        SharedBookDataModel book = new SharedBookDataModel("The Long River", "Chapter 1", "A story of a river",
                "A. Writer", "http://127.0.0.1:1/cover.jpg", address);
        return new Intent(RuntimeEnvironment.getApplication(), TencentQQShareActivity.class)
                .putExtra(ShareParams.class.getName(), request)
                .putExtra(SharedBookDataModel.class.getName(), book);
    }

    @Test
    public void aBookSharedToAFriendEndsWithTheSdksAnswer() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        TencentQQShareActivity page = Robolectric.buildActivity(TencentQQShareActivity.class, shareToFriend()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.share_failure), toast());
    }

    @Test
    public void aBookWithoutAnAddressIsSharedWithTheServersShortLink() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        final StringBuffer received = new StringBuffer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.append(exchange.getRequestHeaders().getFirst("Action"));
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(("<GetShareLinkRsp><shareShortUrl>http://127.0.0.1:1/s/xyz</shareShortUrl>"
                        + "<shareTitle>Read The Long River</shareTitle></GetShareLinkRsp>").getBytes("UTF-8"));
            }
            byte[] bytes = zipped.toByteArray();
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();

        TencentQQShareActivity page = Robolectric.buildActivity(TencentQQShareActivity.class, shareToFriend("")).setup().get();
        assertFalse("the page waits for the link", page.isFinishing());
        assertTrue(page.progressDialog.isShowing());
        answer.countDown();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("getShareLink", received.toString());
        assertEquals("http://127.0.0.1:1/s/xyz", page.shortLinkUrl);
        assertEquals("Read The Long River", page.shareTitle);
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.share_failure), toast());
    }

    @Test
    public void withoutQqThePageAsksForItAndCloses() {
        TencentQQShareActivity page = Robolectric.buildActivity(TencentQQShareActivity.class, shareToFriend()).setup().get();

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.install_qq), toast());
    }

    @Test
    public void aPictureAtASecureAddressIsSharedToQq() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String picture = "https://127.0.0.1:1/card" + System.nanoTime() + ".png";
        java.io.File saved = new java.io.File(com.obletec.utils.storage.StoragePaths.getImageDir()
                + com.obletec.utils.storage.StoragePaths.getFileName(picture));
        saved.getParentFile().mkdirs();
        java.nio.file.Files.write(saved.toPath(), new byte[] {1});
        ShareParams request = new ShareParams("1", "15", "B1001", null, null, null, null, "1", "5", null, null,
                null, null, picture);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), TencentQQShareActivity.class)
                .putExtra(ShareParams.class.getName(), request);

        TencentQQShareActivity page = Robolectric.buildActivity(TencentQQShareActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.share_failure), toast());
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text))
                .getText().toString();
    }
}
