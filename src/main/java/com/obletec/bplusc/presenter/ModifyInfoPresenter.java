package com.obletec.bplusc.presenter;

import android.os.Handler;

import com.obletec.bplusc.presenter.social.ModifyUserInfo;

/**
 * Saves changed details of the user (modifyUserInfo): the names and values of the fields.
 * The answer reaches the handler with the request id of modifyUserInfo (see
 * HandlerResultCallback).
 */
public class ModifyInfoPresenter extends ModifyUserInfo {

    public ModifyInfoPresenter(Handler handler) {
        super(new HandlerResultCallback(handler), null);
    }
}
