/*
 * After a login succeeds, requests the chapter list page given by the activity's pageNum, and
 * finishes the activity if the login is cancelled.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.request.ChapterListRequest;

final class ColumnLoginCallback extends LoginCallback {
    final BatchDownloadPickActivity activity;

    ColumnLoginCallback(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", activity.contentId);
        // columnNum is also written into the activity's shared requestParams, so later requests
        // that resend those params start from the same page.
        activity.requestParams.putString("columnNum", "" + activity.pageNum);
        bundle.putString("columnNum", "" + activity.pageNum);
        // identityId is read when execute runs rather than stored earlier.
        bundle.putString("identityId", LoginManager2.getIdentityId());
        // The request object is created once and reused, and it is always bound to the activity's
        // static resultCallback.
        if (null == activity.chapterListRequest) {
            activity.chapterListRequest = new ChapterListRequest(BatchDownloadPickActivity.resultCallback);
        }
        activity.chapterListRequest.sendRequest(bundle);
    }

    @Override
    public final void onCancel() {
        super.onCancel();
        activity.finish();
    }

    @Override
    public final void onLoginFail(final String error) {
        super.onLoginFail(error);
    }
}
