/*
 * Base screen for confirming an account cancellation with a verification code. onCreate inflates
 * the layout and then runs findViews and bindListeners, in that order. initData reads the app
 * credentials and intent extras and creates the auth API. Code requests go through
 * requestValidCode, and the callback gets the id of the timer view. The submission result arrives
 * in onCancelResult, which turns it into messages for the handler field. This class reads that
 * field but never assigns it. ActivityHandler then updates the timers, dialogs and navigation.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.FinishBrHelper;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.TimerTextView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.sdk.view.ValidCodeView;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

import common.NoticeDialog;
import app.pay.internal.MessageDialog;
import common.SsoConfig;
import common.TitleBarBackListener;
import common.ValidCodeCallback;
import common.ValidCodeListener;

import org.json.JSONObject;

/**
 * <p>文件名称：                  BaseCancelAuthActivity.java    
 * <p>文件标识： 					
 * <p>内容摘要：                  注销验证基类，包含校验码组件
 */
@NBSInstrumented
public abstract class BaseCancelAuthActivity extends AbstractSsoBaseActivity {

    /** 手机号 */
    protected String mobileNumber;
    /** 邮箱地址 */
    protected String email;

    /** 手机号、邮箱变更提示文字 */
    protected String mobileChangeText;
    /**
     * Hint texts from the intent extras; this class stores them but does not read them back.
     */
    protected String emailChangeText;

    /** 验证码相关View */
    protected TextView validToView, validFailRemindView;
    protected ValidCodeView validCodeView;
    protected TimerTextView leftTimerView, centerTimerView, rightTimerView;

    /**
     * Holds the most recent message dialog; each new error replaces it.
     */
    protected MessageDialog dialog;
    private NoticeDialog tipDialog;

    /**
     * Read from the "auto_getvc" extra, default false; it decides what resendCode does.
     */
    private boolean autoGetValidCode;

    /** 页面Handler实现 */
    public static final class ActivityHandler<T extends BaseCancelAuthActivity> extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished activity alive; once it is
         * collected, the message is dropped.
         */
        private WeakReference<T> activityRef = null;

        protected ActivityHandler(T activity) {
            this.activityRef = new WeakReference<T>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            T activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                TimerTextView timerView;
                // 17 starts the timer whose view id is in arg1. 18 reports a failed code request:
                // arg2 is the timer id, arg1 the error code, obj the text. 19 is a successful
                // submission, and 20 a failed one with its text in obj.
                switch (msg.what) {
                // 开始倒计时
                case 17:
                    timerView = (TimerTextView) activity.findViewById(msg.arg1);
                    if (timerView != null) {
                        // Restarts from 60 and shows the timer's format string with 60 filled in
                        // before it starts ticking.
                        timerView.countdown = 60;
                        timerView.setVisibility(View.VISIBLE);
                        timerView.setText(String.format(timerView.format, timerView.countdown));
                        timerView.setTextColor(ResourceUtil.getColor(timerView.context,
                                ResourceUtil.getColorId(timerView.context, "sso_color_95989C")));
                        timerView.start();
                    }
                    break;
                // 校验码申请失败
                case 18:
                    timerView = (TimerTextView) activity.findViewById(msg.arg2);
                    if (timerView != null) {
                        timerView.reset();
                        timerView.setClickable(true);
                    }
                    // Exact-text match: only this network message gets a plain dialog. Any other
                    // non-null text goes to showError with the code from arg1, and a null text
                    // shows nothing.
                    if ("网络不可用，请稍后重试~".equals(msg.obj)) {
                        activity.dialog = new MessageDialog(activity, msg.obj.toString());
                        activity.dialog.show();
                    } else {
                        if (msg.obj != null) {
                            activity.showError(msg.arg1, msg.obj.toString());
                        }
                    }
                    break;
                // 注销申请提交成功
                case 19:
                    activity.hideLoading();
                    activity.validCodeView.clear();
                    // On success, moves on to the commit screen and passes the username along.
                    Intent intent = new Intent(activity, CancelCommitActivity.class);
                    intent.putExtra("username", activity.username);
                    activity.startActivity(intent);
                    break;
                // 注销申请提交失败
                case 20:
                    activity.hideLoading();
                    activity.validCodeView.clear();
                    String errorMsg = (String) msg.obj;
                    // optString yields "" when resultString is absent, so a failure without text
                    // shows no dialog.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        new MessageDialog(activity, errorMsg).show();
                    }
                    break;
                }
            } catch (Exception e) {
                // Any exception is logged and swallowed, so a bad message never crashes the
                // handler.
                LogUtil.error("BaseCancelAuthActivity", e.getLocalizedMessage(), e);
            }
        }
    }

    public ActivityHandler handler;
    public MiguAuthApi authApi;
    public String username;
    private FinishBrHelper finishHelper;
    private TitleBar titleBar;

    @Override
    protected void initData() {
        appId = SsoConfig.get().appId;
        appKey = SsoConfig.get().appKey;
        authApi = MiguAuthFactory.createMiguApi(this);

        // Runs after the credentials and authApi are set but before the intent extras are read.
        // Inside initParams, mobileNumber, email and the change texts are still unset.
        initParams();

        Intent intent = getIntent();
        mobileNumber = intent.getStringExtra("msisdn");
        email = intent.getStringExtra("email");

        mobileChangeText = intent.getStringExtra("ca_text_mobile_change");
        emailChangeText = intent.getStringExtra("ca_text_email_change");

        autoGetValidCode = intent.getBooleanExtra("auto_getvc", false);

        // Registered here and released in onDestroy.
        finishHelper = new FinishBrHelper(BaseCancelAuthActivity.this);
        finishHelper.init();
    }

    /** 初始化参数，子类必须实现 */
    protected abstract void initParams();

    /**
     * 根据错误码显示错误消息
     * 
     * @param code 错误码
     * @param msg 错误消息
     */
    protected final void showError(int code, String msg) {
        // 103103 and 103106 both go to handleAuthFailure. 103510 and 103511 show a NoticeDialog.
        // Every other code, including 103265, shows a MessageDialog.
        switch (code) {
        case 103103:
            handleAuthFailure(msg);
            break;
        case 103106:
            handleAuthFailure(msg);
            break;
        case 103265:
            dialog = new MessageDialog(context, msg);
            dialog.show();
            break;
        case 103510:
        case 103511:
            tipDialog = new NoticeDialog(this, msg);
            tipDialog.show();
            break;
        default:
            dialog = new MessageDialog(this, msg);
            dialog.show();
            break;
        }
    }

    /**
     * Depends on the views from findViews; onCreate calls findViews first.
     */
    protected void bindListeners() {
        titleBar.setBackListener(new TitleBarBackListener(this));
        validCodeView.listener = new ValidCodeListener(this);
    }

    protected void findViews() {
        // Keeps the soft keyboard shown, since the screen is for typing a code.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_cancel_title_bar"));
        validToView = (TextView) findViewById(ResourceUtil.getId(context, "sso_valid_to_tv"));
        validCodeView = (ValidCodeView) findViewById(ResourceUtil.getId(context, "sso_valid_code_view"));
        validFailRemindView = (TextView) findViewById(ResourceUtil.getId(context, "sso_valid_fail_remind_tv"));
        leftTimerView = (TimerTextView) findViewById(ResourceUtil.getId(context, "sso_left_tv"));
        centerTimerView = (TimerTextView) findViewById(ResourceUtil.getId(context, "sso_center_tv"));
        rightTimerView = (TimerTextView) findViewById(ResourceUtil.getId(context, "sso_right_tv"));
    }

    @Override
    public void onClick(View v) {
        // Only records the click enter and exit for tracing; this class takes no other action on
        // clicks.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 自动获取校验码时触发点击，否则重置计时视图
     * 
     * @param view 校验码计时视图
     */
    protected final void resendCode(TimerTextView view) {
        // With auto-fetch on, the timer's own click handler runs as if the user tapped it;
        // otherwise the timer is only reset.
        if (autoGetValidCode) {
            view.onClick(view);
        } else {
            view.reset();
        }
    }

    /**
     * 申请校验码
     * 
     * @param view 校验码对应视图
     * @param msisdn 手机号
     */
    protected final void requestValidCode(TimerTextView view, String msisdn) {
        // The view id goes to the callback so that later messages can find this same timer.
        // Handler cases 17 and 18 look the view up by that id.
        int id = view.getId();
        authApi.sendValidCode(appId, appKey, msisdn, new ValidCodeCallback(this, id));
    }

    /**
     * 注销申请操作回调
     * 
     * @param response 服务端返回的数据
     */
    public final void onCancelResult(JSONObject response) {
        // No response counts as a failure with a fixed message and error code 0.
        if (response == null) {
            sendMessage(handler, 20, 0, 0, "您的注销申请提交失败");
            return;
        }

        // A missing resultCode becomes -1, which is a failure. For example,
        // {"resultCode":103000,"resultString":"x"} sends message 20 with arg1 103000 and obj "x".
        int resultCode = response.optInt("resultCode", -1);
        if (resultCode == 102000) {
            sendMessage(handler, 19, 0, 0, null);
        } else {
            sendMessage(handler, 20, resultCode, 0, response.optString("resultString"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, which looks up views inside it.
        setContentView(ResourceUtil.getLayoutId(context, "sso_activity_cancel_auth"));

        findViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishHelper != null) {
            finishHelper.release();
        }
        if (handler != null) {
            // Drops pending messages so none touch views after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
