/*
 * A task whose execute refreshes the web view it was built with.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.login.AbstractTask;

class RefreshViewTask extends AbstractTask{

	RefreshViewTask(JSWebView webView) {
		super();
		this.webView = webView;
	}

	final JSWebView webView;
	
	@Override
	public void execute() {
		this.webView.refreshView();
	}

}
