/*
 * Click listener that calls onRightLinkClick on the verification-code page it holds; the clicked
 * view is not used.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractBaseValidCodeActivity;

/**
 * 右侧链接点击的监听
 */
public final class ValidCodeSubmitListener implements View.OnClickListener {
    private AbstractBaseValidCodeActivity validCodeActivity;//验证码页面

    /**
     * 创建一个新的实例 ValidCodeSubmitListener.
     */
    public ValidCodeSubmitListener(AbstractBaseValidCodeActivity validCodeActivity) {
        this.validCodeActivity = validCodeActivity;
    }

    @Override
    public final void onClick(View v) {
        // 点击事件
        validCodeActivity.onRightLinkClick();

    }
}
