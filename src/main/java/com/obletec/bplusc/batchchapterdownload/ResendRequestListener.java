/*
 * Handles the answer to a resend prompt: true rebuilds and sends the chapter list request for the
 * current page, and false finishes the activity.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.request.ChapterListRequest;
import com.obletec.utils.ResendListener;

final class ResendRequestListener implements ResendListener {
    final BatchDownloadPickActivity activity;

    ResendRequestListener(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(final boolean reSend) {
        if (reSend) {
            // The bundle is built fresh with contentId, pageNum and identityId, the same fields
            // the login callbacks send, while requestParams only has its columnNum updated.
            Bundle bundle = new Bundle();
            bundle.putString("contentId", activity.contentId);
            bundle.putString("columnNum", "" + activity.pageNum);
            activity.requestParams.putString("columnNum", "" + activity.pageNum);
            bundle.putString("identityId", LoginManager2.getIdentityId());
            if (null == activity.chapterListRequest) {
                activity.chapterListRequest = new ChapterListRequest(BatchDownloadPickActivity.resultCallback);
            }
            activity.chapterListRequest.sendRequest(bundle);
        } else {
            activity.finish();
        }
    }
}
