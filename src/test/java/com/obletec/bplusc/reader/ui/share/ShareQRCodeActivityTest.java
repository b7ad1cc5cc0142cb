package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.obletec.utils.IntentKeys;
import com.renvilia.reader.ui.R;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sharing by QR code: the code shown is the shared address, for another phone to scan. */
@RunWith(RobolectricTestRunner.class)
public class ShareQRCodeActivityTest {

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
            Bitmap code = ((BitmapDrawable) controller.get().findViewById(R.id.share_qrcode_image).getBackground())
                    .getBitmap();
            int[] pixels = new int[code.getWidth() * code.getHeight()];
            code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // the code is drawn without a quiet zone
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))), hints).getText();
            assertEquals(controller.get().defaultUrl, scanned);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
