package app.pay.internal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.LogUtil;

import java.util.HashMap;

/**
 * The answer of a platform sign-in started from the login page (event 1 QQ, 2 WeChat, 4 Weibo):
 * the platform's user signs in to the account bound to it.
 */
public final class ThirdPartyListener implements PlatformActionListener {
    private static final String[] OPEN_ID_TYPES = {"", "QQ", "WECHAT", "ALIPAY", "WEIBO"};

    private LoginActivity activity;
    private int eventId;

    public ThirdPartyListener(LoginActivity activity, int eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public final void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        if (action != Platform.ACTION_USER_INFOR) {
            activity.hideProgressDialog();
            return;
        }
        PlatformDb db = platform.getDb();
        String openIdType = eventId > 0 && eventId < OPEN_ID_TYPES.length ? OPEN_ID_TYPES[eventId] : "";
        LoginActivity.getAuthnHelper(activity).getAccessTokenByThirdLogin(activity.appId, activity.accountName,
                db.getUserId(), openIdType, db.getToken(), new AccessTokenCallback(activity, "third"), "");
    }

    @Override
    public final void onError(Platform platform, int action, Throwable throwable) {
        LogUtil.error("ThirdPartyListener", platform.getName() + " login error", throwable);
        activity.hideProgressDialog();
        activity.showToast("授权失败");
    }

    @Override
    public final void onCancel(Platform platform, int action) {
        activity.hideProgressDialog();
        activity.showToast("授权取消");
    }
}
