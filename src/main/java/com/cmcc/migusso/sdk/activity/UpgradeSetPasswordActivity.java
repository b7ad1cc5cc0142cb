/*
 * Runs the password step of an account upgrade: checks the target phone and new password, starts
 * the upgrade, then logs in with the same phone and password and shows the outcome. The upgrade
 * result comes to upgradeListener, which posts message 20 (failure) or 21 (success) to
 * ActivityHandler. Case 21 starts the login, whose result comes to loginListener. Login errors
 * post 22; a token instead starts TokenParseThread, which parses it through tokenProcess and calls
 * handleLoginResult, posting 23 on success or 22 on failure. Every callback reaches the activity
 * through a WeakReference and drops its work once the activity is gone or finishing.
 */
package com.cmcc.migusso.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;

import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SaveUserOkCallback;
import app.pay.internal.SaveUserResultCallback;
import app.pay.internal.UpgradeFailDialog;
import app.pay.internal.UpgradeSuccessDialog;

import org.json.JSONObject;

/**
 * 账号升级时设置登录密码
 */
@NBSInstrumented
public class UpgradeSetPasswordActivity extends AbstractPasswordActivity implements TraceFieldInterface {
    public NBSTraceUnit _nbs_trace;
    /**
     * Two TokenCallback instances that differ only in request type: the first receives the upgrade
     * result and the second the follow-up login result.
     */
    private TokenCallback upgradeListener = new TokenCallback(this, TokenCallback.TYPE_UPGRADE);
    private TokenCallback loginListener = new TokenCallback(this, TokenCallback.TYPE_LOGIN);
    /**
     * The Handler binds to the thread that constructs the activity, the main thread, so callbacks
     * touch views only through it. onDestroy nulls it, and later results are then not posted.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    private MiguAuthApi authApi;
    private TokenProcess tokenProcess;
    /**
     * Taken from the shared ResultJsonBuilder instance; receives false from case 20 and true from
     * case 21, before the login has finished.
     */
    private BoolCallBack callback;
    private String abcAccount;
    private String targetPhone;
    /**
     * Kept in a field because case 21 reuses it for the login that follows a successful upgrade.
     */
    private String password;
    private String upgradeType;
    private String nickName;

    @Override
    protected final String getTitleBarText() {
        return "帐号升级";
    }

    @Override
    protected final String getHeadline() {
        return "设置登录密码";
    }

    @Override
    protected final String getSubtitle() {
        return "6-16位，至少包含数字、字母和字符中的两类";
    }

    @Override
    protected final void onNextClick() {
        password = passwordEditText.getText().toString();
        // A bad target phone only logs a warning: the user sees no message and the button never
        // enters loading.
        if (!EncUtil.isRightPhoneNum(targetPhone)) {
            LogUtil.warn("UpgradeSetPasswordActivity", "phone num is not valid");
            return;
        }
        // isEmpty runs first, so isRightPwd never receives an empty password.
        if (TextUtils.isEmpty(password) || !EncUtil.isRightPwd(password)) {
            showMessage("请输入6-16位字母、数字或符号的组合");
            return;
        }
        if (authApi == null) {
            LogUtil.warn("UpgradeSetPasswordActivity", "mAuthnHelper  is null");
            return;
        }
        // Loading ends in handler case 20 (stopLoading) or in cases 22 and 23 (finishLoading).
        nextButton.startLoading();
        nextButton.setText("提交中");
        // The constant-first equals is null-safe: a missing upgradeType takes the else branch, as
        // does any value other than "0".
        if("0".equals(upgradeType)){
            authApi.upgradeUser(appId, accountName, targetPhone, password, "", upgradeListener);
        }else{
            //主副号升级
            authApi.doAbcAccountUpgrade(appId, accountName, abcAccount, targetPhone, "", password, upgradeType, nickName, upgradeListener);
        }
        
    }

    @Override
    protected final void setupInput() {
        nextButton.setText("提交");
    }

    @Override
    protected final void initFields() {
        // appId and accountName come from the shared ResultJsonBuilder instance, not from the
        // intent; the phone, account, type and nickname come from intent extras.
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        targetPhone = getIntent().getStringExtra("TARGET_PHONE");
        abcAccount = getIntent().getStringExtra("ABC_ACCOUNT");
        upgradeType = getIntent().getStringExtra("upgradeType");
        nickName = getIntent().getStringExtra("nickName");
        callback = ResultJsonBuilder.getInstance().pendingBoolCallBack;
        tokenProcess = ResultJsonBuilder.getInstance().tokenProcess;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authApi = null;
        // removeCallbacksAndMessages(null) drops every pending message, so none is handled after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    public static final class ActivityHandler extends Handler {
        private final WeakReference<UpgradeSetPasswordActivity> activityRef;

        public ActivityHandler(UpgradeSetPasswordActivity activity) {
            activityRef = new WeakReference<UpgradeSetPasswordActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Only a weak reference is held, so a destroyed or finishing activity is skipped and
            // the message is dropped.
            UpgradeSetPasswordActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.debug("UpgradeSetPasswordActivity", "is null or finished");
                return;
            }
            switch (msg.what) {
                // Upgrade failed: msg.obj holds the server's resultString or the default text from
                // TokenCallback.
                case 20:
                    activity.nextButton.stopLoading();
                    if (msg.obj != null) {
                        new UpgradeFailDialog(activity, msg.obj.toString()).show();
                    } else {
                        new UpgradeFailDialog(activity, null).show();
                    }
                    if (activity.callback != null) {
                        activity.callback.callback(false);
                    }
                    break;
                // The button stays loading here; case 22 or 23 ends it once the login result
                // arrives. callback(true) runs whether or not the login request was sent.
                case 21:// 升级成功
                    if (TextUtils.isEmpty(activity.password)) {
                        activity.showMessage("请输入密码");
                    } else if (activity.authApi == null) {
                        LogUtil.warn("UpgradeSetPasswordActivity", "mAuthnHelper  is null");
                    } else {
                        // 升级成功后，去登录
                        activity.authApi.getAccessTokenByCondition(activity.appId, activity.accountName, 4, activity.targetPhone, activity.password,
                                activity.loginListener);
                    }

                    if (activity.callback != null) {
                        activity.callback.callback(true);
                    }

                    break;
                // The login did not complete, but the upgrade itself succeeded, so a success
                // dialog is shown, with SaveUserResultCallback rather than the SaveUserOkCallback
                // of case 23.
                case 22:
                    activity.nextButton.setText("提交成功");
                    activity.nextButton.finishLoading();
                    UpgradeSuccessDialog d2 = new UpgradeSuccessDialog(activity);
                    d2.callback = new SaveUserResultCallback(this, activity);
                    d2.show();
                    break;
                case 23:
                    activity.nextButton.setText("提交成功");
                    activity.nextButton.finishLoading();
                    UpgradeSuccessDialog d1 = new UpgradeSuccessDialog(activity);
                    d1.callback = new SaveUserOkCallback(this, activity);
                    d1.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses the token off the main thread; handleLoginResult therefore also runs on this worker
     * thread and reaches the UI only through the handler.
     */
    static final class TokenParseThread extends Thread {
        private WeakReference<UpgradeSetPasswordActivity> activityRef = null;
        private String token;

        public TokenParseThread(UpgradeSetPasswordActivity activity, String token) {
            this.activityRef = new WeakReference<UpgradeSetPasswordActivity>(activity);
            this.token = token;
        }

        @Override
        public final void run() {
            UpgradeSetPasswordActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.debug("UpgradeSetPasswordActivity", "activity is null or finish...");
                return;
            }
            // Without a tokenProcess the token cannot be parsed, so the flow ends as case 22.
            if (activity.tokenProcess == null) {
                LogUtil.debug("UpgradeSetPasswordActivity", "mTokenProcess is null");
                Handler h = activity.handler;
                if (h != null) {
                    h.sendEmptyMessage(22);
                }
            } else {
                JSONObject loginRes = activity.tokenProcess.parseToken(token);
                if (loginRes == null) {
                    return;
                }
                activity.handleLoginResult(loginRes);
            }
        }

    }

    /**
     * Turns an auth response into handler messages; it never updates views itself, because it
     * reaches the activity only to post messages or start TokenParseThread.
     */
    static final class TokenCallback implements TokenListener {
        public static int TYPE_UPGRADE = 1;
        public static int TYPE_LOGIN = 2;

        private WeakReference<UpgradeSetPasswordActivity> activityRef;
        private int requestType;

        public TokenCallback(UpgradeSetPasswordActivity activity, int type) {
            activityRef = new WeakReference<UpgradeSetPasswordActivity>(activity);
            requestType = type;
        }

        @Override
        public final void onGetTokenComplete(JSONObject obj) {
            UpgradeSetPasswordActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.debug("UpgradeSetPasswordActivity", " is null or finished");
                return;
            }
            // Upgrade path. A null response gives 20 with default text. Any resultCode other than
            // 102000 gives 20 with the code in arg1 and resultString in obj; a missing code reads
            // as -1. For example {"resultCode":102000} gives 21 and {} gives 20.
            if (requestType == TYPE_UPGRADE) {
                if (obj == null) {
                    if (activity.handler != null) {
                        Message msg = activity.handler.obtainMessage(20, "升级失败");
                        msg.sendToTarget();
                    }
                    return;
                }
                int resultCode = obj.optInt("resultCode", -1);
                if (resultCode != 102000) {
                    if (activity.handler != null) {
                        String suggestion = obj.optString("resultString");
                        Message msg = activity.handler.obtainMessage(20, resultCode, 0, suggestion);
                        msg.sendToTarget();
                    }
                    return;
                }
                if (activity.handler != null) {
                    activity.handler.obtainMessage(21).sendToTarget();
                    return;
                }
            } else if (requestType == TYPE_LOGIN) {
                if (obj == null) {
                    if (activity.handler != null) {
                        Message msg = activity.handler.obtainMessage(22, "服务器开小差了，请稍后再试");
                        msg.sendToTarget();
                    }
                    return;
                }
                // the response carries the token, so only its result code is logged
                LogUtil.debug("UpgradeSetPasswordActivity", "json resultCode : " + obj.optInt("resultCode", -1));
                int resultCode = obj.optInt("resultCode", -1);
                if (resultCode != 102000) {
                    if (activity.handler != null) {
                        String suggestion = obj.optString("resultString");
                        Message msg = activity.handler.obtainMessage(22, suggestion);
                        msg.sendToTarget();
                    }
                    return;
                }
                // The null fallback makes a missing "token" key null, and isEmpty treats that as
                // empty.
                final String token = obj.optString("token", null);
                if (TextUtils.isEmpty(token)) {
                    if (activity.handler != null) {
                        Message msg = activity.handler.obtainMessage(22, "token is null");
                        msg.sendToTarget();
                    }
                    return;
                }
                TokenParseThread thread = new TokenParseThread(activity, token);
                thread.start();
            }
        }
    }

    /**
     * Called from TokenParseThread with the parsed login result; tokenProcess is non-null here
     * because that thread calls this only when it is set.
     */
    @Override
    protected final void handleLoginResult(JSONObject loginRes) {
        Handler handler = this.handler;
        if (loginRes == null) {
            if (handler != null) {
                handler.obtainMessage(22, "登录出错").sendToTarget();
            }
            return;
        }
        LogUtil.debug("UpgradeSetPasswordActivity handleAsyncResult", NBSJSONObjectInstrumentation.toString(loginRes));
        // optBoolean defaults to false, so a missing "result" key counts as a failed login.
        boolean result = loginRes.optBoolean("result");
        String err = loginRes.optString("errorString");

        // Both branches post their message first and then pass the same result to
        // tokenProcess.afterLogin.
        if (result) {
            if (handler != null) {
                handler.sendEmptyMessage(23);
            }
            tokenProcess.afterLogin(loginRes);

        } else {
            Message msg = Message.obtain();
            msg.what = 22;
            if (!TextUtils.isEmpty(err)) {
                msg.obj = err;
            } else {
                // Used when errorString is missing or empty, because optString returns an empty
                // string for a missing key.
                msg.obj = "由于客户端原因登录失败，请重试";
            }
            if (handler != null) {
                handler.sendMessage(msg);
            }
            tokenProcess.afterLogin(loginRes);

        }

    }

    /**
     * Static accessors let other classes read these private fields from an activity instance.
     */
    public static String getAbcAccount(UpgradeSetPasswordActivity setPasswordActivity) {
        return setPasswordActivity.abcAccount;
    }

    public static String getTargetPhone(UpgradeSetPasswordActivity setPasswordActivity) {
        return setPasswordActivity.targetPhone;
    }
}
