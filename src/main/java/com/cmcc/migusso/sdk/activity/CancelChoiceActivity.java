package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.FinishBrHelper;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.CancelChoiceAuthListener;
import app.pay.internal.CancelChoiceCallback;
import app.pay.internal.CancelChoiceCloseListener;
import app.pay.internal.CancelChoiceResultListener;
import app.pay.internal.LoginInfo;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;

/**
 * The choice of what to cancel ("username"): this app's account only (type "1"), or the whole
 * account (type "0", offered when the server supports it). The chosen kind is checked; a
 * cancellable account is then verified with a code sent to its phone or mail.
 */
public class CancelChoiceActivity extends AbstractSsoBaseActivity {
    private MiguAuthApi authApi;
    private ChoiceHandler handler;
    private FinishBrHelper finishHelper;
    private String userName;
    private String msisdn;
    private String email;
    private MessageDialog2 messageDialog;

    private TitleBar titleBar;
    private Button cancelSubButton;
    private Button cancelMiguButton;
    private ProgressBar cancelSubProgress;
    private ProgressBar cancelMiguProgress;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new ChoiceHandler(this);
        userName = getIntent().getStringExtra("username");
        finishHelper = new FinishBrHelper(this);
        finishHelper.register();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_cancel_choice"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_cancel_title_bar"));
        TextView choiceText = (TextView) findViewById(ResourceUtil.getId(this, "sso_cancel_choice_text"));
        cancelSubButton = (Button) findViewById(ResourceUtil.getId(this, "sso_cancel_sub"));
        cancelMiguButton = (Button) findViewById(ResourceUtil.getId(this, "sso_cancel_migu"));
        cancelSubProgress = (ProgressBar) findViewById(ResourceUtil.getId(this, "sso_cancel_sub_pb"));
        cancelMiguProgress = (ProgressBar) findViewById(ResourceUtil.getId(this, "sso_cancel_migu_pb"));

        // The texts of the two choices come with the cancel notice.
        LoginInfo texts = LoginInfo.InstanceHolder.getInstance();
        if (!TextUtils.isEmpty(texts.passId)) {
            cancelSubButton.setText(texts.passId);
        }
        if (!TextUtils.isEmpty(texts.token)) {
            cancelMiguButton.setText(texts.token);
        }
        if (!texts.loggedIn) {
            ((View) cancelMiguButton.getParent()).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userName)) {
            choiceText.setText("请选择帐号 " + userName + " 的注销方式");
        }
        titleBar.setBackClickListener(new CancelChoiceCloseListener(this));
        cancelSubButton.setOnClickListener(this);
        cancelMiguButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String type;
        if (view == cancelSubButton) {
            type = "1";
            cancelSubProgress.setVisibility(View.VISIBLE);
        } else if (view == cancelMiguButton) {
            type = "0";
            cancelMiguProgress.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        cancelSubButton.setEnabled(false);
        cancelMiguButton.setEnabled(false);
        authApi.queryCancelable(appId, accountName, userName, type, new CancelChoiceResultListener(this, type));
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finishHelper.unregister();
        super.onDestroy();
    }

    public static Handler getHandler(CancelChoiceActivity activity) {
        return activity.handler;
    }

    /** Sends what with its arguments to the page's handler (nothing when it is gone). */
    public static void sendMessage(Handler handler, int what, int arg1, int arg2, String text) {
        sendHandlerMessage(handler, what, arg1, arg2, text);
    }

    /** The request of the clicked choice ended: the choices are ready again. */
    public static void enableChoices(final CancelChoiceActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.cancelSubProgress.setVisibility(View.GONE);
                activity.cancelMiguProgress.setVisibility(View.GONE);
                activity.cancelSubButton.setEnabled(true);
                activity.cancelMiguButton.setEnabled(true);
            }
        });
    }

    public static void setMsisdn(CancelChoiceActivity activity, String msisdn) {
        activity.msisdn = msisdn;
    }

    public static void setEmail(CancelChoiceActivity activity, String email) {
        activity.email = email;
    }

    public static String getUserName(CancelChoiceActivity activity) {
        return activity.userName;
    }

    public static String getMsisdn(CancelChoiceActivity activity) {
        return activity.msisdn;
    }

    public static String getEmail(CancelChoiceActivity activity) {
        return activity.email;
    }

    /** The message dialog on show, if any. */
    public static MessageDialog2 getMessageDialog(CancelChoiceActivity activity) {
        return activity.messageDialog;
    }

    /** The chosen kind may be cancelled: a code goes to the phone, or to the mail when none. */
    public static void sendCancelCode(CancelChoiceActivity activity, String msisdn, String email) {
        String address = !TextUtils.isEmpty(msisdn) ? msisdn : email;
        if (TextUtils.isEmpty(address)) {
            enableChoices(activity);
            sendHandlerMessage(activity.handler, 0, 0, 0, "帐号未绑定手机号码或邮箱，无法验证");
            return;
        }
        activity.authApi.getCaValidCode(activity.appId, activity.accountName, address,
                new CancelChoiceAuthListener(activity, msisdn, email));
    }

    /** Each message shows its text; 0 and the result codes of a check end the request first. */
    public static final class ChoiceHandler extends Handler {
        private final WeakReference<Context> activityRef;

        ChoiceHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            CancelChoiceActivity activity = (CancelChoiceActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            enableChoices(activity);
            String text = msg.obj == null ? "" : msg.obj.toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (msg.arg1 == 103510 || msg.arg1 == 103511) {
                new SmsLimitDialog(activity, text).show();
            } else {
                activity.messageDialog = new MessageDialog2(activity, text, new CancelChoiceCallback(this, activity));
                activity.messageDialog.show();
            }
        }
    }
}
