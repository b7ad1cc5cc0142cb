/*
 * Handles every network response for the book-update reminder page and dispatches on the request
 * code. Code 153 loads the reminder switch state, 154 confirms a switch change, 201 confirms a
 * subscription cancel, and 200 delivers the reminder book list. Each branch writes into the
 * activity's fields and refreshes its views. A switch change relies on the activity having set
 * pendingRemindFlag before the request, and a cancel relies on selectedPosition. Any response the
 * activity judges empty is shown as the empty state before the switch runs, and a failure shows a
 * toast.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.model.GetPushRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookUpdateReminderCallback extends RequestCallback
{

    final BookUpdateReminderActivity activity;

    /**
     * 构造函数.
     * 
     * @param bookUpdateReminderActivity BookUpdateReminderActivity
     * 不进行任何操作.
     */
    BookUpdateReminderCallback(BookUpdateReminderActivity bookUpdateReminderActivity)
    {
        super();
        this.activity = bookUpdateReminderActivity;
    }

    @Override
    public final void onSuccess(int code, String resultCode,
            Object responseObject, Bundle extraData)
    {
        // 判断resultCode是否是空结果
        boolean isEmpty =
                BookUpdateReminderActivity.isEmptyResponse(activity, code, resultCode);
        // The empty check returns early, so for an empty response no branch below runs and the
        // progress view is not dismissed here.
        if (isEmpty)
        {
            // 空书籍列表
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.titleText.setText(R.string.no_reminder_book_update);
            return;
        }

        switch (code)
        {
        // 提醒开关状态
            case 153:
                activity.dismissProgress();
                // Remind开关信息
                if ("0".equals(resultCode))
                {
                    // Only a flag of "0" maps to 0; every other value, null included, maps to 1.
                    if ("0"
                            .equals(((GetPushRsp) responseObject)
                                    .getBookUpdateRemindFlag()))
                    {
                        activity.remindFlag = 0;
                    }
                    else
                    {
                        activity.remindFlag = 1;
                    }
                    // The switch view is updated from the new flag before the whole page
                    // refreshes.
                    BookUpdateReminderActivity.updateSwitchView(activity);
                    activity.refreshView();
                }
                // 开关信息获取失败
                else
                {
                    // A failed state query keeps the current remindFlag, refreshes the page and
                    // shows a toast.
                    activity.refreshView();
                    ToastUtil.showToast(activity.context, activity
                            .getString(R.string.push_switch_state_fialed));
                }
                break;
            // 提交开关变更接口返回结果
            case 154:
                activity.dismissProgress();
                if ("0".equals(resultCode))
                {
                    PerformanceTracker.trackEvent(activity.context,
                            "push_remind_state_change_success");
                    // The value chosen by the switch click becomes the real flag only once the
                    // server accepts it; a rejection leaves remindFlag unchanged and only shows a
                    // toast.
                    activity.remindFlag = activity.pendingRemindFlag;
                    BookUpdateReminderActivity.updateSwitchView(activity);
                    activity.refreshView();
                }
                else
                {
                    PerformanceTracker.trackEvent(activity.context,
                            "push_remind_state_change_fail");
                    ToastUtil.showToastWithDuration(activity.context, activity
                            .getString(R.string.push_switch_change_fialed), Toast.LENGTH_LONG);
                }
                break;
            // 取消预定
            case 201:
                activity.dismissProgress();
                if ("0".equals(resultCode))
                {
                    // A row is removed only when a position was recorded (not -1) and that
                    // position still exists in bookList.
                    if (null != activity.bookList && -1 != activity.selectedPosition
                            && activity.bookList.size() > activity.selectedPosition)
                    {
                        PerformanceTracker.trackEvent(activity.context,
                                "book_update_reminder_cancel_num");
                        activity.bookList.remove(activity.selectedPosition);
                        // For example, with a bookCount of 3, one removal sets the title to
                        // "已预订图书更新提醒2本".
                        --activity.bookCount;
                        // 更新预定通知数目
                        activity.titleText.setText("已预订图书更新提醒" + activity.bookCount + "本");
                        // 通知更新ListView
                        activity.adapter.notifyDataSetChanged();
                    }
                    // 书籍列表为空
                    if (null != activity.bookList && 0 == activity.bookList.size())
                    {
                        // This check runs after the removal, so deleting the last row switches the
                        // page to the empty view.
                        activity.listView.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.titleText.setText(R.string.no_reminder_book_update);
                    }
                }
                // 取消预定错误
                else if (AppConfig.getStringByName(resultCode) != null
                        && !"".equals(AppConfig
                                .getStringByName(resultCode)))
                {
                    // An error toast appears only when AppConfig maps the result code to a
                    // non-empty string; any other code is dropped without a message.
                    String errorMessage = AppConfig.getStringByName(resultCode);
                    ToastUtil.showToastWithDuration(activity.context, errorMessage, Toast.LENGTH_SHORT);
                }
                break;

            // 查询书籍更新提醒接口
            case 200:
                // Code 200 does not dismiss the progress view in this branch, unlike codes 153,
                // 154 and 201.
                if ("0".equals(resultCode))
                {
                    // 没有书籍返回响应
                    if (null == responseObject)
                    {
                        activity.listView.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.titleText.setText(R.string.no_reminder_book_update);
                    }
                    // 正常返回响应
                    else
                    {
                        // A non-null response is serialized to JSON and saved through
                        // AppPreferences before the list is shown.
                        String json = NBSGsonInstrumentation.toJson(new Gson(), responseObject);
                        AppPreferences.setBookUpdateList(json);
                        Log.d("BookUpdateReminder", json);
                        activity.showBookList(responseObject);
                    }
                }
                // 查询书籍提示错误
                else if (AppConfig.getStringByName(resultCode) != null
                        && !""
                                .equals(AppConfig.getStringByName(resultCode)))
                {
                    String errorMessage = AppConfig.getStringByName(resultCode);
                    ToastUtil.showToastWithDuration(activity.context, errorMessage, Toast.LENGTH_SHORT);
                }
                break;
            // 默认事件，没有对应处理方案
            default:
                // Any other request code is ignored.
                break;
        }
    }

    @Override
    public final void onFailure(int errorCode, String extraData, Object error,
            Bundle formerData)
    {
        // The parent's failure handling runs first. Then every failed request, including the list
        // query and the cancel, dismisses the progress view and shows the switch-change failure
        // message.
        super.onFailure(errorCode, extraData, error, formerData);
        activity.dismissProgress();
        ToastUtil.showToastWithDuration(activity.context, activity.getString(R.string.push_switch_change_fialed), Toast.LENGTH_LONG);
    }
}
