package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.obletec.message.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.pay.internal.AliPayAuthRunnable;
import app.pay.internal.AlipayAuth;
import app.pay.internal.BindButtonStyleCallback;
import app.pay.internal.BindCloseClickListener;
import app.pay.internal.BindDialogCallback;
import app.pay.internal.BindDismissCallback;
import app.pay.internal.BindHistoryCallback;
import app.pay.internal.BindPhoneCallback;
import app.pay.internal.BindRefreshCallback;
import app.pay.internal.BindUAccountCallback;
import app.pay.internal.BindWAccountCallback;
import app.pay.internal.ConfirmDialog;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.ThirdPartyLoginListener;
import app.pay.internal.UnbindTokenListener;
import app.pay.internal.UserInfoTokenListener;
import app.pay.internal.BindAccountTokenListener;

import org.json.JSONObject;

/**
 * The account and security page (MiguAuthApi.showBindAccountInfo / showAccountSecurity: "LoginId",
 * "nickname", "account", "avatar", "openIdType", "type"): the account's bound phone and mail, and
 * its QQ, WeChat, Weibo and Alipay accounts, each of which may be bound (after signing in with it)
 * or unbound.
 */
public class BindAccountActivity extends AbstractSsoBaseActivity {
    private static final String TAG = "BindAccountActivity";
    /** The platforms by action: 1 QQ, 2 WeChat, 3 Alipay, 4 Weibo. */
    private static final String[] ACCOUNT_TYPES = {"", "QQ", "WECHAT", "ALIPAY", "WEIBO"};

    private MiguAuthApi authApi;
    private BindHandler handler;
    private String loginId;
    private String nickname;
    private String account;
    private String msisdn;
    private String email;
    private String implicit;
    private ArrayList<String> thirdPartyAccounts = new ArrayList<String>();
    /** The account type of the bind or unbind on its way, and its token and user. */
    private String accountType;
    private String pendingToken;
    private String pendingUid;

    private TitleBar titleBar;
    public CircleImageView avatarView;
    private TextView nicknameView;
    private TextView accountView;
    private TextView phoneView;
    private TextView emailView;
    private final TextView[] accountViews = new TextView[5];
    private final TextView[] bindButtons = new TextView[5];

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new BindHandler(this);
        Intent intent = getIntent();
        loginId = intent.getStringExtra("LoginId");
        nickname = intent.getStringExtra("nickname");
        account = intent.getStringExtra("account");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_bind_account"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_bind_phone_title_bar"));
        avatarView = (CircleImageView) findViewById(ResourceUtil.getId(this, "sso_head_iv"));
        nicknameView = (TextView) findViewById(ResourceUtil.getId(this, "sso_bind_account_nicknameTV"));
        accountView = (TextView) findViewById(ResourceUtil.getId(this, "sso_bind_account_loginAccountTV"));
        phoneView = (TextView) findViewById(ResourceUtil.getId(this, "sso_phone_no_Tv"));
        emailView = (TextView) findViewById(ResourceUtil.getId(this, "sso_email_Tv"));
        accountViews[1] = (TextView) findViewById(ResourceUtil.getId(this, "sso_qq_account_Tv"));
        accountViews[2] = (TextView) findViewById(ResourceUtil.getId(this, "sso_weichat_account_Tv"));
        accountViews[3] = (TextView) findViewById(ResourceUtil.getId(this, "sso_alipay_account_Tv"));
        accountViews[4] = (TextView) findViewById(ResourceUtil.getId(this, "sso_weibo_account_Tv"));
        bindButtons[1] = (TextView) findViewById(ResourceUtil.getId(this, "btn_bind_qq"));
        bindButtons[2] = (TextView) findViewById(ResourceUtil.getId(this, "btn_bind_wechat"));
        bindButtons[3] = (TextView) findViewById(ResourceUtil.getId(this, "btn_bind_alipay"));
        bindButtons[4] = (TextView) findViewById(ResourceUtil.getId(this, "btn_bind_weibo"));

        nicknameView.setText(TextUtils.isEmpty(nickname) ? loginId : nickname);
        accountView.setText(TextUtils.isEmpty(account) ? loginId : account);
        new BindButtonStyleCallback(this).callback();
        titleBar.setBackClickListener(new BindCloseClickListener(this));
        for (int action = 1; action < bindButtons.length; action++) {
            bindButtons[action].setOnClickListener(this);
        }
        findViewById(ResourceUtil.getId(this, "sso_phone_RL")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "sso_change_password_RL")).setOnClickListener(this);
        showAccounts();
        reloadUserInfo(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(this, "sso_phone_RL")) {
            if (EncUtil.isRightPhoneNum(msisdn)) {
                new ConfirmDialog(this, "更换绑定的手机号码？", "更换", new BindPhoneCallback(this)).show();
            }
            return;
        }
        if (id == ResourceUtil.getId(this, "sso_change_password_RL")) {
            Intent intent = new Intent(this, InputOldPassword4ChangePwdActivity.class);
            intent.putExtra("userName", loginId);
            startActivity(intent);
            return;
        }
        for (int action = 1; action < bindButtons.length; action++) {
            if (view == bindButtons[action]) {
                onAccountClick(action);
            }
        }
    }

    private void onAccountClick(int action) {
        if (isBound(action)) {
            accountType = ACCOUNT_TYPES[action];
            new ConfirmDialog(this, "解除与该帐号的绑定？", "解除绑定", new BoolCallBack() {
                @Override
                public void callback(boolean confirmed) {
                    if (confirmed) {
                        confirmUnbind(BindAccountActivity.this);
                    }
                }
            }).show();
            return;
        }
        String question = "绑定后可使用该帐号登录";
        switch (action) {
            case 1:
                new ConfirmDialog(this, question, "绑定QQ", new BindWAccountCallback(this)).show();
                break;
            case 2:
                new ConfirmDialog(this, question, "绑定微信", new BindHistoryCallback(this)).show();
                break;
            case 4:
                new ConfirmDialog(this, question, "绑定微博", new BindUAccountCallback(this)).show();
                break;
            default:
                showLoading();
                new Thread(new AliPayAuthRunnable(this, AlipayAuth.buildAuthUrl(), action)).start();
                break;
        }
    }

    private boolean isBound(int action) {
        return findAccount(ACCOUNT_TYPES[action]) != null;
    }

    /** The bound account of a type ("QQ", or "QQ:nickname"), or null. */
    private String findAccount(String type) {
        for (String entry : thirdPartyAccounts) {
            if (entry != null && entry.toUpperCase().startsWith(type)) {
                return entry;
            }
        }
        return null;
    }

    private void showAccounts() {
        phoneView.setText(TextUtils.isEmpty(msisdn) ? "未绑定" : msisdn);
        emailView.setText(TextUtils.isEmpty(email) ? "未绑定" : email);
        for (int action = 1; action < accountViews.length; action++) {
            String entry = findAccount(ACCOUNT_TYPES[action]);
            String name = entry == null ? "" : entry.contains(":") ? entry.substring(entry.indexOf(':') + 1) : "已绑定";
            accountViews[action].setText(name);
            bindButtons[action].setText(entry == null ? "绑定" : "解绑");
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** The account type of an action: 1 QQ, 2 WeChat, 3 Alipay, 4 Weibo. */
    public String getAccountType(int action) {
        return action > 0 && action < ACCOUNT_TYPES.length ? ACCOUNT_TYPES[action] : "";
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public static String getTag() {
        return TAG;
    }

    public static Handler getHandler(BindAccountActivity activity) {
        return activity.handler;
    }

    public static String getPhoneNumber(BindAccountActivity activity) {
        return activity.msisdn;
    }

    public static void setMsisdn(BindAccountActivity activity, String msisdn) {
        activity.msisdn = msisdn;
    }

    public static void setEmail(BindAccountActivity activity, String email) {
        activity.email = email;
    }

    public static void setImplicit(BindAccountActivity activity, String implicit) {
        activity.implicit = implicit;
    }

    public static void setThirdPartyAccounts(BindAccountActivity activity, ArrayList accounts) {
        activity.thirdPartyAccounts.clear();
        if (accounts != null) {
            for (Object entry : accounts) {
                activity.thirdPartyAccounts.add(String.valueOf(entry));
            }
        }
    }

    public static void setAccountType(BindAccountActivity activity, String accountType) {
        activity.accountType = accountType;
    }

    /** The text of a bind that the server refused. */
    public static String getErrorMessage(BindAccountActivity activity, int resultCode, JSONObject result) {
        switch (resultCode) {
            case 103527:
                return "该第三方帐号已绑定其他帐号";
            case 103528:
                return "该帐号已绑定同类第三方帐号";
            default:
                return result == null ? null : result.optString("resultString");
        }
    }

    /** Reads the account's info again; the page shows it when it comes. */
    public static void reloadUserInfo(BindAccountActivity activity) {
        activity.showLoading();
        activity.authApi.queryUserInfo(activity.appId, activity.accountName, activity.loginId,
                new UserInfoTokenListener(activity));
    }

    /** Signs in with a platform (1 QQ, 2 WeChat, 4 Weibo) to bind its account. */
    public static void startThirdPartyLogin(BindAccountActivity activity, int action, HashMap<String, Object> appInfo) {
        String name = action == 1 ? QQ.NAME : action == 2 ? Wechat.NAME : SinaWeibo.NAME;
        ShareSDK.initSDK(activity);
        if (appInfo != null) {
            ShareSDK.setPlatformDevInfo(name, appInfo);
        }
        Platform platform = ShareSDK.getPlatform(activity, name);
        if (action == 2 && !platform.isClientValid()) {
            activity.showToast("请先安装微信客户端");
            return;
        }
        activity.showLoading();
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new ThirdPartyLoginListener(activity, action, true));
        platform.showUser(null);
    }

    /** Binds (or unbinds) the platform account signed in with. */
    public static void bindThirdPartyAccount(BindAccountActivity activity, boolean bind, String token, String uid) {
        activity.pendingToken = token;
        activity.pendingUid = uid;
        activity.showLoading();
        if (bind) {
            activity.authApi.bindAccount(activity.appId, activity.accountName, activity.loginId,
                    activity.accountType, "", token, uid, new BindAccountTokenListener(activity));
        } else {
            activity.authApi.unBindAccount(activity.appId, activity.accountName, activity.loginId,
                    activity.accountType, "", token, uid, new UnbindTokenListener(activity));
        }
    }

    /** The user confirmed the bind the server asked about: it is sent again. */
    public static void confirmBind(BindAccountActivity activity) {
        bindThirdPartyAccount(activity, true, activity.pendingToken, activity.pendingUid);
    }

    /** Unbinds the account type chosen. */
    public static void confirmUnbind(BindAccountActivity activity) {
        String entry = activity.findAccount(activity.accountType);
        bindThirdPartyAccount(activity, false, "", entry == null ? "" : entry);
    }

    /** Changes the bound phone: a code goes to the old number first. */
    public static void startBindPhone(final BindAccountActivity activity) {
        activity.authApi.showChangeBindPhonePage(activity.appId, activity.accountName, activity.msisdn,
                activity.loginId, activity.nickname, new JSONCallBack() {
                    @Override
                    public void callback(JSONObject result) {
                        if (result != null && result.optInt("resultCode", -1) != 102000) {
                            sendHandlerMessage(activity.handler, 18, 0, 0, result.optString("resultString"));
                        }
                    }
                });
    }

    /**
     * 17 info read, 18 info not read, 19 bound (obj the nickname), 20 not bound, 21 unbound,
     * 22 not unbound, 32 the Alipay sign-in ended (arg1 34 with the token, 33 without).
     */
    public static final class BindHandler extends Handler {
        private final WeakReference<Context> activityRef;

        BindHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            BindAccountActivity activity = (BindAccountActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String text = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case 17:
                    activity.dismissLoading();
                    activity.showAccounts();
                    break;
                case 18:
                    activity.dismissLoading();
                    if (msg.arg1 == 103102 || msg.arg1 == 103108) {
                        // The account is gone: the page has nothing to show.
                        new MessageDialog2(activity, text, new BindDismissCallback(this, activity)).show();
                    } else if (!TextUtils.isEmpty(text)) {
                        activity.showToast(text);
                    }
                    break;
                case 19:
                case 21:
                    new MessageDialog2(activity, msg.what == 19 ? "绑定成功" : "解绑成功",
                            new BindRefreshCallback(this, activity)).show();
                    break;
                case 20:
                    activity.dismissLoading();
                    if (msg.arg1 == 103527 || msg.arg1 == 103528) {
                        new ConfirmDialog(activity, text, "继续绑定", new BindDialogCallback(activity)).show();
                    } else {
                        new MessageDialog2(activity, text).show();
                    }
                    break;
                case 22:
                    activity.dismissLoading();
                    new MessageDialog2(activity, text).show();
                    break;
                case 32:
                    if (msg.arg1 == 34 && !TextUtils.isEmpty(text)) {
                        activity.accountType = activity.getAccountType(msg.arg2);
                        bindThirdPartyAccount(activity, true, text, "");
                    } else {
                        activity.dismissLoading();
                        LogUtil.info(TAG, "alipay auth ended with " + text);
                        activity.showToast("授权失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
