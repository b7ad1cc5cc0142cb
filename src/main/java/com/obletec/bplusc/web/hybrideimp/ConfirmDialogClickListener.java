/*
 * Confirm-button listener for a CommonReaderDialog: it loads the page's confirmAction into the
 * owner's web view, when one exists, and then dismisses the dialog.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.view.JSWebView;

import java.util.HashMap;

class ConfirmDialogClickListener implements CommonReaderDialog.DialogClickListener {
	/**
	 *  the owning CallTypeJSHandler
	 */
	private final CallTypeJSHandler owner;

	private final HashMap params;

	ConfirmDialogClickListener(CallTypeJSHandler owner, HashMap params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public void onClick(CommonReaderDialog dialog) {
		// A missing or empty confirmAction skips loading but still reaches the dismiss.
		if (params.get("confirmAction") != null
				&& ((String) params.get("confirmAction")).length() > 0) {
			String confirmAction = (String) params.get("confirmAction");
			AdvancedWebView webView = owner.getWebView();
			if (webView != null) {
				// A JSWebView is cast so its own loadUrl runs; any other AdvancedWebView uses the
				// base method.
				if (webView instanceof JSWebView) {
					((JSWebView) webView).loadUrl(confirmAction);
				} else {
					webView.loadUrl(confirmAction);
				}
			}
		}
		dialog.dismiss();
	}
}
