/*
 * Creation callback that makes a charge prompt dialog non-cancellable as soon as it exists, so
 * cancelling cannot close it. owner holds the ProductChargeActivity.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 设置提示框不可取消的监听器 <code>ProductChargeDialogCreatedListener</code>
 */
final class ProductChargeDialogCreatedListener implements CommonReaderDialog.DialogCreatedListener {

	/**
	 * 构造方法
	 * @param productChargeActivity
	 */
	ProductChargeDialogCreatedListener(ProductChargeActivity productChargeActivity) {
		owner = productChargeActivity;
	}

	/**
	 * owner
	 */
	final ProductChargeActivity owner;

	@Override
	public void onDialogCreated(CommonReaderDialog dialog) {
		dialog.setCancelable(false);
	}

}
