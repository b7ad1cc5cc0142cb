/*
 * List item for a pay channel that is tied to an AssetsManageActivity. Selecting it opens one of
 * two screens: MiguCreditManageActivity when the activity reports credit as open, and
 * NotSignedActivity otherwise. Both screens receive the activity's idValue.
 */
package app.pay.internal;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.migupaysdk.activity.NotSignedActivity;

public final class AssetsManageDialog extends PayChannelItem {

    private AssetsManageActivity activity;

    public AssetsManageDialog(AssetsManageActivity activity, Context context, int resId, int titleId, String payType) {
        super(context, resId, titleId, payType);
        this.activity = activity;
    }

    @Override
    public void select() {
        // The credit state is read at the moment of selection, so a change on the activity takes
        // effect at the next tap. Only the not-signed path adds the fixed bankCode extra.
        if (AssetsManageActivity.isCreditOpen(activity)) {
            Intent intent = new Intent(AssetsManageActivity.getContext(activity), MiguCreditManageActivity.class);
            intent.putExtra("idValue", AssetsManageActivity.getIdValue(activity));
            AssetsManageActivity.getContext(activity).startActivity(intent);
        } else {
            Intent intent = new Intent(AssetsManageActivity.getContext(activity), NotSignedActivity.class);
            intent.putExtra("idValue", AssetsManageActivity.getIdValue(activity));
            intent.putExtra("bankCode", "YLXY");
            AssetsManageActivity.getContext(activity).startActivity(intent);
        }
    }
}
