/*
 * Click listener that finishes the verification-code page it was built with, whichever view was
 * clicked.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractBaseValidCodeActivity;

/**
 * 关闭页面的回调
 */
public final class ValidCodeCloseListener implements View.OnClickListener {
    private AbstractBaseValidCodeActivity validCodeActivity;

    /**
     * 创建一个新的实例 ValidCodeCloseListener.
     */
    public ValidCodeCloseListener(AbstractBaseValidCodeActivity validCodeActivity) {
        this.validCodeActivity = validCodeActivity;
    }

    @Override
    public final void onClick(View v) {
        validCodeActivity.finish();

    }
}
