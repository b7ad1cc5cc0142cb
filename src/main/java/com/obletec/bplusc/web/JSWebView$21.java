/*
 * Dialog button action that sends the web view's unbind-pay request without dismissing the dialog.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.reader.ui.CustomDialog;

class JSWebView$21 implements CustomDialog.ButtonClickListener {
	final JSWebView webView;

	JSWebView$21(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void onClick(CustomDialog dialog) {
		webView.sendUnBindPayRequest();
	}
}
