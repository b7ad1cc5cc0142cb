package com.obletec.network.presenter.download;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.utils.DownloadTypes.DownloadAction;

/** ImageDownloadPresenter under the name and starters that these callers use. */
public class ImageDownloadRequest extends ImageDownloadPresenter {

    public ImageDownloadRequest(Handler handler, DownloadAction downloadType) {
        super(handler, downloadType);
    }

    /** Sends the request with the parameters (prepareRequest). */
    public void request(Bundle params) {
        prepareRequest(params);
    }

    public void send(Bundle params) {
        prepareRequest(params);
    }

    public void sendRequest(Bundle params) {
        prepareRequest(params);
    }

    public void start(Bundle params) {
        prepareRequest(params);
    }

    public void startDownload(Bundle params) {
        prepareRequest(params);
    }
}
