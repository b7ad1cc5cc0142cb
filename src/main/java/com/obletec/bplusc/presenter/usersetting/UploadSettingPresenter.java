package com.obletec.bplusc.presenter.usersetting;

import com.obletec.bplusc.presenter.social.ModifyUserInfo;
import com.obletec.utils.net.RequestCallback;

/**
 * Uploads the user's settings as named values of the user's details (modifyUserInfo).
 */
public class UploadSettingPresenter extends ModifyUserInfo {

    public UploadSettingPresenter(RequestCallback callback) {
        super(callback, null);
    }
}
