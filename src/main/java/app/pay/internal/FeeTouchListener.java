package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/**
 * The amount field of the recharge screen is touched: the chosen fixed amount is let go, and what
 * is typed counts from now on (FeeTextWatcher). The touch goes on to the field itself, which opens
 * the keyboard.
 */
public final class FeeTouchListener implements View.OnTouchListener {
    private ChooseRechargeNumActivity activity;

    public FeeTouchListener(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ChooseRechargeNumActivity.getFeeInput(activity).setCursorVisible(true);
            LinearLayout chosen = ChooseRechargeNumActivity.getNumberLayout(activity);
            if (chosen != null) {
                chosen.setSelected(false);
                ChooseRechargeNumActivity.setNumberLayout(activity, null);
                // what is typed now replaces the fixed amount
                ChooseRechargeNumActivity.getFeeInput(activity).setText(
                        ChooseRechargeNumActivity.getFeeInput(activity).getText());
            }
        }
        return false;
    }
}
