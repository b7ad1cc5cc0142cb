/*
 * Button action that closes a prompt without starting anything, still saving the don't-ask-again
 * choice when its check box is ticked.
 */
package com.obletec.bplusc.web;

import android.widget.CheckBox;

import com.obletec.bplusc.reader.ui.CustomDialog;

class JSWebView$12 implements CustomDialog.ButtonClickListener {
	final JSWebView webView;
	final CheckBox box;

	JSWebView$12(JSWebView webview, CheckBox checkbox) {
		webView = webview;
		box = checkbox;
	}

	@Override
	public void onClick(CustomDialog dialog) {
		if (box.isChecked())
			webView.saveNotPrompt(true);
		dialog.dismiss();
	}
}
