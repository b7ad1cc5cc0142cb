/*
 * Dispatches messages posted to PageView's handler, by their what code from 0 to 6, to PageView
 * methods on the handler's looper thread. Only code 6 carries data.
 */
package com.cyrolin.p2f.pageview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	final PageView viewer;

	MessageHandler(PageView pageView) {
		this.viewer = pageView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			viewer.displayPage();
			break;
		case 1:
			viewer.applyFrameZoom();
			break;
		case 2:
			PageView.access$5300(viewer);
			break;
		case 3:
			PageView.access$5400(viewer);
			break;
		case 4:
			PageView.access$5500(viewer);
			break;
		case 5:
			PageView.access$5600(viewer);
			break;
		case 6:
			Bundle data = message.getData();
			// Bundle.getInt returns 0 when the key is absent.
			int pageIndex = data.getInt("downloadPageIndex");
			PageView.access$5700(viewer, pageIndex);
		}
		super.handleMessage(message);
	}
}
