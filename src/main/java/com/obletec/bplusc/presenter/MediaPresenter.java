package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.content.TerminalMediaCapacityPresenter;
import com.obletec.bplusc.presenter.model.magazine.AdapterTerminalMediaCapacityResponse;

/**
 * Asks which media addresses suit the rates the terminal can play
 * (adapterTerminalMediaCapacity). The answer, an AdapterTerminalMediaCapacityResponse, reaches
 * the handler as message 106 (see HandlerResultCallback).
 */
public class MediaPresenter extends TerminalMediaCapacityPresenter {

    public MediaPresenter(Handler handler) {
        super(new HandlerResultCallback(handler), AdapterTerminalMediaCapacityResponse.class);
    }

    public void request(Bundle params) {
        sendRequest(params);
    }

    public void release() {
        destroy();
    }
}
