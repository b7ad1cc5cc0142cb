/*
 * Posts result 102208 to the client through postResult when the SMS reminder dialog is cancelled.
 */
package app.pay.internal;

import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * 功能：对话框取消
 *
 */

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private AuthDialogTask parent;

    DialogCancelListener(AuthDialogTask task) {
        this.parent = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        JSONObject result = ResultJsonBuilder.buildResultWithMessage(102208, null);
        MiguAuthClient.postResult(this.parent.sdk, result);
    }
}
