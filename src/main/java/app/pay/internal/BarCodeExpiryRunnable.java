/*
 * Task posted on the activity's handler once a bar code is shown. Running it requests a
 * replacement bar code, reaching the activity through the owning refresh callback.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;

final class BarCodeExpiryRunnable implements Runnable {
    private BarCodeRefreshCallback owner;

    BarCodeExpiryRunnable(BarCodeRefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MiguMoneyBarCodeExchangeActivity.callRequestBarCode(owner.activity);
    }
}
