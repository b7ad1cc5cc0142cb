/*
 * Handler that resets the new-password screen on message 1 by clearing both grids and both stored
 * passwords and returning focus to the first grid; other message codes do nothing.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;

public final class PasswordHandler extends Handler {
   private MiguMoneySetNewPwdActivity activity;

   public PasswordHandler(MiguMoneySetNewPwdActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      switch(message.what) {
      case 1:
    	  MiguMoneySetNewPwdActivity.getFirstPasswordView(this.activity).clearPassword();
    	  MiguMoneySetNewPwdActivity.getConfirmPasswordView(this.activity).clearPassword();
    	  // Views and stored strings are both cleared, so the screen and the activity's fields
    	  // agree after the reset.
    	  MiguMoneySetNewPwdActivity.setFirstPassword(this.activity,"");
    	  MiguMoneySetNewPwdActivity.setConfirmPassword(this.activity,"");
    	  PasswordViewFocuser.focusPasswordView(MiguMoneySetNewPwdActivity.getFirstPasswordView(this.activity));
         default:
      }
   }
}
