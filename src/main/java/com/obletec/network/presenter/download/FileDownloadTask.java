package com.obletec.network.presenter.download;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.utils.DownloadTypes.DownloadAction;

/** FileDownloadPresenter under the name and starters that these callers use. */
public class FileDownloadTask extends FileDownloadPresenter {

    public FileDownloadTask(Handler handler, DownloadAction downloadType, String savePath, String suffix) {
        super(handler, downloadType, savePath, suffix);
    }

    /** Sends the request with the parameters (prepareRequest). */
    public void request(Bundle params) {
        prepareRequest(params);
    }

    public void start(Bundle params) {
        prepareRequest(params);
    }
}
