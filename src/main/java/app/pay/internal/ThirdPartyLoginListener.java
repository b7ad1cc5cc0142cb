/*
 * Receives the outcome of a ShareSDK platform authorization started from the bind-account screen.
 * On completion with action code 8, it reads the user id and token from the platform's store, sets
 * the account type from the action given at construction, and asks the activity to bind that
 * account using the bind flag. Cancel and error with code 8 show a toast. Every path except a
 * code-8 completion hides the loading indicator.
 */
package app.pay.internal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.util.LogUtil;

import java.util.HashMap;

public final class ThirdPartyLoginListener implements PlatformActionListener {
    private BindAccountActivity activity;
    private int action;
    private boolean bindFlag;

    public ThirdPartyLoginListener(BindAccountActivity activity, int action, boolean bindFlag) {
        this.activity = activity;
        this.action = action;
        this.bindFlag = bindFlag;
    }

    @Override
    public final void onCancel(Platform platform, int i) {
        if (i == 8) {
            LogUtil.info("doThirdLogin ", platform.getName() + " Login onCancel ...");
            activity.showToast("授权取消");
        }
        activity.hideLoading();
    }

    @Override
    public final void onComplete(Platform platform, int i, HashMap<String, Object> result) {
        if (i == 8) {
            PlatformDb db = platform.getDb();
            String userId = db.getUserId();
            String name = platform.getName();
            String token = db.getToken();
            if (name.equals(SinaWeibo.NAME) || name.equals(Wechat.NAME) || name.equals(QQ.NAME)) {
            }
            // The account type is set before bindThirdPartyAccount runs, so it is already in place
            // for the bind call.
            BindAccountActivity.setAccountType(activity, activity.getAccountType(action));
            BindAccountActivity.bindThirdPartyAccount(activity, bindFlag, token, userId);
        } else {
            activity.hideLoading();
        }
    }

    @Override
    public final void onError(Platform platform, int i, Throwable throwable) {
        if (i == 8) {
            LogUtil.info("doThirdLogin ", platform.getName() + " Login onError ...");
            activity.showToast("授权失败");
        }
        activity.hideLoading();
        // The throwable is logged with its stack after the loading indicator is hidden.
        LogUtil.error(throwable.getLocalizedMessage(), throwable);
    }
}
