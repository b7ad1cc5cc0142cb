package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.view.TimerTextView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.BindCheckNavigator;
import app.pay.internal.ConfirmDialog;
import app.pay.internal.MessageDialog2;
import app.pay.internal.PhoneFieldFocusCallback;
import app.pay.internal.ResultCancelFinishCallback;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.ResultOkFinishCallback;
import app.pay.internal.SmsLimitDialog;
import app.pay.internal.ThirdBindCheckClickListener;
import app.pay.internal.ThirdBindCheckTokenListener;
import app.pay.internal.ThirdBindFocusCallback;
import app.pay.internal.ThirdBindSmsTokenListener;
import app.pay.internal.TimedLoadingDialog;

import org.json.JSONObject;

/**
 * Binds a phone number to an account signed in through a third party (MiguAuthApi.startBindPhone:
 * "openID", "openIDType", "bindType", "tips", "businesstoken"). The number gets an SMS code, and the
 * bind result goes to the app's callback; with bindType "APP" it goes to the listener of the
 * third-party sign-in instead. A number that already has an account may sign in by SMS instead.
 */
public class ThirdBindCheckActivity extends AbstractSsoBaseActivity {
    private MiguAuthApi authApi;
    private ActivityHandler handler;
    private String openId;
    private String openIdType;
    private String bindType;
    private String tips;
    private String businessToken;
    private JSONCallBack callBack;

    private TitleBar titleBar;
    public EditText phoneEdit;
    public EditText codeEdit;
    private TimerTextView getCodeView;
    private Button confirmButton;
    private TextView skipView;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        callBack = ResultJsonBuilder.getInstance().secondJsonCallBack;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new ActivityHandler(this);
        Intent intent = getIntent();
        openId = intent.getStringExtra("openID");
        openIdType = intent.getStringExtra("openIDType");
        bindType = intent.getStringExtra("bindType");
        tips = intent.getStringExtra("tips");
        businessToken = intent.getStringExtra("businesstoken");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_bind_phone_by_third"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_third_bind_phone_title_bar"));
        TextView tipView = (TextView) findViewById(ResourceUtil.getId(this, "sso_third_bind_phone_tip_tv"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getId(this, "sso_bind_phone_num_et"));
        codeEdit = (EditText) findViewById(ResourceUtil.getId(this, "sso_bind_valid_code_et"));
        getCodeView = (TimerTextView) findViewById(ResourceUtil.getId(this, "sso_get_valid_code_btn"));
        confirmButton = (Button) findViewById(ResourceUtil.getId(this, "sso_third_bind_confirm_btn"));
        skipView = (TextView) findViewById(ResourceUtil.getId(this, "sso_third_bind_phone_skip_tv"));
        if (!TextUtils.isEmpty(tips)) {
            tipView.setText(tips);
        }
        getCodeView.configure("获取验证码", "%d秒后重新获取", "重新获取");
        titleBar.setBackClickListener(this);
        getCodeView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        confirmButton.setOnClickListener(new ThirdBindCheckClickListener(this));
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.backButton || view == skipView) {
            finishWith(false);
        } else if (view == getCodeView) {
            String phone = phoneEdit.getText().toString().trim();
            if (!EncUtil.isRightPhoneNum(phone)) {
                new MessageDialog2(this, "请输入正确的手机号码", new PhoneFieldFocusCallback(this)).show();
                return;
            }
            getCodeView.setClickable(false);
            authApi.getSmsCodeForBind(appId, accountName, phone, "6", openId, openIdType,
                    new ThirdBindSmsTokenListener(this));
        }
    }

    /** The confirm button: binds the number with the code typed. */
    public final void onConfirmClick() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (!EncUtil.isRightPhoneNum(phone)) {
            new MessageDialog2(this, "请输入正确的手机号码", new PhoneFieldFocusCallback(this)).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            new MessageDialog2(this, "请输入验证码", new ThirdBindFocusCallback(this)).show();
            return;
        }
        showLoading();
        authApi.bindPhoneForService(appId, accountName, openId, openIdType, phone, code, businessToken, "",
                new ThirdBindCheckTokenListener(this));
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    /** Tells the app the bind ended without a number, then closes. */
    private void finishWith(boolean bound) {
        if (!bound && callBack != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("resultCode", 102121);
                result.put("resultString", "用户取消绑定");
            } catch (Exception e) {
                // a fixed result that always builds
            }
            callBack.callback(result);
            callBack = null;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** The bind type the app asked for ("APP" answers the third-party sign-in's listener). */
    public static String getBindType(ThirdBindCheckActivity activity) {
        return activity.bindType;
    }

    /** The listener of the third-party sign-in this bind belongs to. */
    public static TokenListener getTokenListener(ThirdBindCheckActivity activity) {
        return ResultJsonBuilder.getInstance().tokenListener;
    }

    public static Handler getHandler(ThirdBindCheckActivity activity) {
        return activity.handler;
    }

    /** The text shown for a failed code request; null leaves the server's text. */
    public static String getErrorText(ThirdBindCheckActivity activity, int resultCode) {
        switch (resultCode) {
            case 103106:
                return "请输入正确的手机号码";
            case 103265:
                return "该手机号码已注册，可使用短信验证码直接登录";
            default:
                return null;
        }
    }

    /** The bind result: it goes to the app, and the page shows how it ended. */
    public static void onBindResult(ThirdBindCheckActivity activity, JSONObject result) {
        if (activity.callBack != null && result != null) {
            activity.callBack.callback(result);
            activity.callBack = null;
        }
        Message msg = Message.obtain();
        if (result != null && result.optInt("resultCode", -1) == 102000) {
            msg.what = 20;
        } else {
            msg.what = 21;
            msg.arg1 = result == null ? 0 : result.optInt("resultCode", -1);
            msg.obj = result == null ? "绑定失败" : result.optString("resultString");
        }
        activity.handler.sendMessage(msg);
    }

    /** 17 code sent (arg1 its length), 19 code not sent, 20 bound, 21 not bound. */
    public static final class ActivityHandler extends Handler {
        private final WeakReference<Context> activityRef;

        ActivityHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ThirdBindCheckActivity activity = (ThirdBindCheckActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String text = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case 17:
                    activity.codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(msg.arg1)});
                    activity.getCodeView.startCountdown();
                    activity.codeEdit.requestFocus();
                    break;
                case 19:
                    activity.getCodeView.showIdleText();
                    if (msg.arg1 == 103265) {
                        new ConfirmDialog(activity, text, "换个号码", "短信登录",
                                new BindCheckNavigator(activity, activity)).show();
                    } else if (msg.arg1 == 103510 || msg.arg1 == 103511) {
                        new SmsLimitDialog(activity, text).show();
                    } else {
                        new MessageDialog2(activity, text).show();
                    }
                    break;
                case 20:
                    activity.dismissLoading();
                    new TimedLoadingDialog(activity, "绑定成功", new ResultOkFinishCallback(this, activity)).show();
                    break;
                case 21:
                    activity.dismissLoading();
                    new MessageDialog2(activity, text, new ResultCancelFinishCallback(this, activity)).show();
                    break;
                default:
                    break;
            }
        }
    }
}
