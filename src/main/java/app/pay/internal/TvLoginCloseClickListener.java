/*
 * Click listener that closes the QR-code scan login activity when its close view is clicked; the
 * clicked view is not used.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;

/**
 * 扫码登录界面点击关闭按钮监听器。
 */
public final class TvLoginCloseClickListener implements View.OnClickListener {

    private QRCodeScanLoginActivity activity;

    public TvLoginCloseClickListener(QRCodeScanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
