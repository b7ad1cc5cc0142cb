/*
 * Runnable posted by PayInfoCallback's retry that reruns the balance query on the manage activity
 * it holds.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

final class PayInfoRetryRunnable implements Runnable {
   private PayInfoCallback owner;

   PayInfoRetryRunnable(PayInfoCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      MiguMoneyManageActivity.queryBalance(this.owner.activity);
   }
}
