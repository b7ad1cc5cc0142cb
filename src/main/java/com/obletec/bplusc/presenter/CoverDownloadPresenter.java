package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Downloads a book's cover ("url" of the bundle); the handler hears when it is there, with the
 * cover's address.
 */
public class CoverDownloadPresenter extends ImageDownloadPresenter {

    public CoverDownloadPresenter(Handler handler, String url) {
        super(handler, url);
    }

    public void request(Bundle params) {
        prepareRequest(params);
    }
}
