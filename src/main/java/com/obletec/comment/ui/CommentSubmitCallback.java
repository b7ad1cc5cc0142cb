/*
 * Request callback for publishing a comment: it always hides the upload dialog, finishes the edit
 * screen on status "0", and for any other status shows a toast with the app string found by that
 * code.
 */
package com.obletec.comment.ui;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

final class CommentSubmitCallback extends RequestCallback {
    final CommentEditActivity activity;

    CommentSubmitCallback(CommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestBizType, String statusCode, Object object, Bundle response) {
        CommentEditActivity.dismissUploadDialog(activity);
        // A null status leaves the screen open with no message.
        if (statusCode == null) {

        } else if (statusCode.equals("0")) {
            activity.finish();
        } else {
            // The status code is passed to AppConfig.getStringByName to get the text shown.
            ToastUtil.showToast(activity, AppConfig.getStringByName(statusCode));
        }
    }
}
