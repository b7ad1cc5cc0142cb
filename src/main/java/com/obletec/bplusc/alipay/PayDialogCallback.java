/*
 * Show listener for PayActivity's dialog. When the dialog appears, the activity is marked as
 * paying and its loading dialog is hidden.
 */
package com.obletec.bplusc.alipay;

import com.obletec.uilib.dialog.TimeoutDialogManager;

/**
 * 展示Dialog时的动作回调
 *
 */
final class PayDialogCallback implements TimeoutDialogManager.ShowListener {

    /**
     * 持有宿主引用
     */
    final PayActivity payActivity;
    PayDialogCallback(final PayActivity activity) {
        payActivity = activity;
    }
    
    @Override
	public final void onShow() {
		PayActivity.markPaying(payActivity);
		// hideDialog is static; going through getInstance only creates the singleton as a side
		// effect.
		AlipaySignHelper.getInstance().hideDialog(payActivity.loadingDialog);
	}

}
