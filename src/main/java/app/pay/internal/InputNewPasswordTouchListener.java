/*
 * Returns false from onTouch for every event without reading it, so the touched view and its own
 * handlers still process the touch as usual.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.InputNewPassword4ChangePwdActivity;

/**
 * 输入新密码界面触摸监听，不消费触摸事件
 *
 */
public final class InputNewPasswordTouchListener implements View.OnTouchListener {
    private InputNewPassword4ChangePwdActivity activity;

    public InputNewPasswordTouchListener(InputNewPassword4ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
