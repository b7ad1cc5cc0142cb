package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.ConfirmDialog;
import app.pay.internal.MessageDialog2;
import app.pay.internal.PrivacyLinkSpan2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;
import app.pay.internal.SmsLoginPhoneRegisteredCallback;
import app.pay.internal.SmsLoginPhoneTokenListener;
import app.pay.internal.UserProtocolLinkSpan2;

/**
 * Sign-in with an SMS code, first page: the phone number is typed and the code asked for (business
 * type 3); SmsLoginActivity then takes the code. Signing in accepts the user protocol and privacy
 * terms shown under the button.
 */
public class SmsLoginPhoneActivity extends AbstractInputPhoneActivity {
    private static final int REQUEST_SMS_LOGIN = 50;

    private MiguAuthApi authApi;
    private SmsLoginPhoneHandler handler;
    private String phoneNumber;
    /** Whether the number is already a passport account (told by the code request). */
    private boolean miguPassport;

    @Override
    protected final String getTitleBarText() {
        return "短信验证码登录";
    }

    @Override
    protected final String getHeadline() {
        return "请输入您的手机号码";
    }

    @Override
    protected String getNextButtonText() {
        return "获取验证码";
    }

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new SmsLoginPhoneHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView termsView = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(ResUtil.dp2px(this, 16), ResUtil.dp2px(this, 12), ResUtil.dp2px(this, 16), 0);
        termsView.setLayoutParams(lp);
        termsView.setGravity(Gravity.CENTER_HORIZONTAL);
        termsView.setTextSize(12);
        termsView.setTextColor(ResourceUtil.getColor(this, "sso_color_95989C"));
        SpannableStringBuilder terms = new SpannableStringBuilder("登录即同意");
        int start = terms.length();
        terms.append("《用户服务协议》");
        terms.setSpan(new UserProtocolLinkSpan2(this), start, terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.append("和");
        start = terms.length();
        terms.append("《隐私政策》");
        terms.setSpan(new PrivacyLinkSpan2(this), start, terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsView.setText(terms);
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        rootLayout.addView(termsView);
    }

    @Override
    public final void onNextClick() {
        phoneNumber = phoneEditText.getText().toString().trim();
        if (!EncUtil.isRightPhoneNum(phoneNumber)) {
            showInputError("请输入正确的手机号码");
            return;
        }
        nextButton.startLoading();
        authApi.getSmsCode(appId, accountName, phoneNumber, "3", new SmsLoginPhoneTokenListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SMS_LOGIN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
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

    public static Handler getHandler(SmsLoginPhoneActivity activity) {
        return activity.handler;
    }

    /** The text shown for a failed code request; null leaves the server's text. */
    public static String getErrorText(int resultCode) {
        switch (resultCode) {
            case 103106:
                return "请输入正确的手机号码";
            case 103265:
                return "该手机号码已注册，是否直接登录？";
            default:
                return null;
        }
    }

    /** Keeps whether the number is already a passport account. */
    public static void setMiguPassport(SmsLoginPhoneActivity activity, boolean miguPassport) {
        activity.miguPassport = miguPassport;
    }

    /** The phone number the code was asked for. */
    public static String getPhoneNumber(SmsLoginPhoneActivity activity) {
        return activity.phoneNumber;
    }

    /** 17: the code was sent (obj its length), 18: it was not (arg1 the result code, obj the text). */
    public static final class SmsLoginPhoneHandler extends Handler {
        private final WeakReference<Context> activityRef;

        SmsLoginPhoneHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            SmsLoginPhoneActivity activity = (SmsLoginPhoneActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.nextButton.stopLoading();
            switch (msg.what) {
                case 17:
                    Intent intent = new Intent(activity, SmsLoginActivity.class);
                    intent.putExtra("INPUT_PHONENUMBER", activity.phoneNumber);
                    intent.putExtra("validcode_length", ((Integer) msg.obj).intValue());
                    intent.putExtra("isMiguPassport", activity.miguPassport);
                    activity.startActivityForResult(intent, REQUEST_SMS_LOGIN);
                    break;
                case 18:
                    String text = msg.obj == null ? "" : msg.obj.toString();
                    switch (msg.arg1) {
                        case 103265:
                            new ConfirmDialog(activity, text, "确定",
                                    new SmsLoginPhoneRegisteredCallback(activity)).show();
                            break;
                        case 103510:
                        case 103511:
                            new SmsLimitDialog(activity, text).show();
                            break;
                        default:
                            new MessageDialog2(activity, text).show();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
