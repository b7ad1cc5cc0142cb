/*
 * Declines every touch by returning false without looking at the event, which leaves normal
 * handling of the touch to the view itself.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.InputOldPassword4ChangePwdActivity;

/**
 * 输入旧密码界面触摸监听，不消费触摸事件
 *
 */
public final class InputOldPasswordTouchListener implements View.OnTouchListener {
    private InputOldPassword4ChangePwdActivity activity;

    public InputOldPasswordTouchListener(InputOldPassword4ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
