/*
 * Dialog creation callback that sets the content height from the end-dialog dimension resource,
 * cast to int so fractional pixels are truncated.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.reader.ui.CustomDialog;
import com.renvilia.reader.ui.R;

class JSWebView$23 implements CustomDialog.OnCreatedListener {
	final JSWebView webView;

	JSWebView$23(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void onDialogCreated(CustomDialog dialog) {
		dialog.setContentHeight((int) webView.mContext.getResources()
				.getDimension(R.dimen.end_dialog_content_height));
	}
}
