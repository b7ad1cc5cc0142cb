/*
 * Routes network replies for the chat screen by request type: 196 for mask status, 191 for the
 * message list, 195 for sending and 197 for the mask setting. Each branch acts on success only
 * when code is "0", passing a typed response or send time to static ChatActivity hooks. List
 * replies in onSuccess stop both refresh spinners, and a failed list request shows the
 * receive-failed state. Unknown types are ignored.
 */
package com.obletec.message.ui;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.message.GetMaskStatusRsp;
import com.obletec.bplusc.presenter.model.message.GetStaInMessageListRsp;
import com.obletec.utils.net.RequestCallback;

/**
 * ChatActivity网络请求响应回调
 */
final class ChatResponseCallback extends RequestCallback {
    
    final ChatActivity activity;
    
    ChatResponseCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int type, String code, Object value, Bundle extra) {
        if (196 == type) {
            /* 获取屏蔽状态 */
            if ("0".equals(code)) {
                // A body of another type is dropped without any feedback, unlike in the message
                // list branch.
                if (null != value && value instanceof GetMaskStatusRsp) {
                    GetMaskStatusRsp rsp = (GetMaskStatusRsp) value;
                    ChatActivity.onMaskStatusResult(this.activity, rsp);
                }
            }
        } else if (191 == type) {
            /* 获取消息列表 */
            this.activity.refreshLayout.setRefreshing(false);
            // Both spinners stop before the code is checked, so they stop on success and failure
            // alike.
            this.activity.emptyRefreshLayout.setRefreshing(false);
            if ("0".equals(code)) {
                if (null != value && value instanceof GetStaInMessageListRsp) {
                    GetStaInMessageListRsp rsp = (GetStaInMessageListRsp) value;
                    ChatActivity.onMessageListResult(this.activity, rsp);
                } else {
                    this.activity.showReceiveFailed();
                }
            } else {
                this.activity.showReceiveFailed();
            }
        } else if (195 == type) {
            /* 发送消息 */
            String sendTime = extra.getString("sendTime", "");
            if ("0".equals(code)) {
                ChatActivity.onSendSuccess(this.activity, sendTime);
            } else {
                ChatActivity.onSendFailed(this.activity, code, sendTime);
            }
        } else if (197 == type) {
            if ("0".equals(code)) {
                // On success the activity records mask status "1" and refreshes the list, and any
                // other code changes nothing.
                this.activity.maskStatus = "1";
                this.activity.refreshMessageList();
            }
        }
    }

    @Override
    public void onFailure(int type, String code, Object response, Bundle extra) {
        // Failures of any other request type are ignored.
        if (191 == type) {
            /* 获取消息列表 */
            this.activity.showReceiveFailed();
        }
    }
    
}
