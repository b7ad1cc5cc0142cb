/*
 * Feeds the first password grid of the new-password screen into the activity: each change is
 * stored, and a finished entry is checked before focus moves on.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

public final class NewPwdInputListener implements GridPasswordView.OnPasswordChangedListener {
   private MiguMoneySetNewPwdActivity activity;

   public NewPwdInputListener(MiguMoneySetNewPwdActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onTextChanged(String password) {
      MiguMoneySetNewPwdActivity.setFirstPassword(this.activity, password);
   }

   @Override
   public final void onInputFinish(String password) {
      // When checkPassword returns false, the finished entry is stored again and focus jumps to
      // the confirm grid; when it returns true, nothing more happens here.
      if(!MiguMoneySetNewPwdActivity.checkPassword(this.activity, password)) {
    	 MiguMoneySetNewPwdActivity.setFirstPassword(this.activity, password);
         PasswordViewFocuser.focusPasswordView(MiguMoneySetNewPwdActivity.getConfirmPasswordView(this.activity));
      }

   }
}
