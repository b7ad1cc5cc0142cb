/*
 * Lets the user turn book update reminders on or off and lists the books whose updates they have
 * booked. onCreate shows the saved reminder flag on the switch and builds three presenters that
 * all report to requestCallback. When the network is up, it requests the push settings and the
 * first page of the update list; without a network only the error view is shown. The static
 * helpers work on an activity passed in, through its package-visible fields: showBookUpdateList
 * fills bookUpdateList, which the adapter shares; showError turns return codes into toasts or a
 * retry dialog; sendRemindSetting and saveRemindFlag submit and store the flag.
 */
package com.obletec.bplusc.settings;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.NetworkManager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.BookUpdateListPresenter;
import com.obletec.bplusc.presenter.PushPresenter;
import com.obletec.bplusc.presenter.SetRemindPresenter;
import com.obletec.bplusc.presenter.model.GetPushRsp;
import com.obletec.bplusc.presenter.model.setting.BookUpdateList;
import com.obletec.bplusc.presenter.model.setting.ContentInfo;
import com.obletec.bplusc.presenter.model.setting.GetBookUpdateListBeanRsp;
import com.obletec.reader.presenter.PreSubscriptionBookPresenter;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.web.view.WebpageErrorView;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图书更新提醒界面功能实现类
 */
public class BookUpdateReminderActivity extends SupportActivity {
    /** 图书更新提醒开关 */
    private LinearLayout settingLayout;
    /** 提醒按钮 */
    private CheckBox remindCheckBox;
    /** 保存图书更新的提醒状态 */
    int savedRemindFlag;
    /** 图书更新的提醒状态 */
    int remindFlag;
    /** 唯一标识符号 */
    String userIdentifier;
    /** 进度条 */
    LoadingDialog loadingDialog;
    /** 上下文 */
    Context context;
    /**
     * Fetches the current push reminder state.
     */
    private PushPresenter pushPresenter;
    /**
     * Submits the reminder settings from sendRemindSetting.
     */
    SetRemindPresenter setRemindPresenter;
    /** 获取图书更新列表 */
    private BookUpdateListPresenter bookUpdateListPresenter;

    /**
     * 图书更新列表 预约界面
     */
    PreSubscriptionBookPresenter preSubscriptionPresenter;

    /** 图书更新列表界面 */
    private LinearLayout bookUpdateLayout;
    /** 无图书更新列表界面 */
    private RelativeLayout noReminderContainer;
    /** 无提醒图书更新列表提示界面 */
    LinearLayout emptyView;
    /** 网络问题时提示页面 */
    WebpageErrorView errorView;
    /** 网络失败后，对话框提示实现类 */
    ErrorDialogManager networkErrorHandler;
    /** 图书更新列表个数提示文字 */
    TextView bookUpdateNumText;
    /** 图书更新列表 */
    private ListView messageListView;
    /** 图书更新列表数据适配器 */
    BookUpdateAdapter bookUpdateAdapter;
    /** 总的记录个数 */
    int totalRecordCount;
    /** 排序规则 */
    private final String sortOrder = "0";
    /** 默认的提醒状态 */
    private final int defaultRemindFlag = 1;
    /** 请求列表时一页内容的个数 */
    private final int pageSize = 30;
    /** 请求的正文类型 */
    private final String contentType = "1";
    /** 图书更新列表数据 */
    ArrayList<BookUpdateList> bookUpdateList = new ArrayList<BookUpdateList>();
    /** 图书更新设置被长按的位置 */
    int selectedPosition = -1;
    /**
     * Click handler of the reminder switch; its behaviour lives in RemindClickListener.
     */
    private View.OnClickListener remindClickListener = new RemindClickListener(this);

    // 请求回调函数
    RequestCallback requestCallback = new BookUpdateRequestCallback(this);

    /**
     * 显示图书更新列表请求的结果
     */
    static void showBookUpdateList(BookUpdateReminderActivity activity, Object response) {
        // A null adapter means onCreate ran without a network, so no list exists and the empty
        // view is shown instead.
        if (activity.bookUpdateAdapter == null) {
            activity.errorView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.bookUpdateNumText.setText(com.obletec.web.R.string.no_reminder_book_update);
        } else {
            try {
                if (activity.bookUpdateList != null) {
                    // The list is emptied first, so a reply replaces the old rows rather than
                    // adding to them.
                    activity.bookUpdateList.clear();
                }
                // A response of another type throws here and lands in the catch, which shows the
                // error toast and the empty view.
                GetBookUpdateListBeanRsp rsp = (GetBookUpdateListBeanRsp) response;
                if (rsp == null) {
                    activity.errorView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.bookUpdateNumText.setText(com.obletec.web.R.string.no_reminder_book_update);
                } else {
                    int recordCount = rsp.getTotalRecordCount();
                    activity.totalRecordCount = recordCount;
                    // Rows are shown only when both the total count and the returned list are
                    // non-zero.
                    if (recordCount != 0 && rsp.getContentInfoList() != null
                            && rsp.getContentInfoList().size() != 0) {
                        // The header uses the server's total, not the number of rows: a total of
                        // 45 with a 30-item page still reads 45.
                        activity.bookUpdateNumText.setText("已预订图书更新提醒" + recordCount
                                + "本");
                        // Each ContentInfo is copied field by field into a new BookUpdateList row.
                        for (ContentInfo info : rsp.getContentInfoList()) {
                            BookUpdateList item = new BookUpdateList();
                            item.setContentID(info.getContentID());
                            item.setContentType(info.getContentType());
                            item.setContentName(info.getContentName());
                            item.setLastChapterID(info.getLastChapterID());
                            item.setLastChapterName(info.getLastChapterName());
                            item.setLastChapterSort(info.getLastChapterSort());
                            item.setAuthorName(info.getAuthorName());
                            item.setBigLogo(info.getBigLogo());
                            activity.bookUpdateList.add(item);
                        }
                    } else {
                        activity.errorView.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.bookUpdateNumText.setText(com.obletec.web.R.string.no_reminder_book_update);
                    }
                }
            } catch (Exception e) {
                activity.networkErrorHandler = new ErrorDialogManager(activity.context);
                activity.networkErrorHandler.showErrorToast();
                activity.errorView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            // Runs after both success and failure, so the list redraws and the loading dialog
            // closes either way.
            activity.bookUpdateAdapter.notifyDataSetChanged();
            activity.dismissLoadingDialog();
            if (activity.bookUpdateList.isEmpty()) {
                activity.bookUpdateList.clear();
            }
        }
    }

    /**
     * 根据返回码提示错误，返回码无需处理时返回false
     */
    static boolean showError(BookUpdateReminderActivity activity, int requestType, String code) {
        // Stays true unless the code is "0" and has a configured message. An empty code shows the
        // network hint. "-1" and "7071" open the error dialog with a resend listener for
        // requestType, unless ErrorDialogManager.dismissDialogs(null) returns true. Other codes
        // with a message in AppConfig show it as a toast; codes without one show nothing. With no
        // requestCallback nothing is shown and true is returned.
        boolean handled = true;
        if (activity.requestCallback != null) {
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(activity.context,
                        activity.getString(com.obletec.web.R.string.network_error_hint), 0);
            } else if (!code.equalsIgnoreCase("-1") && !code.equalsIgnoreCase("7071")) {
                if (code.equals("-2") && AppConfig.getMessage(code) != null) {
                    ToastUtils.showToast(activity.context, AppConfig.getMessage(code));
                } else if (!code.equals("0") && AppConfig.getMessage(code) != null) {
                    ToastUtils.showToast(activity.context, AppConfig.getMessage(code));
                } else if (AppConfig.getMessage(code) != null) {
                    handled = false;
                }
            } else if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(activity.context).handleErrorStatus(code,
                        new BookUpdateResendListener(activity, requestType));
            }
        }
        return handled;
    }

    /**
     * 保存图书更新提醒状态
     */
    static void saveRemindFlag(BookUpdateReminderActivity activity) {
        // Marks the push setting as saved before storing savedRemindFlag; onCreate reads the
        // stored flag only when getPushSettingSavedFlag returns "1".
        ActivityUtil.ReaderSettings.markPushSettingSaved();
        ActivityUtil.ReaderSettings.setBookUpdateRemind(activity.savedRemindFlag);
    }

    static LoadingDialog clearLoadingDialog(BookUpdateReminderActivity activity) {
        // Drops the reference without dismissing the dialog, and always returns null.
        activity.loadingDialog = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are initialised before any flag below is read.
        ActivityUtil.ReaderSettings.init(this);
        setContentView(R.layout.book_update_reminder_layout);
        context = this;
        settingLayout = (LinearLayout) this.findViewById(R.id.book_update_remind_setting);
        remindCheckBox = (CheckBox) this.findViewById(R.id.book_update_remind_btn);
        remindCheckBox.setOnClickListener(remindClickListener);
        bookUpdateNumText = (TextView) this.findViewById(R.id.book_update_num);
        messageListView = (ListView) this.findViewById(R.id.book_message_listView);
        bookUpdateLayout = (LinearLayout) this.findViewById(R.id.book_update_layout);
        noReminderContainer = (RelativeLayout) this
                .findViewById(R.id.no_book_update_reminder_layout);
        emptyView = (LinearLayout) this.findViewById(R.id.no_book_update_reminder_view);

        // The error page is created in code and added to the empty-state container, pushed down
        // from the top by half the display height.
        errorView = (WebpageErrorView) getLayoutInflater().inflate(
                com.obletec.uilib.R.layout.web_error_page, null);
        errorView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, getWindowManager().getDefaultDisplay().getHeight() / 2, 0, 0);

        noReminderContainer.addView(errorView, params);

        // The stored reminder flag is used only once a setting has been saved; otherwise the
        // default 1 (on) is shown.
        if ("1".equals(ActivityUtil.ReaderSettings.getPushSettingSavedFlag())) {
            savedRemindFlag = ActivityUtil.ReaderSettings.getBookUpdateRemind();
            updateRemindButton();
        } else {
            savedRemindFlag = defaultRemindFlag;
            updateRemindButton();
        }
        // All three presenters report to the same requestCallback.
        pushPresenter = new PushPresenter(requestCallback, GetPushRsp.class);
        setRemindPresenter = new SetRemindPresenter(requestCallback);
        bookUpdateListPresenter = new BookUpdateListPresenter(requestCallback,
                GetBookUpdateListBeanRsp.class);
        userIdentifier = ActivityUtil.UserAccount.getIdentifyId();
        savedRemindFlag = 1;
        // 网络可用
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            Bundle bundle = new Bundle();
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
            bundle.putSerializable("hesders", headers);
            bundle.putString("identifyId", userIdentifier);
            // 获取消息推送提醒状态
            pushPresenter.sendRequest(bundle);
            // requestBookUpdateList shows the dialog again; showLoadingDialog closes a showing one
            // first, so only one stays on screen.
            showLoadingDialog();
            // The adapter holds bookUpdateList itself, so filling that list in showBookUpdateList
            // and calling notifyDataSetChanged updates the rows.
            bookUpdateAdapter = new BookUpdateAdapter(context, bookUpdateList);
            requestBookUpdateList();
            messageListView.setAdapter(bookUpdateAdapter);
        } else
        // 网络不可用
        {
            // Offline: the switch and the list are hidden and only the error view remains.
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            bookUpdateLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            ToastUtils.showToast(context, getString(com.obletec.web.R.string.network_error_hint));
        }
        // 图书更新列表长按事件监听器
        messageListView.setOnItemLongClickListener(new BookUpdateLongClickListener(this));
    }

    /**
     * <p>
     * updateRemindButton(更新图书更新提醒开关按钮状态)
     * </p>
     * 
     */
    final void updateRemindButton() {
        // Copies the saved flag into remindFlag before the null check, so the flag changes even
        // after the views are released. 1 draws the open switch; any other value draws the closed
        // one.
        remindFlag = savedRemindFlag;
        if (null == remindCheckBox) {
            return;
        }

        if (remindFlag == 1) {
            remindCheckBox.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.open_button));
        } else {
            remindCheckBox.setBackgroundDrawable(ResourceUtils
                    .getDrawable(com.obletec.settings.R.drawable.offline_close_background));
        }

    }

    /**
     * <p>
     * requestBookUpdateList(请求图书更新列表)
     * </p>
     * 
     */
    final void requestBookUpdateList() {
        // Always asks for the first page: start 1, count pageSize (30) and contentType "1".
        Bundle itemBookUpdateList = new Bundle();
        itemBookUpdateList.putInt("start", 1);
        itemBookUpdateList.putInt("count", pageSize);
        itemBookUpdateList.putString("contentType", contentType);
        bookUpdateListPresenter.sendRequest(itemBookUpdateList);
        showLoadingDialog();
    }

    final void showLoadingDialog() {
        // A showing dialog is closed first so only one is on screen; the new one can be cancelled,
        // and LoadingDialogCancelListener handles that.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(context, false);
        loadingDialog.setCancelListener(new LoadingDialogCancelListener(this));
        loadingDialog.setCancelableFlag(true);
        loadingDialog.showDialog();
    }

    final void dismissLoadingDialog() {
        // The reference is cleared only when the dialog is showing; a dialog that was created but
        // is not showing stays referenced.
        if (null != loadingDialog && loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {

        // Each presenter is destroyed before its reference is dropped, then views are emptied and
        // references cleared.
        super.onDestroy();
        context = null;

        if (null != pushPresenter) {
            pushPresenter.destroy();
            pushPresenter = null;
        }

        if (null != setRemindPresenter) {
            setRemindPresenter.destroy();
            setRemindPresenter = null;
        }

        if (null != bookUpdateListPresenter) {
            bookUpdateListPresenter.destroy();
            bookUpdateListPresenter = null;
        }

        if (null != preSubscriptionPresenter) {
            preSubscriptionPresenter.destroy();
            preSubscriptionPresenter = null;
        }

        if (null != remindCheckBox) {
            remindCheckBox.setBackgroundDrawable(null);
            remindCheckBox = null;
        }

        if (null != settingLayout) {
            settingLayout.removeAllViews();
            settingLayout = null;
        }

        // dismissLoadingDialog leaves a dialog that is not showing still referenced, so the field
        // is cleared here as well.
        if (null != loadingDialog) {
            dismissLoadingDialog();
            loadingDialog = null;
        }

        if (null != emptyView) {
            emptyView.removeAllViews();
            emptyView = null;
        }

        if (null != errorView) {
            errorView.removeAllViews();
            errorView = null;
        }

        if (null != noReminderContainer) {
            noReminderContainer.removeAllViews();
            noReminderContainer = null;
        }

        if (null != bookUpdateLayout) {
            bookUpdateLayout.removeAllViews();
            bookUpdateLayout = null;
        }

        if (null != messageListView) {
            messageListView = null;
        }

        if (null != bookUpdateAdapter) {
            bookUpdateAdapter = null;
        }

        if (null != bookUpdateList) {
            bookUpdateList = null;
        }

        if (null != bookUpdateNumText) {
            bookUpdateNumText = null;
        }

        if (null != networkErrorHandler) {
            networkErrorHandler = null;
        }
    }

    /**
     * 提交图书更新提醒设置
     */
    static void sendRemindSetting(BookUpdateReminderActivity activity) {
        // Sends remindFlag together with the current system, interaction and do-not-disturb flags
        // from reader settings, so all four values reach the server in one request. Offline, it
        // only shows the network hint.
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            Bundle bundle = new Bundle();
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
            bundle.putSerializable("hesders", headers);
            bundle.putString("identifyId", activity.userIdentifier);
            bundle.putString("bookUpdateRemindFlag", String.valueOf(activity.remindFlag));
            bundle.putString("sysMsgRemindFlag",
                    String.valueOf(ActivityUtil.ReaderSettings.getSystemMessageRemind()));
            bundle.putString("snsMsgRemindFlag",
                    String.valueOf(ActivityUtil.ReaderSettings.getInteractMessageRemind()));
            bundle.putString("undisturbFlag",
                    String.valueOf(ActivityUtil.ReaderSettings.getAvoidDisturbRemind()));
            activity.setRemindPresenter.sendRequest(bundle);
            activity.showLoadingDialog();
        } else {
            ToastUtils.showToast(activity.context,
                    activity.getString(com.obletec.web.R.string.network_error_hint));
        }
    }
}
