/*
 * Payment-channel item whose select runs the two statistics calls, closes the popup of the given
 * AssetsManageActivity and starts its manage flow with bank code WX.
 */
package app.pay.internal;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

public final class AssetsWeChatDialog extends PayChannelItem {
	private AssetsManageActivity activity;
	
	public AssetsWeChatDialog(AssetsManageActivity activity, Context context, int iconId, int nameId, String bankCode) {
		super(context, iconId, nameId, bankCode);
		this.activity = activity;
	}
	
	@Override
	public final void select() {
		AssetsManageActivity.prepareStatistics();
		AssetsManageActivity.collectStatistics();
		AssetsManageActivity.dismissPopup(activity);
		AssetsManageActivity.startManage(activity, "WX", 11);
	}
}
