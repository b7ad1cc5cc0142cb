package com.obletec.bplusc.reader.ui.share;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obletec.bplusc.reader.book.ShareDialog2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.EnumMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.Waits;

/** Sharing by QR code: the code shown is the shared address, for another phone to scan. */
@RunWith(RobolectricTestRunner.class)
public class ShareQRCodeActivityTest {

    @After
    public void forgetTheNetwork() {
        Waits.forgetNetwork();
    }

    /** A book shared by QR code from the share dialog: the page asks for the book's short link and shows it as the code. */
    @Test
    public void aBookSharedByQrCodeShowsTheServersShortLink() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        StringBuffer received = new StringBuffer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.append(exchange.getRequestHeaders().getFirst("Action"))
                        .append(new String(in.readAllBytes(), "UTF-8"));
            }
            byte[] bytes = gzip("<GetShareLinkRsp><shareShortUrl>http://127.0.0.1:1/s/b42</shareShortUrl></GetShareLinkRsp>");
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
        ActivityController<ShareQRCodeActivity> controller = null;
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            ShareDialog2 dialog = new ShareDialog2(page, "The Long River", null, "1", "42", null, null, null, "1",
                    "http://127.0.0.1:1/b/42");
            dialog.show();
            AppLauncher.tap(dialog.findViewById(R.id.share_qr_layout_area));
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(ShareQRCodeActivity.class.getName(), started.getComponent().getClassName());

            controller = Robolectric.buildActivity(ShareQRCodeActivity.class, started).setup();
            ShareQRCodeActivity qr = controller.get();
            waitFor(() -> qr.qrCodeImage.getBackground() != null);
            assertEquals("http://127.0.0.1:1/s/b42", scan(qr));
            assertTrue(received.toString(), received.toString().contains("getShareLink<?xml"));
            assertTrue(received.toString(), received.toString().contains("<shareObj>1</shareObj>"));
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    /** Offline, the app's own share (type 5, as the web page's share call sends it) shows the app's address. */
    @Test
    public void theCodeShownCarriesTheSharedAddress() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareQRCodeActivity.class)
                .putExtra(IntentKeys.contentTypeKey, "5").putExtra(IntentKeys.contentKey, "Read with me");
        ActivityController<ShareQRCodeActivity> controller =
                Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup();
        try {
            assertEquals(controller.get().defaultUrl, scan(controller.get()));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A second QR code page closes the first, so the pages do not pile up behind each other. */
    @Test
    public void aNewCodePageClosesTheEarlierOne() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareQRCodeActivity.class)
                .putExtra(IntentKeys.contentTypeKey, "5");
        ActivityController<ShareQRCodeActivity> first =
                Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup();
        ActivityController<ShareQRCodeActivity> second =
                Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup();
        try {
            assertTrue(first.get().isFinishing());
            assertFalse(second.get().isFinishing());
        } finally {
            first.pause().stop().destroy();
            second.pause().stop().destroy();
        }
    }

    /** What a phone scanning the code shown reads. */
    public static String scan(ShareQRCodeActivity page) throws Exception {
        Bitmap code = ((BitmapDrawable) page.findViewById(R.id.share_qrcode_image).getBackground()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // the code is drawn without a quiet zone
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))), hints).getText();
    }
}
