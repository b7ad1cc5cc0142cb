/*
 * Deferred task posted by BalanceQueryListener after a failed balance query; when run, it asks the
 * listener's activity to query the balance again.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;

final class BalanceRefreshRunnable implements Runnable {
    private BalanceQueryListener owner;

    BalanceRefreshRunnable(BalanceQueryListener owner) {
        this.owner=owner;
    }

    @Override
    public final void run() {
        RechargeByReadCardActivity.queryBalance(owner.activity);
    }
}
