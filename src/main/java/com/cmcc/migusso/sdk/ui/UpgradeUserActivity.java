package com.cmcc.migusso.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.AuthnHelper;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.util.ResUtil;
import com.cmcc.migusso.sdk.view.CircleButton;

import org.json.JSONObject;

/**
 * Upgrades the account of UpgradeRemindDialog ("USER_NAME") with the password the user enters,
 * then signs in with it: the upgrade answers on UpgradeResultListener (20 failed, 21 done), the
 * sign-in on ParseResponseListener, and TokenLoginThread parses the token (22 failed, 23 signed
 * in). MiguUI's upgrade callback hears the end.
 */
public class UpgradeUserActivity extends BaseActivity {
    private static final String TAG = "UpgradeUserActivity";

    private String mAppid;
    private String mAppkey;
    private String mUserName;
    private String password;
    private AuthnHelper mAuthnHelper;
    TokenProcess mTokenProcess;
    private BoolCallBack mUpgradeCallBack;

    private TitleBar titleBar;
    private CustomEditText passwordEt;
    private CircleButton okBtn;
    private TextView messageTv;

    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20: // upgrade failed
                case 22: // sign-in failed
                    dismissProgressDialog();
                    messageTv.setText(msg.obj != null ? msg.obj.toString() : "升级失败");
                    if (msg.what == 20 && mUpgradeCallBack != null) {
                        mUpgradeCallBack.callback(false);
                    }
                    break;
                case 21: // upgraded: sign in with the same password
                    if (mAuthnHelper != null) {
                        mAuthnHelper.getAccessTokenByCondition(mAppid, mAppkey, 2, mUserName, password,
                                new ParseResponseListener(UpgradeUserActivity.this));
                    }
                    break;
                case 23: // signed in
                    dismissProgressDialog();
                    if (mUpgradeCallBack != null) {
                        mUpgradeCallBack.callback(true);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        mAppid = MiguUI.getInstance().getAppid();
        loadUIPramasByAppid(mAppid);
        mAppkey = MiguUI.getInstance().getAppkey();
        mAuthnHelper = MiguUI.getInstance().getAuthnHelper();
        mTokenProcess = MiguUI.getInstance().getTokenProcess();
        mUpgradeCallBack = MiguUI.getInstance().getUpgradeCallBack();
        mUserName = getIntent().getStringExtra("USER_NAME");
    }

    @Override
    protected View setContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);

        titleBar = new TitleBar(mContext);
        titleBar.setTitle("账号升级");
        titleBar.setUnderlineVisiable(false);
        layout.addView(titleBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 41)));

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = ResUtil.dp2px(mContext, 30);
        rowParams.rightMargin = ResUtil.dp2px(mContext, 30);
        rowParams.topMargin = ResUtil.dp2px(mContext, 22);

        TextView userTv = new TextView(mContext);
        userTv.setTextColor(0xff333333);
        userTv.setText(mUserName);
        layout.addView(userTv, rowParams);

        passwordEt = new CustomEditText(mContext, mThemeColor);
        passwordEt.setHint("请输入密码");
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordEt, new LinearLayout.LayoutParams(rowParams));

        messageTv = new TextView(mContext);
        messageTv.setTextColor(0xffff0000);
        layout.addView(messageTv, new LinearLayout.LayoutParams(rowParams));

        okBtn = new CircleButton(mContext, mThemeColor);
        okBtn.setText("升级");
        okBtn.setTextColor(0xffffffff);
        okBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(rowParams);
        btnParams.height = ResUtil.dp2px(mContext, 42);
        layout.addView(okBtn, btnParams);
        return layout;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != okBtn) {
            return;
        }
        password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            messageTv.setText("请输入密码");
        } else if (mAuthnHelper != null) {
            messageTv.setText("");
            showProgressDialog();
            mAuthnHelper.upgradeUser(mAppid, mAppkey, mUserName, password, new UpgradeResultListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The sign-in's answer: its token goes to TokenLoginThread, a failure to message 22. */
    final void parseResponseFromGetToken(JSONObject json) {
        if (json == null) {
            sendFailure("登录失败");
            return;
        }
        int resultCode = json.optInt("resultCode", -1);
        if (resultCode != 102000) {
            String errorString = getResultErrorString(resultCode);
            sendFailure(TextUtils.isEmpty(errorString) ? json.optString("resultString") : errorString);
            return;
        }
        String token = json.optString("token", null);
        if (TextUtils.isEmpty(token)) {
            sendFailure("token为空");
        } else {
            new TokenLoginThread(this, token).start();
        }
    }

    private void sendFailure(String text) {
        Message message = Message.obtain();
        message.what = 22;
        message.obj = text;
        mHandler.sendMessage(message);
    }

    /** The text for a result code of the service; empty where the server's own text is kept. */
    final String getResultErrorString(int resultCode) {
        switch (resultCode) {
            case 103103:
            case 103105:
            case 103106:
                return "用户名或密码错误";
            default:
                return "";
        }
    }

    @Override
    protected void handleAsyncResult(JSONObject json) {
        if (json != null && json.optBoolean("result")) {
            mHandler.sendEmptyMessage(23);
        } else {
            sendFailure(json != null ? json.optString("errorString") : "登录失败");
        }
    }
}
