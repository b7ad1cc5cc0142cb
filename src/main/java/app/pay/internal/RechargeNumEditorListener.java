package app.pay.internal;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

public final class RechargeNumEditorListener implements TextView.OnEditorActionListener {
    private ChooseRechargeNumActivity activity;

    public RechargeNumEditorListener(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == 6) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
        }
        return true;
    }
}
