/*
 * Shows a protocol page and then starts contract signing for UnionPayActivity. A successful
 * request hides progress and opens a ProtocolDialog on the returned "pageAddress", with this
 * object as its callback. When the dialog reports onDialogReady, it is dismissed and a
 * ContractSignHelper starts with the id value, two empty strings, 12 and "UP".
 */
package app.pay.internal;

import android.app.Dialog;

import com.cmcc.migupaysdk.activity.UnionPayActivity;

import org.json.JSONObject;

public final class UnionPayDialogCallback implements PayRequestBuilder2.PayCallback2, DialogCallback {
    private UnionPayActivity activity;

    public UnionPayDialogCallback(UnionPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String code, String msg) {
        activity.dismissProgress();
        UnionPayActivity.showToast(this.activity.getBaseContext(), msg);
    }

    @Override
    public final void onSuccess(JSONObject busiObj) {
        activity.dismissProgress();
        final String pageAddress = busiObj.optString("pageAddress");
        ProtocolDialog webViewDialog = new ProtocolDialog(activity, pageAddress, this);
        webViewDialog.show();
    }

    @Override
    public final void onDialogReady(Dialog dialog) {
        dialog.dismiss();
        new ContractSignHelper(activity, UnionPayActivity.getIdValue(activity), "",
                "", 12, "UP").start();
    }

}
