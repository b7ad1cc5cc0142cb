package app.pay.internal;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/**
 * The Migu money row of the asset screen: it shows the balance. This SDK version opens no page
 * from it, so choosing it only marks the row.
 */
public final class MiguMoneyAssetItem extends PayChannelItem {
    private AssetsManageActivity activity;

    public MiguMoneyAssetItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
        super(context, iconRes, nameRes, type);
        this.activity = activity;
    }
}
