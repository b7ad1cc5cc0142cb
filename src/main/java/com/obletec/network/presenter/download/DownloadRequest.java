package com.obletec.network.presenter.download;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.utils.DownloadTypes.DownloadAction;

/** PluginDownloadPresenter under the name and starters that these callers use. */
public class DownloadRequest extends PluginDownloadPresenter {

    public DownloadRequest(Handler handler, DownloadAction downloadType) {
        super(handler, downloadType);
    }

    /** Sends the request with the parameters (prepareRequest). */
    public void execute(Bundle params) {
        prepareRequest(params);
    }

    public void start(Bundle params) {
        prepareRequest(params);
    }
}
