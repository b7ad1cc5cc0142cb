/*
 * Receives the network result for an APK download, takes the download content stored in the bundle
 * under "download", and passes its download data to the presenter, which saves and broadcasts it.
 */
package com.obletec.network.presenter.download;

import android.os.Bundle;

import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.network.queue.ResponseCallback;

final class ApkDownloadCallback extends ResponseCallback {
	
	final ApkDownloadPresenter outer;
	
	ApkDownloadCallback (ApkDownloadPresenter outer) {
		this.outer = outer;
	}
	
    @Override
    public final void onResult(String arg, Bundle b) {
    	downloadContent content = (downloadContent) b.getSerializable("download");
    	outer.reportDownloadData(content.getmDownloadData());
    }
}
