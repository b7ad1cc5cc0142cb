/*
 * Handler created on the current thread's looper whose handleMessage does nothing, so any message
 * sent to it is dropped.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler {
	final WebSearchResultPage page;

	PageHandler(WebSearchResultPage owner) {
		super();
		this.page = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
