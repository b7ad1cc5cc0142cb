/*
 * Handles the play button tap. If the device is offline and the static networkRequired flag is
 * set, it toasts and calls handleNetworkError. Otherwise, with the auto-play button state true, it
 * dismisses a showing guide popup, cancels auto-hide, marks the reader auto-playing, sets the
 * button state and starts auto-play.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
PlayButtonClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;

PlayButtonClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onClick ( View view ) {
	NBSEventTraceEngine.onClickEventEnter(view, this);
	// Both conditions must hold to block the tap; with networkRequired false, an offline tap still
	// reaches the play branch.
	if ( !NetworkMonitor.getInstance()
			.isConnected()
			&&  ComicReaderWebp.networkRequired) {

		ToastUtil.showAppToastWithDuration(
				reader.getString( R.string.network_error_hint ), 1 );

		reader.handleNetworkError();
	}
	else {
		// A false button state makes the tap do nothing beyond the instrumentation calls.
		if ( reader.displayView.autoPlayButtonState ) {

			// 开启了自动播放需要隐藏toast浮层
			if ( reader.menuController != null && reader.menuController.guidePopup != null
					&& reader.menuController.hasGuide() ) {
				if ( reader.menuController.guidePopup
						.isShowing() ) {
					reader.menuController.guidePopup
							.dismiss();
				}
			}

			reader.cancelAutoHide();
			reader.autoPlaying = true;

			if ( reader.displayView != null) {
				reader.displayView.setAutoPlayButtonState( true );
			}

			ComicReaderWebp.startAutoPlay();
		}
	}
	NBSEventTraceEngine.onClickEventExit();
}

}
