package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.model.GetPushRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

/**
 * Answers of the book update reminder screen: 153 the reminder switches, 154 the switch change,
 * 200 the book list, 201 the cancelled reminder of a book.
 */
final class BookUpdateRequestCallback extends RequestCallback {
    final BookUpdateReminderActivity activity;

    BookUpdateRequestCallback(BookUpdateReminderActivity bookUpdateReminderActivity) {
        this.activity = bookUpdateReminderActivity;
    }

    @Override
    public final void onSuccess(int requestType, String code, Object result, Bundle extras) {
        // The screen may be gone when an answer comes.
        if (activity.context == null) {
            return;
        }
        if (BookUpdateReminderActivity.showError(activity, requestType, code)) {
            activity.dismissLoadingDialog();
            // A failed switch change leaves the switch as the server has it.
            if (requestType == 154) {
                activity.updateRemindButton();
            }
            return;
        }
        switch (requestType) {
            case 153:
                activity.dismissLoadingDialog();
                if (result instanceof GetPushRsp) {
                    // Only "0" turns the reminder off.
                    activity.savedRemindFlag = "0".equals(((GetPushRsp) result).getBookUpdateRemindFlag()) ? 0 : 1;
                    BookUpdateReminderActivity.saveRemindFlag(activity);
                    activity.updateRemindButton();
                } else {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.push_switch_state_fialed));
                }
                break;
            case 154:
                activity.dismissLoadingDialog();
                PerformanceTracker.trackEvent(activity.context, "push_remind_state_change_success");
                activity.savedRemindFlag = activity.remindFlag;
                BookUpdateReminderActivity.saveRemindFlag(activity);
                activity.updateRemindButton();
                break;
            case 200:
                BookUpdateReminderActivity.showBookUpdateList(activity, result);
                break;
            case 201:
                activity.dismissLoadingDialog();
                removeCancelledBook();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int requestType, String code, Object result, Bundle extras) {
        super.onFailure(requestType, code, result, extras);
        if (activity.context == null) {
            return;
        }
        activity.dismissLoadingDialog();
        if (requestType == 154) {
            PerformanceTracker.trackEvent(activity.context, "push_remind_state_change_fail");
            ToastUtil.showToastWithDuration(activity.context,
                    activity.getString(R.string.push_switch_change_fialed), Toast.LENGTH_LONG);
            activity.updateRemindButton();
        }
    }

    private void removeCancelledBook() {
        if (activity.bookUpdateList != null && activity.selectedPosition != -1
                && activity.bookUpdateList.size() > activity.selectedPosition) {
            PerformanceTracker.trackEvent(activity.context, "book_update_reminder_cancel_num");
            activity.bookUpdateList.remove(activity.selectedPosition);
            activity.selectedPosition = -1;
            --activity.totalRecordCount;
            activity.bookUpdateNumText.setText("已预订图书更新提醒" + activity.totalRecordCount + "本");
            if (activity.bookUpdateAdapter != null) {
                activity.bookUpdateAdapter.notifyDataSetChanged();
            }
        }
        if (activity.bookUpdateList != null && activity.bookUpdateList.isEmpty()) {
            activity.errorView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.bookUpdateNumText.setText(R.string.no_reminder_book_update);
        }
    }
}
