/*
 * Dialog callback for the free-pay management screen whose cancel and confirm handlers both do
 * nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

public final class SafeManageNoopCallback implements DialogHelper.DialogCallback {
   private MiguMoneySafeManageActivity activity;

   public SafeManageNoopCallback(MiguMoneySafeManageActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onConfirm() {
   }
}
