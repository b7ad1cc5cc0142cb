/*
 * When executed, opens the RecommendBook screen from the web view's context with a recommend_style
 * extra of 1. The context must be non-null, since startActivity is called on it.
 */
package com.obletec.bplusc.web;

import android.content.Intent;

import com.obletec.bplusc.login.AbstractTask;
import com.obletec.bplusc.reader.RecommendBook;

class StartRecommendBookTask extends AbstractTask {

	StartRecommendBookTask(JSWebView webView) {
		super();
		this.webView = webView;
	}

	final JSWebView webView;

	@Override
	public void execute() {
		Intent intent = new Intent(webView.mContext, RecommendBook.class);
		intent.putExtra("recommend_style", 1);
		webView.mContext.startActivity(intent);
	}

}
