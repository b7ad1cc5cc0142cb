/*
 * A payment-channel item that, when selected, opens UnionPayActivity with the user id read from
 * the owning AssetsManageActivity.
 */
package app.pay.internal;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.UnionPayActivity;

public final class UnionPayLauncher extends PayChannelItem {
    private AssetsManageActivity activity;

    public UnionPayLauncher(AssetsManageActivity assetsManageActivity, Context context, int first, int second, String text) {
        super(context, first, second, text);
        this.activity = assetsManageActivity;
    }

    @Override
    public final void select() {
        // The context and idValue come from static accessors on AssetsManageActivity given the
        // stored activity, and that activity starts the intent.
        Intent intent = new Intent(AssetsManageActivity.getContext(this.activity), UnionPayActivity.class);
        intent.putExtra("idValue", AssetsManageActivity.getIdValue(this.activity));
        this.activity.startActivity(intent);
    }
}
