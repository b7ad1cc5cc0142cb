/*
 * Confirm-button action for a parameter-driven dialog: when the params map holds a non-empty
 * confirmAction string, the web view loads it as a URL, and the dialog is then always dismissed.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.reader.ui.CustomDialog;

import java.util.HashMap;

class JSWebView$17 implements CustomDialog.ButtonClickListener {
	final JSWebView webView;
	final HashMap params;

	JSWebView$17(JSWebView webview, HashMap hashmap) {
		webView = webview;
		params = hashmap;
	}

	@Override
	public void onClick(CustomDialog dialog) {
		if ((params.get("confirmAction") != null)
				&& (((String) params.get("confirmAction")).length() > 0)) {
			String str = (String) params.get("confirmAction");
			webView.loadUrl(str);
		}
		dialog.dismiss();
	}
}
