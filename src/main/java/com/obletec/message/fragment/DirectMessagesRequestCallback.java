/*
 * Routes network results for the direct-message screen by task number, with status code "0"
 * meaning success. On 191 it delivers the message list or shows the load error page. On 192 and
 * 193 it clears the list or removes one message using otherInfo, and otherwise shows a failure
 * toast.
 */
package com.obletec.message.fragment;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.message.GetAllMessageListRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

/**
 * 获取消息列表response对象
 */
final class DirectMessagesRequestCallback extends RequestCallback {
    final DirectMessagesFragment fragment;

    DirectMessagesRequestCallback(DirectMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int taskDescription, String statusCode, Object data, Bundle otherInfo) {
        if (taskDescription == 191) {
            // Both spinners stop before the status is checked, so they stop on an error reply as
            // well as on success.
            fragment.refreshLayout.setRefreshing(false);
            fragment.emptyRefreshLayout.setRefreshing(false);

            // A non-zero code, a missing body or a body of another type all count as a load error.
            if (!"0".equals(statusCode) || data == null || !(data instanceof GetAllMessageListRsp)) {
                fragment.showLoadError();
                return;
            }

            fragment.onMessageListLoaded((GetAllMessageListRsp) data);
        } else if (taskDescription == 192) {
            if ("0".equals(statusCode)) {
                fragment.clearMessages();
            } else {
                ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.message_del_fail));
            }
        } else if (taskDescription == 193) {
            if ("0".equals(statusCode)) {
                // The extra info bundle is handed on as is, for the fragment to find which row to
                // remove.
                fragment.onSingleMessageDeleted(otherInfo);
            } else {
                ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.message_del_fail));
            }
        }
    }

    @Override
    public final void onFailure(int taskDescription, String statusCode, Object data, Bundle otherInfo) {
        // Only list loads react to a failed request; failed tasks 192 and 193 are ignored here.
        if (taskDescription == 191) {
            fragment.showLoadError();
        }
    }
}
