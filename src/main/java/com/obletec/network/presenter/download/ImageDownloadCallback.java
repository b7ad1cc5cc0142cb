/*
 * Listener for image downloads. When BasePresenter.mIsUseUIHandler is false it clears the
 * presenter's handler, so no result is posted. Otherwise it passes each result to sendResult.
 */
package com.obletec.network.presenter.download;

import android.os.Bundle;

import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.presenter.BasePresenter;

final class ImageDownloadCallback implements DownloadListener2 {
	
	final ImageDownloadPresenter outer;
	
	ImageDownloadCallback (ImageDownloadPresenter outer) {
		this.outer = outer;
	}
	
    @Override
    public final void deliverResult(String arg, Bundle b) {
        if (BasePresenter.mIsUseUIHandler == false) {
        	outer.handler = null;
        } else {
        	outer.sendResult(arg, b);
        }
    }
}
