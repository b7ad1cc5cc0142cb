/*
 * Retry task posted after a failed bar-code request. Running it asks the activity for a bar code
 * again through the owning refresh callback.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;

final class BarCodeStartRunnable implements Runnable {
    private BarCodeRefreshCallback owner;

    BarCodeStartRunnable(BarCodeRefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MiguMoneyBarCodeExchangeActivity.callRequestBarCode(owner.activity);
    }
}
