package com.obletec.bplusc.presenter;

import com.obletec.utils.net.RequestCallback;

/**
 * Saves the user's reminder settings (pushMsgRecord): system, interaction, book update and
 * do-not-disturb.
 */
public class SetRemindPresenter extends PushMsgRecordPresenter {

    public SetRemindPresenter(RequestCallback callback) {
        super(callback);
    }
}
