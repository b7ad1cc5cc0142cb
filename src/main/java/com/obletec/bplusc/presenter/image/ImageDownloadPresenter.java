package com.obletec.bplusc.presenter.image;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.utils.DownloadTypes;

/**
 * Downloads an image ("url" of the bundle); the handler hears when it is there.
 */
public class ImageDownloadPresenter extends com.obletec.bplusc.presenter.ImageDownloadPresenter {

    public ImageDownloadPresenter(Handler handler, DownloadTypes.DownloadAction action) {
        super(handler, action);
    }

    public void request(Bundle params) {
        prepareRequest(params);
    }
}
