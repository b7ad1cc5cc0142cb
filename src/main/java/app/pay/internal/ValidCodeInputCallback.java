/*
 * Passes the completed code from the code view to onValidCodeChanged on the verification-code
 * page, with nothing checked or changed on the way.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AbstractBaseValidCodeActivity;
import com.cmcc.migusso.sdk.view.ValidCodeView;

/**
 * 验证码输入完成的监听
 */
public final class ValidCodeInputCallback implements ValidCodeView.OnCodeCompleteListener {
    private AbstractBaseValidCodeActivity validCodeActivity;//验证码页面

    /**
     * 创建一个新的实例 ValidCodeInputCallback.
     */
    public ValidCodeInputCallback(AbstractBaseValidCodeActivity validCodeActivity) {
        this.validCodeActivity = validCodeActivity;
    }

    @Override
    public final void onCompleted(String input) {
        // 验证码输入完成
        validCodeActivity.onValidCodeChanged(input);

    }
}
