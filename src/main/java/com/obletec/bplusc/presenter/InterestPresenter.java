package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * Saves the reading interests the user picked (updatePreference, "interestSelection").
 */
public class InterestPresenter extends UpdatePreferencePresenter {

    public InterestPresenter(RequestCallback callback) {
        super(callback);
    }

    public void request(Bundle params) {
        sendRequest(params);
    }
}
