/*
 * Handles the download menu tap. It hides the tool bar and cancels auto-hide, and may rewrite the
 * reader's order type from the chapter description. When online it starts the download manager
 * screen with content id, order type, book name, charge mode, big logo and a fixed version extra;
 * offline it shows a network toast. The download-start statistic is recorded either way.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.fasciclemanagement.DownloadStatTracker;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
DownloadClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;

DownloadClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}
@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	reader.hideToolBar();
	reader.cancelAutoHide();

	// cartoonOrderType must be non-null, since equals is called on it. Only "0" with a non-null
	// chapter name is rewritten: description "1" (any case) gives "2", "2" gives "6", and any
	// other or null description keeps "0". For example, "0" with description "2" becomes "6". The
	// new value is stored on the reader, so later taps skip this block.
	if ( reader.cartoonOrderType
			.equals( "0" ) ) {
		if ( reader.chapterName != null ) {
			if ( reader.chapterDescription != null
					&& reader.chapterDescription
							.equalsIgnoreCase( "1" ) ) {
				reader.cartoonOrderType = "2";
			}
			else if ( reader.chapterDescription != null
					&& reader.chapterDescription
							.equalsIgnoreCase( "2" ) ) {
				reader.cartoonOrderType = "6";
			}
		}
	}

	if ( NetworkMonitor.getInstance()
			.isConnected() ) {
	// The receiving screen gets each value under exactly these string keys.
	final	Intent intent = new Intent(	reader.context,
				ComicDownloadManager.class );
		intent.putExtra(
				"CONTENT_ID_TAG", reader.contentId );
		intent.putExtra(
				"CONTENT_TYPE_TAG",
				reader.cartoonOrderType );
		intent.putExtra(
				"BOOK_NAME_TAG",
				reader.bookName );
		intent.putExtra(
				"CHARGE_MODE_TAG", reader.chargeMode);
		intent.putExtra(
				"BIG_LOGO_TAG", reader.bigLogo);
		intent.putExtra(
				"VERSION_CARTOON_TAG", "4.0");
		reader.context
				.startActivity( intent );
	}
	else {
		ToastUtil.showToastResource(
				reader.context, R.string.network_error_hint,
				0 );
	}
	DownloadStatTracker.trackDownloadStart( reader.context, "reader" );
	NBSEventTraceEngine.onClickEventExit();
}

}
