package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.auth.QrResultListener;
import com.cmcc.util.ResourceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.pay.internal.MiguAuthClient;
import host.BindingContextShadow;
import host.SsoPages;

/**
 * Signing in on another screen by scanning its QR code: the SDK's entry opens the scanner; a
 * sign-in code goes to the sign-in service (which cannot reach its server here), another code is
 * offered to the app, and what neither takes shows the failed scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class QRCodeLoginPagesTest {
    private final List<String> offered = new ArrayList<String>();
    private final List<ActivityController<QRCodeScanActivity>> scanners =
            new ArrayList<ActivityController<QRCodeScanActivity>>();

    @Before
    public void sdkReady() {
        SsoPages.sdkReady();
    }

    private QRCodeScanActivity openScanner(final boolean appTakesCodes) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MiguAuthClient(host).startScanQRCode("app1", "key1", "13800000000", new QrResultListener() {
            @Override
            public boolean handleQrResult(String result) {
                offered.add(result);
                return appTakesCodes;
            }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<QRCodeScanActivity> scanner = Robolectric.buildActivity(QRCodeScanActivity.class, started).setup();
        scanners.add(scanner);
        return scanner.get();
    }

    @After
    public void stopTheScanners() {
        // the camera thread and the auto-focus timer stop with the page
        for (ActivityController<QRCodeScanActivity> scanner : scanners) {
            scanner.pause().stop().destroy();
        }
    }

    @Test
    public void aScannedSignInCodeGoesToTheService() throws Exception {
        QRCodeScanActivity scanner = openScanner(false);

        scanner.handleResult(new Result("https://tv.example/login?sessionid=s1&UUID=mg", null, null,
                BarcodeFormat.QR_CODE));
        SsoPages.waitForDialog("连接失败，请检查您的网络设置");
        assertTrue(offered.isEmpty());
    }

    @Test
    public void anotherCodeIsOfferedToTheAppAndOtherwiseShownAsAFailedScan() throws Exception {
        QRCodeScanActivity taken = openScanner(true);
        taken.handleResult(new Result("book:12345", null, null, BarcodeFormat.QR_CODE));
        assertEquals("book:12345", offered.get(0));
        assertTrue(taken.isFinishing());

        QRCodeScanActivity refused = openScanner(false);
        refused.handleResult(new Result("book:12345", null, null, BarcodeFormat.QR_CODE));
        Intent next = shadowOf(refused).getNextStartedActivity();
        assertEquals(QRCodeScanLoginActivity.class.getName(), next.getComponent().getClassName());
        QRCodeScanLoginActivity result = Robolectric.buildActivity(QRCodeScanLoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE,
                result.findViewById(ResourceUtil.getId(result, "sso_scan_fail_container")).getVisibility());
    }

    @Test
    public void confirmingTheScreensSignInAsksTheService() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeScanLoginActivity.class)
                .putExtra("scanQrcodeSuccess", true).putExtra("userName", "13800000000")
                .putExtra("sessionid", "s1").putExtra("url", "https://tv.example/login");
        QRCodeScanLoginActivity page = Robolectric.buildActivity(QRCodeScanLoginActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE,
                page.findViewById(ResourceUtil.getId(page, "sso_scan_success_container")).getVisibility());

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "sso_scan_login_confirm")));
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
    }
}
