package app.pay.internal;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/**
 * The Migu credit row of the asset screen. This SDK version has no credit page to open, so
 * choosing it only marks the row; its text tells whether credit is open.
 */
public final class CreditAssetItem extends PayChannelItem {
    private AssetsManageActivity activity;

    public CreditAssetItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
        super(context, iconRes, nameRes, type);
        this.activity = activity;
    }
}
