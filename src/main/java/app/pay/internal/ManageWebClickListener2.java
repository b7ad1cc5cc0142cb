/*
 * On click, opens the management web activity with page type "6" and the app signature read from
 * the manage activity, starting it from that activity's context.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguManageWebActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

public final class ManageWebClickListener2 implements View.OnClickListener {
   private MiguMoneyManageActivity activity;

   public ManageWebClickListener2(MiguMoneyManageActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent(MiguMoneyManageActivity.getContext(this.activity), MiguManageWebActivity.class);
      // Page type "6" separates this entry from the query flow, which opens the same activity with
      // "7".
      intent.putExtra("pageType", "6");
      intent.putExtra("appSignature", MiguMoneyManageActivity.getAppSignature(this.activity));
      MiguMoneyManageActivity.getContext(this.activity).startActivity(intent);
   }
}
