package com.obletec.bplusc.presenter;

import com.obletec.utils.net.RequestCallback;

/**
 * Saves the user's reminder settings (pushMsgRecord) when the settings are reset.
 */
public class RemindSettingPresenter extends PushMsgRecordPresenter {

    public RemindSettingPresenter(RequestCallback callback) {
        super(callback);
    }

    /** Drops the callback, so an answer that comes later is not delivered. */
    public void release() {
        destroy();
    }
}
