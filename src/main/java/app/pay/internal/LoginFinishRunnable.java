/*
 * Runnable that closes the held QR-code scan login activity by calling its finish method each time
 * it runs.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;

/**
 * 扫码登录界面关闭任务。
 */
public final class LoginFinishRunnable implements Runnable {

    private QRCodeScanLoginActivity activity;

    public LoginFinishRunnable(QRCodeScanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
