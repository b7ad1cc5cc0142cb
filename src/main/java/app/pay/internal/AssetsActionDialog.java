/*
 * A pay-channel list item whose select() calls the static unbindAsset on the assets activity given
 * at construction, always passing the fixed code "0A" and the value 10.
 */
package app.pay.internal;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/**
 * 选中时通知资产管理页
 */
public final class AssetsActionDialog extends PayChannelItem {
    private AssetsManageActivity activity;

    public AssetsActionDialog(AssetsManageActivity activity, Context context, int icon, int number, String text) {
        super(context, icon, number, text);
        this.activity = activity;
    }

    @Override
    public final void select() {
        AssetsManageActivity.unbindAsset(activity, "0A", 10);
    }
}
