/*
 * When the popup closes, calls LoginActivity.p, q and r on the activity in that order. It then
 * sets the image from i to the sso_down drawable, which ResourceUtil resolves by name using the
 * activity's field p.
 */
package app.pay.internal;

import android.widget.PopupWindow;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.ResourceUtil;

/**
 * 处理用户历史登录记录列表框消失时的工作
 * 
 */

public final class LoginPopupDismissListener implements PopupWindow.OnDismissListener {
    private LoginActivity activity;

    public LoginPopupDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        LoginActivity.p(activity);
        LoginActivity.q(activity);
        LoginActivity.r(activity);
        LoginActivity.i(activity).setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity.p, "sso_down")));
    }
}
