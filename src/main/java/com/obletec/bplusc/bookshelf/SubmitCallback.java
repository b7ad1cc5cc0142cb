package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;

/**
 * Answer to a change of the personal data (sex, birthday with its constellation, signature): once
 * the server has taken it, the changed field (updateField) is kept and shown.
 */
final class SubmitCallback extends RequestCallback {
    final PersonalDataActivity activity;

    SubmitCallback(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestType, String code, Object result, Bundle extras) {
        PersonalDataActivity.dismissProgressDialog(activity);
        if ("0".equals(code)) {
            if ("sex".equals(activity.updateField)) {
                UserAccount.setSex(activity.sexValue);
            } else if ("birthday".equals(activity.updateField)) {
                UserAccount.setBirthday(activity.birthday);
                UserAccount.setConstellName(activity.constellation);
            } else if ("signature".equals(activity.updateField)) {
                UserAccount.setSignature(activity.signature);
            }
            activity.refreshUserInfo();
        } else {
            String message = AppConfig.getStringByName(code);
            ToastUtils.showToast(activity, TextUtils.isEmpty(message)
                    ? activity.getString(com.obletec.web.R.string.network_error_hint) : message);
        }
    }

    @Override
    public final void onFailure(int requestType, String code, Object result, Bundle extras) {
        super.onFailure(requestType, code, result, extras);
        PersonalDataActivity.dismissProgressDialog(activity);
    }
}
