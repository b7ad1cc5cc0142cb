/*
 * Dialog button action whose only effect is dismissing the dialog it is attached to.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.reader.ui.CustomDialog;

class JSWebView$13 implements CustomDialog.ButtonClickListener {
	final JSWebView webView;

	JSWebView$13(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void onClick(CustomDialog dialog) {
		dialog.dismiss();
	}
}
