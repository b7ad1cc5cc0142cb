/*
 * Key listener for a dialog on the scan screen that consumes every key event by returning true, so
 * keys such as Back do not reach the dialog's own handling.
 */
package app.pay.internal;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;

/**
 * 扫码界面对话框拦截所有按键事件。
 */
public final class ScanDialogKeyListener implements DialogInterface.OnKeyListener {

    private QRCodeScanActivity activity;

    public ScanDialogKeyListener(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
