/*
 * Listener for content downloads. When both the listener and the action are set, it reports each
 * result as a success, using the action's ordinal as the id and null as the third argument.
 */
package com.obletec.network.presenter.download;

import android.os.Bundle;

import com.obletec.network.queue.ResponseCallback;

final class PartDownloadCallback extends ResponseCallback {
	
	final PartDownloadPresenter outer;
	
	PartDownloadCallback (PartDownloadPresenter outer) {
		this.outer = outer;
	}
	
	@Override
    public final void onResult(String arg, Bundle b) {
        if (outer.listener != null && outer.callback != null) {
            outer.listener.onSuccess(outer.callback.ordinal(), arg, null, b);
        }
    }
}
