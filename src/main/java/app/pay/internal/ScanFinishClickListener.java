/*
 * Click listener that closes the QR-code scan activity when its view is clicked; the clicked view
 * itself is not used.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;

/**
 * 扫码界面点击关闭按钮监听器。
 */
public final class ScanFinishClickListener implements View.OnClickListener {

    private QRCodeScanActivity activity;

    public ScanFinishClickListener(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
