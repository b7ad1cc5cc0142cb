/*
 * Handles responses to the push settings screen's switch requests. Code 153 loads the four remind
 * flags and the do-not-disturb window from the server into the manager. Code 154 commits the
 * pending flags once the server accepts a change. After either success the manager's switch views
 * and page are refreshed, and any failure shows a toast. The pending flags have to be set on the
 * manager before a change request, because a successful 154 copies all four of them over.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.GetPushRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

final class PushSwitchCallback extends RequestCallback
{

    final PushMessageManager manager;

    /**
     * 构造函数.
     * 
     * @param pushMessageManager PushMessageManager
     * 不进行任何操作.
     */
    PushSwitchCallback(PushMessageManager pushMessageManager)
    {
        this.manager = pushMessageManager;
    }

    @Override
    public final void onSuccess(int code, String resultCode, Object responseObject, Bundle extraData)
    {
        // The progress view is dismissed first for every code, including codes the switch ignores.
        manager.dismissProgress();
        switch (code)
        {
            case 153:
            {
                if ("0".equals(resultCode))
                {
                    GetPushRsp rsp = (GetPushRsp) responseObject;
                    // Each flag maps "0" to 0 and every other value, null included, to 1.
                    if ("0".equals(rsp.getSysMsgRemindFlag()))
                    {
                        manager.systemMessageRemindFlag = 0;
                    }
                    else
                    {
                        manager.systemMessageRemindFlag = 1;
                    }

                    if ("0".equals(rsp.getBookUpdateRemindFlag()))
                    {
                        manager.bookUpdateRemindFlag = 0;
                        // Only the book-update flag also sets its switch text here, before
                        // updateSwitchViews runs for all flags.
                        manager.bookUpdateSwitchView.setText(R.string.notify_close);
                    }
                    else
                    {
                        manager.bookUpdateRemindFlag = 1;
                        manager.bookUpdateSwitchView.setText(R.string.notify_open);
                    }

                    if ("0".equals(rsp.getSnsMsgRemindFlag()))
                    {
                        manager.snsMessageRemindFlag = 0;
                    }
                    else
                    {
                        manager.snsMessageRemindFlag = 1;
                    }

                    if ("0".equals(rsp.getUndisturbFlag()))
                    {
                        manager.undisturbFlag = 0;
                    }
                    else
                    {
                        manager.undisturbFlag = 1;
                    }

                    // The do-not-disturb start and end times are replaced only when both are
                    // non-empty, so a response missing either one keeps the previous window.
                    if (!TextUtils.isEmpty(rsp.getUndisturbStartTime()) && !TextUtils.isEmpty(rsp.getUndisturbEndTime()))
                    {
                        manager.undisturbStartTime = rsp.getUndisturbStartTime();
                        manager.undisturbEndTime = rsp.getUndisturbEndTime();
                    }

                    PushMessageManager.updateSwitchViews(manager);
                    manager.refreshView();
                }
                else
                {
                    // A failed state query still refreshes the page, with every flag left as it
                    // was.
                    manager.refreshView();
                    ToastUtil.showToast(manager.context, manager.getString(R.string.push_switch_state_fialed));
                }
                break;
            }
            case 154:
            {
                if ("0".equals(resultCode))
                {
                    PerformanceTracker.trackEvent(manager, "push_remind_state_change_success");

                    // All four pending flags are committed together, so any pending flag not set
                    // for this change overwrites its current value with whatever it holds.
                    manager.systemMessageRemindFlag = manager.pendingSystemMessageRemindFlag;
                    manager.bookUpdateRemindFlag = manager.pendingBookUpdateRemindFlag;
                    manager.snsMessageRemindFlag = manager.pendingSnsMessageRemindFlag;
                    manager.undisturbFlag = manager.pendingUndisturbFlag;
                    PushMessageManager.updateSwitchViews(manager);
                    manager.refreshView();
                }
                else
                {
                    // On rejection the current flags are kept and only the failure toast is shown.
                    PerformanceTracker.trackEvent(manager, "push_remind_state_change_fail");

                    ToastUtil.showToastWithDuration(manager.context, manager.getString(R.string.push_switch_change_fialed), Toast.LENGTH_LONG);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int errorCode, String extraData, Object error, Bundle formerData)
    {
        // Every transport failure shows the change-failed message, including a failed state query.
        super.onFailure(errorCode, extraData, error, formerData);
        manager.dismissProgress();
        ToastUtil.showToastWithDuration(manager.context, manager.getString(R.string.push_switch_change_fialed), Toast.LENGTH_LONG);
    }
}
