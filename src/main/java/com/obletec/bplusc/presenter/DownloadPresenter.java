package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * Starts, pauses or deletes downloads through the download content service: the action picks the
 * request, the bundle carries the item ("downloadData") or the content to fetch.
 */
public class DownloadPresenter {

    private final com.obletec.network.presenter.download2.DownloadPresenter presenter;

    public DownloadPresenter(DownloadAction action) {
        presenter = new com.obletec.network.presenter.download2.DownloadPresenter(
                AppConfig.getContext(), action);
    }

    /** Downloads a fascicle; the handler hears how it went. */
    public DownloadPresenter(Handler handler) {
        presenter = new com.obletec.network.presenter.download2.DownloadPresenter(
                AppConfig.getContext(), handler, DownloadAction.DOWNLOAD_START_FASCICLE);
    }

    public void sendRequest(Bundle params) {
        presenter.prepareRequest(params);
    }

    public void request(Bundle params) {
        presenter.prepareRequest(params);
    }

    public void execute(Bundle params) {
        presenter.prepareRequest(params);
    }
}
