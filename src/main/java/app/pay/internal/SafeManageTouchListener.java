/*
 * Routes a touch release on the free-pay control by the activity's password and free-pay status. A
 * nonzero password status opens the init-password screen with request 7. Otherwise a free-pay
 * status other than 1 opens the old-password screen with request 3, and status 1 goes straight to
 * the free-pay page.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

import java.io.Serializable;

public final class SafeManageTouchListener implements View.OnTouchListener {
   private MiguMoneySafeManageActivity activity;

   public SafeManageTouchListener(MiguMoneySafeManageActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      boolean consumed = true;
      // Acts only on ACTION_UP (1) and then returns false, leaving the event unconsumed.
      // Every other action is consumed with no action.
      if(event.getAction() == 1) {
         // Any nonzero status takes this path, for example 1 or -1; only 0 goes on to the free-pay
         // check.
         if(MiguMoneySafeManageActivity.getPwdStatus(this.activity) != 0) {
            Intent intent = new Intent();
            intent.setClass(MiguMoneySafeManageActivity.getContext(this.activity), MiguMoneyInitPwdActivity.class);
            intent.putExtra("idValue", MiguMoneySafeManageActivity.getIdValue(this.activity));
            intent.putExtra("intentFrom", 3);
            // The free-pay list is cast to Serializable, so the activity's list must be a
            // serializable type or the cast throws.
            intent.putExtra("freePayList", (Serializable) this.activity.freePayList);
            intent.putExtra("index", this.activity.selectedIndex);
            this.activity.startActivityForResult(intent, 7);
         } else {
        	 int freePayStatus = MiguMoneySafeManageActivity.getFreePayStatus(this.activity);
            if(1 != freePayStatus) {
               Intent intent = new Intent();
               intent.setClass(MiguMoneySafeManageActivity.getContext(this.activity), MiguMoneyOldPwdActivity.class);
               intent.putExtra("idValue", MiguMoneySafeManageActivity.getIdValue(this.activity));
               intent.putExtra("intentFrom", 3);
               // Request code 3 here and 7 above give the two launches distinct request codes.
               this.activity.startActivityForResult(intent, 3);
            } else {
            	MiguMoneySafeManageActivity.goFreePayPage(this.activity);
            }
         }
         consumed = false;
      }
      return consumed;
   }
}
