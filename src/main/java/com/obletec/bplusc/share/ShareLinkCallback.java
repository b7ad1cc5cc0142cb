/*
 * Handles share-link request replies for the activity. A result that isShareResultSuccess rejects
 * finishes the activity. Request type 115 passes its GetShareLinkResponse on to
 * onShortLinkResponse. Type 107 finishes the activity unless it is already finishing, and other
 * types are ignored.
 */
package com.obletec.bplusc.share;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.utils.net.RequestCallback;

final class ShareLinkCallback extends RequestCallback {
    final TencentQQShareActivity activity;
    
    ShareLinkCallback(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int type, String url, Object responseObj, Bundle userDataBundle) {
        if (!TencentQQShareActivity.isShareResultSuccess(activity, url)) {
            activity.finish();
            return;
        }

        if (type == 115) {
            // 获取分享链接的分享信息
            GetShareLinkResponse response = (GetShareLinkResponse) responseObj;
            // Both branches make the same call, so shareType "19" gets no special handling.
            // shareRequest must be non-null at this point.
            if ("19".equals(activity.shareRequest.shareType)) {
                TencentQQShareActivity.onShortLinkResponse(activity, response);
            } else {
                TencentQQShareActivity.onShortLinkResponse(activity, response);
            }
        } else if (type == 107 && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
