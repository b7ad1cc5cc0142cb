/*
 * Login callback that loads comic content unless the reader is destroyed. Offline it shows a
 * network toast. With a null content URL it shows a configured string as a toast. Otherwise it
 * clears and reloads content that the menu controller's content view already holds, or else does a
 * first load.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class
	ContentLoadTask extends LoginCallback {
final ComicReaderWebp		reader;
ContentLoadTask ( ComicReaderWebp reader ) {
	this.reader = reader;
}
@Override
public final void execute () {
	if ( !reader.destroyed ) {
		if ( !NetworkMonitor.getInstance()
				.isConnected() ) {

			// Both toasts appear only while readerView is non-null.
			if ( reader.readerView != null) {
				ToastUtil
						.showAppToastWithDuration(
								reader.getString( R.string.network_error_hint ),
								1 );
			}

		}
		else if ( reader.contentUrl == null) {
			if ( reader.readerView != null) {
				ToastUtil
						.showAppToastWithDuration(
								AppConfig
										.getStringByName( "" ),
								0 );
			}
		}
		else {

			// A null menu controller counts as not loaded and takes the plain loadContent path.
			if ( reader.menuController != null
					&& reader.menuController.contentView
							.isLoaded() ) {
				reader.clearContent();
				reader.reloadContent();
			}
			else {
				reader.loadContent();
			}
		}
	}
}
}
