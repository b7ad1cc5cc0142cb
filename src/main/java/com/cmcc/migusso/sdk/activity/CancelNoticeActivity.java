package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.cmcc.migusso.sdk.auth.FinishBrHelper;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.CancelNoticeAuthListener;
import app.pay.internal.CancelNoticeBackListener;
import app.pay.internal.CancelNoticeCallback;
import app.pay.internal.CancelNoticeResultListener;
import app.pay.internal.CancelNoticeTokenListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;

/**
 * First page of cancelling an account (MiguAuthApi.startCancelAccount: "username",
 * "accountType"). It shows what cancelling means; applying reads the cancel texts, then by the
 * account type offers the choice of what to cancel (0), checks the account and asks for a code at
 * once (1), or shows why the account cannot be cancelled here (2).
 */
public class CancelNoticeActivity extends AbstractSsoBaseActivity {
    private MiguAuthApi authApi;
    private NoticeHandler handler;
    private FinishBrHelper finishHelper;
    private JSONCallBack callBack;
    private String userName;
    private int accountType;

    private TitleBar titleBar;
    private WebView noticeView;
    private Button applyButton;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        callBack = ResultJsonBuilder.getInstance().jsonCallBack;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new NoticeHandler(this);
        userName = getIntent().getStringExtra("username");
        accountType = getIntent().getIntExtra("accountType", 0);
        finishHelper = new FinishBrHelper(this);
        finishHelper.register();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_cancel_notice"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_cancel_title_bar"));
        noticeView = (WebView) findViewById(ResourceUtil.getId(this, "wb_cancel_notice"));
        applyButton = (Button) findViewById(ResourceUtil.getId(this, "sso_cancel_btn"));
        noticeView.loadDataWithBaseURL(null,
                "<p>注销帐号后，该帐号下的资产、权益及个人信息将被清除且无法恢复。</p>"
                        + "<p>请确认帐号内没有未完成的订单和未使用的权益后再申请注销。</p>",
                "text/html", "utf-8", null);
        titleBar.setBackClickListener(new CancelNoticeBackListener(this));
        applyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == applyButton) {
            showLoading();
            authApi.queryCancelText(appId, accountName, String.valueOf(accountType),
                    new CancelNoticeTokenListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a later page of the flow: no request of this page is pending.
        dismissLoading();
    }

    @Override
    public void onBackPressed() {
        if (callBack != null) {
            try {
                org.json.JSONObject result = new org.json.JSONObject();
                result.put("resultCode", 102121);
                result.put("resultString", "用户取消注销");
                callBack.callback(result);
            } catch (Exception e) {
                // a fixed result that always builds
            }
            callBack = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finishHelper.unregister();
        super.onDestroy();
    }

    public static Handler getHandler(CancelNoticeActivity activity) {
        return activity.handler;
    }

    /** Sends what with its arguments to the page's handler (nothing when it is gone). */
    public static void sendMessage(Handler handler, int what, int arg1, int arg2, String text) {
        sendHandlerMessage(handler, what, arg1, arg2, text);
    }

    /** The kind of account: 0 chooses what to cancel, 1 cancels it, 2 cannot cancel it here. */
    public static int getAccountType(CancelNoticeActivity activity) {
        return activity.accountType;
    }

    public static String getUserName(CancelNoticeActivity activity) {
        return activity.userName;
    }

    /** Checks whether the account may be cancelled. */
    public static void checkCancelable(CancelNoticeActivity activity) {
        activity.authApi.queryCancelable(activity.appId, activity.accountName, activity.userName, "0",
                new CancelNoticeResultListener(activity));
    }

    /** The account may be cancelled: a code goes to its phone, or to its mail when it has none. */
    public static void sendCancelCode(CancelNoticeActivity activity, String msisdn, String email) {
        String address = !TextUtils.isEmpty(msisdn) ? msisdn : email;
        if (TextUtils.isEmpty(address)) {
            sendHandlerMessage(activity.handler, 0, 0, 0, "帐号未绑定手机号码或邮箱，无法验证");
            return;
        }
        activity.showLoading();
        activity.authApi.getCaValidCode(activity.appId, activity.accountName, address,
                new CancelNoticeAuthListener(activity, msisdn, email));
    }

    /** 1 a code was not sent (arg1 the result code); any other what shows its text. */
    public static final class NoticeHandler extends Handler {
        private final WeakReference<Context> activityRef;

        NoticeHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            CancelNoticeActivity activity = (CancelNoticeActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.dismissLoading();
            String text = msg.obj == null ? "" : msg.obj.toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (msg.what == 1 && (msg.arg1 == 103510 || msg.arg1 == 103511)) {
                new SmsLimitDialog(activity, text).show();
            } else if (msg.what == 103540) {
                new MessageDialog2(activity, text, new CancelNoticeCallback(this, activity)).show();
            } else {
                new MessageDialog2(activity, text).show();
            }
        }
    }
}
