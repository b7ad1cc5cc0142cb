/*
 * Handles the reply to a user-info save. The progress dialog is dismissed first, and then the
 * result code picks the outcome. "0" passes pendingValue and the data to onInfoSaved. Other listed
 * codes show fixed toasts, and any other code shows the text that AppConfig maps to it.
 */
package com.obletec.bplusc.personal;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

final class PersonalInfoSuccessCallback extends RequestCallback {
    final PersonalInfoBaseActivity activity;

    PersonalInfoSuccessCallback(PersonalInfoBaseActivity personalInfoBaseActivity) {
        this.activity = personalInfoBaseActivity;
    }

    @Override
    public final void onSuccess(int transactionNumber, String resultCode, Object data, Bundle options) {
        this.activity.dismissProgress();
        // A null code only dismisses the dialog.
        if (resultCode != null) {
            if (resultCode.equals("0")) {
                this.activity.onInfoSaved(this.activity.pendingValue, data);
            } else if (resultCode.equalsIgnoreCase("7071")) {
                ToastUtil.showToast(this.activity, this.activity.getString(R.string.network_error_hint));
            } else if (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("9009")) {
                if (NetworkMonitor.getInstance().isConnected()) {
                    ToastUtil.showToastWithDuration(this.activity, this.activity.getString(R.string.setting_saveModify_fialed), 1);
                } else {
                    ToastUtil.showToast(this.activity, this.activity.getString(R.string.network_error_hint));
                }
            } else if (resultCode.equalsIgnoreCase("4101")) {
                // 4101 shows the nickname rule message.
                ToastUtil.showToast(this.activity, this.activity.getString(R.string.nickname_not_follow_rule));
            } else {
                ToastUtil.showToastWithDuration(this.activity, AppConfig.getStringByName(resultCode), 1);
            }
        }
    }
}
