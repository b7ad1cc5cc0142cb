/*
 * Handles the share-link reply for ShareToFXActivity. On success it stores the short URL and calls
 * shareByType. A lost connection, a non-zero status, a null response or onFailure shows a toast
 * and finishes the activity. onSuccess dismisses the progress dialog before any check.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.utils.net.RequestCallback;
import android.os.Bundle;

import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class ShareLinkCallback2 extends RequestCallback
{
    final ShareToFXActivity activity;
    
    ShareLinkCallback2(final ShareToFXActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess(final int n, final String s, final Object o, final Bundle bundle) {
        ShareToFXActivity.dismissProgressDialog(activity);
        // The checks after this use the static instance, not the activity field, and a null
        // instance ends handling without any message.
        if (ShareToFXActivity.instance == null) {
            return;
        }
        if (!NetworkManager.getInstance().isConnected() && ShareToFXActivity.instance != null) {
            ToastUtil.showToast(ShareToFXActivity.instance, ShareToFXActivity.instance.getResources().getString(R.string.login_network_error_hint));
            ShareToFXActivity.instance.finish();
            return;
        }
        final GetShareLinkResponse getShareLinkResponse = (GetShareLinkResponse)o;
        // The reply is cast before the status check, so a null reply with status 0 still counts as
        // a failure.
        if (!"0".equals(s) || getShareLinkResponse == null) {
            ToastUtil.showToast(ShareToFXActivity.instance, ShareToFXActivity.instance.getResources().getString(R.string.wx_share_fail));
            if (ShareToFXActivity.instance != null) {
                ShareToFXActivity.instance.finish();
            }
            return;
        }
        // The short URL is stored before shareByType() is called.
        activity.shareUrl = getShareLinkResponse.getShareShortUrl();
        activity.shareByType();
    }
    
    @Override
    public final void onFailure(final int n, final String s, final Object o, final Bundle bundle) {
        if (ShareToFXActivity.instance != null) {
            ToastUtil.showToast(ShareToFXActivity.instance, ShareToFXActivity.instance.getResources().getString(R.string.wx_share_fail));
            ShareToFXActivity.instance.finish();
        }
    }
}
