/*
 * Confirm handler for the unbind dialog. It closes the dialog, disables the activity's operation
 * button against repeat presses, and starts the activity's unbind request.
 */
package com.obletec.bplusc.alipay;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 确认支付按钮点击事件响应
 *
 */
final class AlipayConfirmListener implements CommonReaderDialog.DialogClickListener {

    /**
     * 持有宿主引用
     */
    final AlipayOperaActivity activity;
    AlipayConfirmListener(final AlipayOperaActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
		// AlipayPayCallback re-enables the button when the event 132 response arrives.
		activity.operaButton.setClickable(false);
		activity.requestUnbind();
	}

}
