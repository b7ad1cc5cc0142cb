package app.pay.internal;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/**
 * The WeChat row of the asset screen: choosing it queries the WeChat agreement ("WX", type 11),
 * whose answer opens its management page.
 */
public final class WechatAssetItem extends PayChannelItem {
    private AssetsManageActivity activity;

    public WechatAssetItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
        super(context, iconRes, nameRes, type);
        this.activity = activity;
    }

    @Override
    public final void select() {
        AssetsManageActivity.unbindAsset(activity, "WX", 11);
    }
}
