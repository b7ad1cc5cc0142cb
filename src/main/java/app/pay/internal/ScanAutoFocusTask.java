/*
 * TimerTask that calls QRCodeScanActivity.stepZoom on the held scan activity each time its timer
 * runs it, on that timer's background thread.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;

import java.util.TimerTask;

/**
 * 扫码界面定时变焦任务。
 */
public final class ScanAutoFocusTask extends TimerTask {

    private QRCodeScanActivity activity;

    public ScanAutoFocusTask(QRCodeScanActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        QRCodeScanActivity.stepZoom(activity);
    }
}
