package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/**
 * A touch on the recharge screen outside the amount field closes the keyboard and hides the
 * field's cursor.
 */
public final class EntityTouchListener implements View.OnTouchListener {
    private ChooseRechargeNumActivity activity;

    public EntityTouchListener(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ChooseRechargeNumActivity.getFeeInput(activity).setCursorVisible(false);
        ChooseRechargeNumActivity.hideKeyboard(activity, v);
        return false;
    }
}
