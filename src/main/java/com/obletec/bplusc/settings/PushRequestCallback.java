package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.GetPushRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

/**
 * Answers of the push settings page: 153 the switches read from the server, 154 the change just
 * sent. The loading dialog closes first. A read sets the confirmed values, a successful change
 * confirms the pending ones; both are kept locally and shown. A failed change keeps the last
 * confirmed values on screen.
 */
final class PushRequestCallback extends RequestCallback {

    final PushMessageManager manager;

    PushRequestCallback(PushMessageManager manager) {
        this.manager = manager;
    }

    private static int flag(String value) {
        return "0".equals(value) ? 0 : 1;
    }

    @Override
    public final void onSuccess(int code, String resultCode, Object responseObject, Bundle extraData) {
        manager.dismissLoadingDialog();
        if (manager.context == null) {
            return;
        }
        switch (code) {
            case 153:
                if ("0".equals(resultCode) && responseObject instanceof GetPushRsp) {
                    GetPushRsp rsp = (GetPushRsp) responseObject;
                    manager.systemMessageRemind = flag(rsp.getSysMsgRemindFlag());
                    manager.bookUpdateRemind = flag(rsp.getBookUpdateRemindFlag());
                    manager.interactMessageRemind = flag(rsp.getSnsMsgRemindFlag());
                    manager.avoidDisturbRemind = flag(rsp.getUndisturbFlag());
                    if (!TextUtils.isEmpty(rsp.getUndisturbStartTime()) && !TextUtils.isEmpty(rsp.getUndisturbEndTime())) {
                        manager.avoidDisturbStartTime = rsp.getUndisturbStartTime();
                        manager.avoidDisturbEndTime = rsp.getUndisturbEndTime();
                    }
                    PushMessageManager.savePushSettings(manager);
                    manager.refreshViews();
                } else {
                    manager.refreshViews();
                    ToastUtil.showToast(manager.context, manager.getString(R.string.push_switch_state_fialed));
                }
                break;
            case 154:
                if ("0".equals(resultCode)) {
                    PerformanceTracker.trackEvent(manager, "push_remind_state_change_success");
                    manager.systemMessageRemind = manager.systemMessageRemindState;
                    manager.bookUpdateRemind = manager.bookUpdateRemindState;
                    manager.interactMessageRemind = manager.interactMessageRemindState;
                    manager.avoidDisturbRemind = manager.avoidDisturbRemindState;
                    PushMessageManager.savePushSettings(manager);
                    manager.refreshViews();
                } else {
                    PerformanceTracker.trackEvent(manager, "push_remind_state_change_fail");
                    manager.refreshViews();
                    ToastUtil.showToastWithDuration(manager.context, manager.getString(R.string.push_switch_change_fialed), Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int errorCode, String extraData, Object error, Bundle formerData) {
        super.onFailure(errorCode, extraData, error, formerData);
        manager.dismissLoadingDialog();
        if (manager.context == null) {
            return;
        }
        manager.refreshViews();
        ToastUtil.showToastWithDuration(manager.context, manager.getString(R.string.push_switch_change_fialed), Toast.LENGTH_LONG);
    }
}
