/*
 * Click listener for the exchange-success screen that finishes that activity whenever its view is
 * tapped.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyExchangeSuccessActivity;

public final class ExchangeSuccessCloseListener implements View.OnClickListener {
    private MiguMoneyExchangeSuccessActivity activity;

    public ExchangeSuccessCloseListener(MiguMoneyExchangeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
