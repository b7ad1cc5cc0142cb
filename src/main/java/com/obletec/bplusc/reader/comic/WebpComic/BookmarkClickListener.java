/*
 * Handles the bookmark menu tap. It logs a click event and closes the tool bar pop-up. When online
 * it calls LoginManager.requireLogin with the reader's bookmark login callback; offline it shows a
 * network-error toast instead. A performance event is sent on both paths.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
BookmarkClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;
BookmarkClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}
@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	reader.startTrackOnEvent( "comi_click_boMaIco", "" );
	reader.toolsBar
			.hidePopView();

	// The callback is the same bookmarkLoginCallback that LoginClickListener passes, so both taps
	// share the same post-login handling.
	if ( NetworkMonitor.getInstance()
			.isConnected() ) {
		LoginManager.requireLogin(	reader.context,
				reader.bookmarkLoginCallback );
	}
	else {
		ToastUtil.showAppToastWithDuration(
				reader.getString( R.string.network_error_hint ),
				1 );
	}

	PerformanceTracker.trackEvent(
			reader.context, "comic_reader_menu_bookmark" );
	NBSEventTraceEngine.onClickEventExit();
}
}
