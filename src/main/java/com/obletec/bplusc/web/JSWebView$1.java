/*
 * Long-click handler returning false, leaving the long click unconsumed by the web view.
 */
package com.obletec.bplusc.web;

import android.view.View;

class JSWebView$1 implements View.OnLongClickListener {
	final JSWebView webView;

	JSWebView$1(JSWebView webview) {
		webView = webview;
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

}
