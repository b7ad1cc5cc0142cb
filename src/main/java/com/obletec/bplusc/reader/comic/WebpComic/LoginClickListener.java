/*
 * Handles the login tap. When online it closes the tool bar pop-up and calls
 * LoginManager.requireLogin with the reader's bookmark login callback; offline it shows a
 * network-error toast. Unlike the bookmark tap, it sends no analytics events and closes the pop-up
 * only on the online path.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
	LoginClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;

LoginClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	if ( NetworkMonitor.getInstance()
			.isConnected() ) {
		reader.toolsBar
				.hidePopView();
		LoginManager.requireLogin(	reader.context,
				reader.bookmarkLoginCallback );
	}
	else {
		ToastUtil.showAppToastWithDuration(
				reader.getString( R.string.network_error_hint ),
				1 );
	}
	NBSEventTraceEngine.onClickEventExit();
}

}
