/*
 * Routes network results for the notification list by task number. For task 191, the action type
 * saved with the request picks the path: "2" replaces the list and stops both spinners, while
 * anything else appends a page. A non-zero status or an unexpected body goes to the fragment's
 * failure handler with that action type. Tasks 192, 193 and 194 clear the list, remove one message
 * or mark all read on status "0"; the first two show a toast otherwise.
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
final class NotificationRequestCallback extends RequestCallback {
    final NotificationFragment fragment;

    NotificationRequestCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int taskDescription, String statusCode, Object data, Bundle otherInfo) {
        if (taskDescription == 191) {
            // A missing action type counts as "2"; the refresh listeners send "2" and the
            // load-more listener sends "1".
            String actionType = otherInfo.getString("actionType", "2");
            // A non-zero status returns early, before either spinner is stopped here.
            if (!"0".equals(statusCode)) {
                fragment.onLoadFailed(actionType);
                return;
            }

            // Only the refresh path stops the two refresh spinners in this method.
            if ("2".equals(actionType)) {
                fragment.refreshLayout.setRefreshing(false);
                fragment.emptyRefreshLayout.setRefreshing(false);

                if (data != null && data instanceof GetAllMessageListRsp) {
                    NotificationFragment.onMessagesRefreshed(fragment, (GetAllMessageListRsp) data);
                } else {
                    fragment.onLoadFailed(actionType);
                }
            } else {
                // Any action type other than "2", including "1" from load-more, is handled as an
                // appended page.
                if (data != null && data instanceof GetAllMessageListRsp) {
                    NotificationFragment.onMoreMessagesLoaded(fragment, (GetAllMessageListRsp) data);
                } else {
                    fragment.onLoadFailed(actionType);
                }
            }
        } else if (taskDescription == 192) {
            if ("0".equals(statusCode)) {
                fragment.clearMessages();
            } else {
                ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.message_del_fail));
            }
        } else if (taskDescription == 193) {
            if ("0".equals(statusCode)) {
                // The extra info bundle is passed on unchanged, for the fragment to locate the
                // deleted row.
                NotificationFragment.onMessageDeleted(fragment, otherInfo);
            } else {
                ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.message_del_fail));
            }
        } else if (taskDescription == 194) {
            // A failed mark-all-read is ignored, with no toast.
            if ("0".equals(statusCode)) {
                NotificationFragment.markAllRead(fragment);
            }
        }
    }

    @Override
    public final void onFailure(int taskDescription, String statusCode, Object data, Bundle otherInfo) {
        if (taskDescription == 191) {
            // Failed requests matter only for list loads, which use the same "2" default for the
            // action type.
            String actionType = otherInfo.getString("actionType", "2");
            fragment.onLoadFailed(actionType);
        }
    }
}
