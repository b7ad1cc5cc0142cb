/*
 * Broadcast receiver that tells the activity passed to its constructor to clear its password when
 * a matching action arrives.
 */
package app.pay.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

public final class ClearPasswordReceiver extends BroadcastReceiver {

	   private MiguMoneySafeManageActivity activity;
	   public ClearPasswordReceiver(MiguMoneySafeManageActivity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   public final void onReceive(Context context, Intent intent) {
		      // The null check comes first, so a null intent is skipped before getAction is read;
		      // any other action is ignored.
		      if(intent != null && "com.cmcc.migupay.ACTION_CLEAR_PASSWORD".equals(intent.getAction())) {
		    	  MiguMoneySafeManageActivity.clearPassword(this.activity);
		      }

		   }
	}
