package com.obletec.bplusc.websearch;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obletec.bplusc.login.QRLoginActivity;
import com.obletec.bplusc.login.QRScanFailActivity;
import com.obletec.bplusc.web.CommonWebPage;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The scanner: what a decoded code opens; the no-result page and its rescan. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private MipcaActivityCapture scanner() {
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Result code(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void aLoginCodeOpensTheLoginConfirmationWithItsValues() {
        MipcaActivityCapture scanner = scanner();
        scanner.handleDecode(code("obletec://qrlogin?random=r42&deviceId=pc-7&createTime=1700000000"));

        Intent login = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QRLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("r42", login.getStringExtra("scan_random_string"));
        assertEquals("pc-7", login.getStringExtra("scan_deviceId_string"));
        assertEquals("1700000000", login.getStringExtra("scan_creatTime_string"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void anyOtherCodeOpensTheWebPageWithTheScannedText() {
        MipcaActivityCapture scanner = scanner();
        scanner.handleDecode(code("9787020002207"));

        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("9787020002207", page.getStringExtra("result"));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void aLoginCodeLackingAValueOpensTheFailPageOverTheScanner() {
        MipcaActivityCapture scanner = scanner();
        scanner.handleDecode(code("obletec://qrlogin?random=r42&createTime=1700000000"));

        Intent fail = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QRScanFailActivity.class.getName(), fail.getComponent().getClassName());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void theFlashlightTapLightsTheTorchAndAScanPutsItOut() {
        MipcaActivityCapture scanner = scanner();
        TextView label = (TextView) scanner.findViewById(R.id.flashlight_tv);
        assertEquals(scanner.getString(com.obletec.web.R.string.qr_code_scan_flash_open), label.getText().toString());

        AppLauncher.tap(scanner.findViewById(R.id.flashlight_bt));
        assertEquals(scanner.getString(com.obletec.web.R.string.qr_code_scan_flash_close), label.getText().toString());

        scanner.handleDecode(code("9787020002207"));
        assertEquals(scanner.getString(com.obletec.web.R.string.qr_code_scan_flash_open), label.getText().toString());
    }

    @Test
    public void theNoResultPageShowsTheCodeAndRescanOpensTheScanner() {
        ActivityController<WebScanNoResultActivity> controller = Robolectric.buildActivity(WebScanNoResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebScanNoResultActivity.class)
                        .putExtra("result", "9787020002207")).setup();
        opened.add(controller);
        WebScanNoResultActivity page = controller.get();
        assertEquals(page.getString(com.obletec.web.R.string.qr_code_scan_code) + "9787020002207",
                ((TextView) page.findViewById(R.id.no_book_bar_code)).getText().toString());

        AppLauncher.tap(page.findViewById(R.id.re_scan_bt));
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
