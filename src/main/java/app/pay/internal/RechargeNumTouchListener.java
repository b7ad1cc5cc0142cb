/*
 * Passes each touch on a view to the activity's static handleTouch and returns false, so the event
 * is not consumed and the view's own click and scroll handling still runs.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

public final class RechargeNumTouchListener implements View.OnTouchListener {
    private ChooseRechargeNumActivity activity;
    
    public RechargeNumTouchListener(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ChooseRechargeNumActivity.handleTouch(this.activity, view);
        return false;
    }
}
