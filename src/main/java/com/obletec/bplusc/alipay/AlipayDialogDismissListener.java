/*
 * Dialog button handler whose only action is to dismiss the clicked dialog. The host activity and
 * any pending request are left untouched.
 */
package com.obletec.bplusc.alipay;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 点击后关闭对话框
 *
 */
final class AlipayDialogDismissListener implements CommonReaderDialog.DialogClickListener {

    /**
     * 持有宿主引用
     */
    final AlipayOperaActivity activity;
    AlipayDialogDismissListener(final AlipayOperaActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
	}

}
