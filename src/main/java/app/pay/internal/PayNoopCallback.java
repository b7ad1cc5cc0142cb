/*
 * Dialog callback for the pay screen in which cancel and confirm both do nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyPayActivity;

public final class PayNoopCallback implements DialogHelper.DialogCallback {
   private MiguMoneyPayActivity activity;

   public PayNoopCallback(MiguMoneyPayActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onConfirm() {
   }
}
