package com.obletec.bplusc.presenter;

import com.obletec.bplusc.presenter.usersetting.UploadSettingPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Uploads the user's settings (modifyUserInfo), as UploadSettingPresenter does.
 */
public class SettingPresenter extends UploadSettingPresenter {

    public SettingPresenter(RequestCallback callback) {
        super(callback);
    }
}
