/*
 * Handles the reply to the recommendation-text request of the QQ share activity. On success it
 * copies the response's "wap2recommend" value into shareBook.content. On a null response, a JSON
 * error or a request failure, it uses the share_book_hint string instead. Every path ends with
 * notifyShortLinkReady on the activity, but only onSuccess first calls markShortLinkRequested.
 */
package com.obletec.bplusc.share;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
final class RecommendCallback extends RequestCallback {
    final TencentQQShareActivity activity;
    
    RecommendCallback(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    private void showDefaultHint() {
        if (activity.shareBook != null) {
            activity.shareBook.content = activity.getResources().getString(R.string.share_book_hint);
        }
        activity.notifyShortLinkReady();
    }

    @Override
    public final void onSuccess(int type, String url, Object responseObj, Bundle userDataBundle) {
        // Runs before the response is checked, so it happens for null and malformed replies too.
        TencentQQShareActivity.markShortLinkRequested(activity);
        if (responseObj != null) {
            try {
                JSONObject response = NBSJSONObjectInstrumentation.init(responseObj
                        .toString());
                if (activity.shareBook != null) {
                    // JSONObject.get throws JSONException when the key is absent, which sends the
                    // flow to the hint fallback instead.
                    activity.shareBook.content = response.get("wap2recommend").toString();
                }
            } catch (JSONException e1) {
                showDefaultHint();
                return;
            }
        } else {
            showDefaultHint();
            return;
        }
        activity.notifyShortLinkReady();
    }

    @Override
    public final void onFailure(int requestType, String reason, Object responseObj,
            Bundle userDataBundle) {
        showDefaultHint();
    }
}
