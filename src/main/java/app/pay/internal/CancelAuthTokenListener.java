/*
 * Passes the cancel-auth check result, null included, straight to handleCancelResult on the page
 * held by the ValidCodeInputListener that created it.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 处理取消授权的结果
 */
final class CancelAuthTokenListener implements TokenListener {

    /**
     * The page is read from the parent's package-visible field when the callback fires.
     */
    private ValidCodeInputListener parent;//取消授权页面的回调声明

    /**
     * 创建一个新的实例 CancelAuthTokenListener.
     */
    CancelAuthTokenListener(ValidCodeInputListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onGetTokenComplete(JSONObject tokenJo) {
        // 处理取消授权的结果
        parent.activity.handleCancelResult(tokenJo);
    }

}
