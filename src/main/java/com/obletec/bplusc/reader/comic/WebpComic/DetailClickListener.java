/*
 * Handles the detail menu tap. Online, it hides the tool bar, cancels auto-hide, closes the pop-up
 * and has the detail controller show details for this reader. Offline, it only shows a
 * network-error toast.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
DetailClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;

DetailClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	if ( NetworkMonitor.getInstance()
			.isConnected() ) {
		reader.hideToolBar();
		reader.cancelAutoHide();
		reader.toolsBar
				.hidePopView();

		reader.detailController
				.showDetail( reader );
	}
	else {
		ToastUtil.showAppToastWithDuration(
				reader.getString( R.string.network_error_hint ),
				1 );
	}
	// This call sits outside the network check, so offline taps are counted too.
	PerformanceTracker.trackEvent(
			reader.context, "comic_reader_menu_detail" );
	NBSEventTraceEngine.onClickEventExit();
}
}
