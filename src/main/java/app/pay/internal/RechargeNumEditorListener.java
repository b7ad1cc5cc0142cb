/*
 * Editor-action handler for the recharge amount field that toggles the soft keyboard off when the
 * Done action fires.
 */
package app.pay.internal;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

public final class RechargeNumEditorListener implements TextView.OnEditorActionListener {
    private ChooseRechargeNumActivity activity;

    public RechargeNumEditorListener(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning true for every action, not only Done, marks each one as consumed, so the
        // field's default editor action handling never runs.
        return true;
    }
}
