package com.obletec.bplusc.reader;

import android.view.View;

/**
 * Focus of the pay number field: its bottom line is shown while it has the focus.
 */
class PayoutFocusListener implements View.OnFocusChangeListener {

    private final BindPaymentNumber activity;

    PayoutFocusListener(BindPaymentNumber activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (activity.payoutNumberBottomLine != null) {
            activity.payoutNumberBottomLine.setSelected(hasFocus);
        }
        if (activity.verificationCodeBottomLine != null) {
            activity.verificationCodeBottomLine.setSelected(!hasFocus);
        }
    }
}
