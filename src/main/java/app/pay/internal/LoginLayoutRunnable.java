/*
 * Registers the activity as a layout-change listener on the view from LoginActivity.a. It then
 * sends one message through the handler from LoginActivity.c, with obj set to 1 when
 * LoginActivity.b is true and 2 otherwise; what stays 0.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.LoginActivity;

/**
 * 登录页面软键盘的显示和隐藏监听
 *
 */
public final class LoginLayoutRunnable implements Runnable {

    private LoginActivity activity;

    public LoginLayoutRunnable(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        LoginActivity.a(activity).addOnLayoutChangeListener(activity);
        if (LoginActivity.b(activity)) {
            Message msg = Message.obtain();
            msg.obj = 1;
            LoginActivity.c(activity).sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.obj = 2;
            LoginActivity.c(activity).sendMessage(msg);
        }

    }

}
