/*
 * Forwards the token result, null included, unchanged to the static handleTokenResult for the
 * check page it holds.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AbcUserCheckActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 获取token的回调
 */
public final class UserCheckTokenListener implements TokenListener {
    private AbcUserCheckActivity userCheckActivity;//查验页面

    /**
     * 创建一个新的实例 UserCheckTokenListener.
     */
    public UserCheckTokenListener(AbcUserCheckActivity userCheckActivity) {
        this.userCheckActivity = userCheckActivity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject olasJo) {
        AbcUserCheckActivity.handleTokenResult(userCheckActivity, olasJo);
    }
}
