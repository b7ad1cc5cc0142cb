package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.network.monitor.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

/**
 * Handles the short-link reply for a share. Every outcome except success finishes the current
 * share activity.
 */
final class ShareLinkCallback2 extends RequestCallback
{
    final ShareToFXActivity activity;
    
    ShareLinkCallback2(final ShareToFXActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess(final int n, final String s, final Object o, final Bundle bundle) {
        // Progress is dismissed before any early return, so it never stays on screen.
        ShareToFXActivity.dismissProgress(activity);
        if (ShareToFXActivity.currentActivity == null) {
            return;
        }
        // Being offline when the reply arrives counts as a failure, even if a response came back.
        if (!NetworkManager.NetworkMonitor.getInstance().isConnected() && ShareToFXActivity.currentActivity != null) {
            ToastUtil.showToast(ShareToFXActivity.currentActivity, ShareToFXActivity.currentActivity.getResources().getString(R.string.login_network_error_hint));
            ShareToFXActivity.currentActivity.finish();
            return;
        }
        final GetShareLinkResponse getShareLinkResponse = (GetShareLinkResponse)o;
        // Only status "0" with a response body goes on to share.
        if (!"0".equals(s) || getShareLinkResponse == null) {
            ToastUtil.showToast(ShareToFXActivity.currentActivity, ShareToFXActivity.currentActivity.getResources().getString(R.string.wx_share_fail));
            if (ShareToFXActivity.currentActivity != null) {
                ShareToFXActivity.currentActivity.finish();
            }
            return;
        }
        // The short URL is stored before shareLink() is called.
        activity.shareShortUrl = getShareLinkResponse.getShareShortUrl();
        activity.shareLink();
    }
    
    @Override
    public final void onFailure(final int n, final String s, final Object o, final Bundle bundle) {
        ToastUtil.showToast(ShareToFXActivity.currentActivity, ShareToFXActivity.currentActivity.getResources().getString(R.string.wx_share_fail));
        if (ShareToFXActivity.currentActivity != null) {
            ShareToFXActivity.currentActivity.finish();
        }
    }
}
