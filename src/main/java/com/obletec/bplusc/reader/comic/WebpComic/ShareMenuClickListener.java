/*
 * Handles the menu share tap. It logs the same share event as ShareClickListener, closes the
 * pop-up, then opens the share dialog when online or shows a long network-error toast when
 * offline.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
	ShareMenuClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;
ShareMenuClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	reader.startTrackOnEvent( "comi_more_share", "" );
	// Closing the pop-up before the network check means it also closes on the offline path, unlike
	// in ShareClickListener.
	reader.toolsBar
			.hidePopView();

	if ( NetworkMonitor.getInstance()
			.isConnected() ) {
		reader.toolsBar
				.hidePopView();
		ComicReaderWebp.showShareDialog(reader);
	}
	else {
		ToastUtil.showToastWithDuration(
				reader.context,
				reader.getString( R.string.network_error_hint ),
				Toast.LENGTH_LONG );
	}
	NBSEventTraceEngine.onClickEventExit();
}
	}
