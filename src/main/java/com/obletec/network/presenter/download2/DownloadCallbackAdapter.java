/*
 * Listener set as DownloadPresenter's networkRequest; it keeps the presenter, but its
 * deliverResult does nothing with any key or bundle.
 */
package com.obletec.network.presenter.download2;

import android.os.Bundle;

import com.obletec.network.download.listener.DownloadListener2;

final class DownloadCallbackAdapter implements DownloadListener2 {
    final DownloadPresenter presenter;

    DownloadCallbackAdapter(DownloadPresenter downloadPresenter) {
        this.presenter = downloadPresenter;
    }

	@Override
	public final void deliverResult(String key, Bundle data) {
	}
}
