/*
 * Button handler for charge prompt dialogs that dismisses the clicked dialog. It keeps a
 * ProductChargeActivity as owner but takes no other action on click.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 提示框点击后关闭对话框的监听器 <code>ProductChargeDismissListener</code>
 */
final class ProductChargeDismissListener implements CommonReaderDialog.DialogClickListener {
	/**
	 * 构造方法
	 * @param productChargeActivity
	 */
	ProductChargeDismissListener(ProductChargeActivity productChargeActivity) {
		owner = productChargeActivity;
	}

	/**
	 * owner
	 */
	final ProductChargeActivity owner;

	@Override
	public void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
	}
}
