/*
 * Dialog button action that asks the web view to open an app from a fixed address, then dismisses
 * the dialog.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.reader.ui.CustomDialog;

class JSWebView$22 implements CustomDialog.ButtonClickListener {
	final JSWebView webView;

	JSWebView$22(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void onClick(CustomDialog dialog) {
		webView.openApp("http://apps.example/pams2/l/s.do?c=1427&j=l&p=72&src=5210069799");
		dialog.dismiss();
	}
}
