/*
 * When a finger lifts off the custom amount field, switches the recharge screen to custom-amount
 * mode. It selects the custom layout, shows the cursor, deselects the default and any chosen
 * preset amount, and marks the default as no longer selected. The confirm button is enabled only
 * when the input amount is non-zero and the edit text is non-empty. Returning false lets the touch
 * continue to the view, so the field still handles focus and typing.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

public final class RechargeNumTouchListener2 implements View.OnTouchListener {
    private ChooseRechargeNumActivity activity;

    public RechargeNumTouchListener2(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ChooseRechargeNumActivity.getCustomAmountLayout(activity).setSelected(true);
            ChooseRechargeNumActivity.getCustomAmountEdit(activity).setCursorVisible(true);
            ChooseRechargeNumActivity.getDefaultAmountView(activity).setSelected(false);
            if (ChooseRechargeNumActivity.getSelectedAmountView(activity) != null) {
                ChooseRechargeNumActivity.getSelectedAmountView(activity).setSelected(false);
            }

            if (ChooseRechargeNumActivity.getInputAmount(activity)== 0 || TextUtils.isEmpty(String.valueOf(ChooseRechargeNumActivity.getCustomAmountEdit(activity).getText()))) {
                ChooseRechargeNumActivity.getConfirmButton(activity).setEnabled(false);
            } else {
                ChooseRechargeNumActivity.getConfirmButton(activity).setEnabled(true);
            }

            ChooseRechargeNumActivity.setDefaultSelected(activity, Boolean.FALSE);
        }

        return false;
    }
}
