/*
 * Confirm-button action for a download prompt: starts the download described by the bundle through
 * the shared download controller, records the don't-ask-again choice when the box is ticked, then
 * closes the dialog.
 */
package com.obletec.bplusc.web;

import android.os.Bundle;
import android.widget.CheckBox;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.CustomDialog;

class JSWebView$11 implements CustomDialog.ButtonClickListener {
	final JSWebView webView;
	final Bundle bundle;
	final CheckBox box;

	JSWebView$11(JSWebView webview, Bundle bundle1, CheckBox checkbox) {
		webView = webview;
		bundle = bundle1;
		box = checkbox;
	}

	@Override
	public void onClick(CustomDialog dialog) {
		DownloadContentController.getInstance(webView.mContext).startDownload(bundle);
		if (box.isChecked())
			webView.saveNotPrompt(true);
		dialog.dismiss();
	}
}
