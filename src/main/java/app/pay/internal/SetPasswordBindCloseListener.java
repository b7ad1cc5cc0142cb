/*
 * Click listener for the close button of the set-password-for-binding screen; it only calls finish
 * and sets no activity result.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;

/**
 * 绑定设置密码界面关闭按钮监听器。
 */
public final class SetPasswordBindCloseListener implements View.OnClickListener {

    private SetPassword4BindActivity activity;

    public SetPasswordBindCloseListener(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
