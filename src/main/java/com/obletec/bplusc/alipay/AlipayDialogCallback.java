/*
 * Show listener for a timeout dialog: each time the dialog appears, it calls
 * AlipayOperaActivity.clearUnbinding on the host activity.
 */
package com.obletec.bplusc.alipay;

import com.obletec.uilib.dialog.TimeoutDialogManager;

/**
 * Dialog展示回调
 *
 */
final class AlipayDialogCallback implements TimeoutDialogManager.ShowListener {

    /**
     * 持有宿主引用
     */
    final AlipayOperaActivity activity;
    AlipayDialogCallback(final AlipayOperaActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void onShow() {
	    AlipayOperaActivity.clearUnbinding(activity);
	}

}
