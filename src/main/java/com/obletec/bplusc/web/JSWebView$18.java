/*
 * Task that checks network availability first: without a connection it shows a long toast with the
 * network error hint, otherwise it passes the view's big logo to checkImage.
 */
package com.obletec.bplusc.web;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkStateHelper;
import com.obletec.bplusc.login.AbstractTask;
import com.renvilia.reader.ui.R;

class JSWebView$18 extends AbstractTask {
	final JSWebView webView;

	JSWebView$18(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void execute() {
		if (!NetworkStateHelper.getInstance().isNetworkAvailable()) {
			Toast.makeText(webView.mContext, webView.mContext
					.getResources().getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
		} else {
			webView.checkImage(webView.mBigLogo);
		}
	}
}
