package com.obletec.bplusc.presenter.personal;

import com.obletec.bplusc.presenter.social.ModifyUserInfo;
import com.obletec.mypage.net.model.ModifyUserInfoRsp;
import com.obletec.utils.net.RequestCallback;

/**
 * Submits the user's changed details (modifyUserInfo): the names and values of the fields.
 */
public class SubmitRequest extends ModifyUserInfo {

    public SubmitRequest(RequestCallback callback) {
        super(callback, ModifyUserInfoRsp.class);
    }
}
