/*
 * When code entry completes, shows the page's loading state, then calls checkCancelValid with the
 * page's appId, accountName and username plus the entered code. The reply comes back through
 * CancelAuthTokenListener to handleCancelResult on the same page.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AbstractBaseCancelAuthActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.view.ValidCodeView;

/**
 * 输入有效验证码后执行取消授权接口
 */
public final class ValidCodeInputListener implements ValidCodeView.OnCodeCompleteListener {
    /**
     * This is package-visible and final so that CancelAuthTokenListener can read the page through
     * its parent.
     */
    final AbstractBaseCancelAuthActivity activity;//注销页面

    /**
     * 创建一个新的实例 ValidCodeInputListener.
     */
    public ValidCodeInputListener(AbstractBaseCancelAuthActivity cancelAuthActivity) {
        this.activity = cancelAuthActivity;
    }

    @Override
    public final void onCompleted(String input) {
        // Loading is shown before the request goes out, so it covers the whole call.
        activity.showLoading();
        //取消授权回调
        TokenListener listener = new CancelAuthTokenListener(this);

        activity.authApi.checkCancelValid(activity.appId, activity.accountName,
                activity.username, input, listener);

    }
}
