/*
 * Request callback for UnionPayActivity. A failure hides progress and shows the message. A success
 * passes the reply, together with the activity's stored id value and request parameters, to
 * handleResult.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayActivity;

import org.json.JSONObject;

public final class UnionPayDataCallback implements PayRequestBuilder2.PayCallback2 {
    private UnionPayActivity activity;

    public UnionPayDataCallback(UnionPayActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onFailure(String code, String msg) {
        activity.dismissProgress();
        UnionPayActivity.showToast(this.activity, msg);
    }

    @Override
    public final void onSuccess(JSONObject arg0) {
        UnionPayActivity.handleResult(this.activity, UnionPayActivity.getIdValue(this.activity),
                UnionPayActivity.getRequestParam(this.activity), arg0);

    }
}
