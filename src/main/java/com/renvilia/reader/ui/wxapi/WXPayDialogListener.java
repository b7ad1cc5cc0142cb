package com.renvilia.reader.ui.wxapi;

import com.obletec.uilib.dialog.CommonReaderDialog;

/** OK on the "WeChat can't pay" alert: closes it and the pay page (its result stays cancelled). */
final class WXPayDialogListener implements CommonReaderDialog.DialogClickListener {
	final WXPayEntryActivity activity;

	WXPayDialogListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
		activity.finish();
	}
}
