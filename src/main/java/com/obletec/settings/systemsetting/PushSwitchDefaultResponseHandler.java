/*
 * Handles the response to request code 154. It dismisses the page's quality dialog, then on
 * response code "0" resets the schedule settings and shows the back-to-default success toast; any
 * other response code shows the failure toast. Other request codes are ignored. On failure it runs
 * the base handling, dismisses the dialog and shows the failure toast.
 */
package com.obletec.settings.systemsetting;

import android.os.Bundle;

import com.obletec.settings.R;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

final class PushSwitchDefaultResponseHandler extends RequestCallback {
    final SystemSettingPage page;

    PushSwitchDefaultResponseHandler(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onSuccess(int reqCode, String responseCode, Object obj, Bundle bundle) {
        switch (reqCode) {
            case 154:
                this.page.dismissQualityDialog();
                // The literal is compared first, so a null response code counts as a failure
                // instead of throwing.
                if ("0".equals(responseCode)) {
                    SystemSettingPage.resetScheduleSettings();
                    ToastUtil.showToast(this.page.getApplicationContext(), this.page.getString(R.string.settingPref_backto_default_success));
                    return;
                }
                ToastUtil.showToast(this.page.getApplicationContext(), this.page.getString(R.string.push_switch_default_fialed));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onFailure(int reqCode, String responseCode, Object obj, Bundle bundle) {
        // Unlike onSuccess, this path does not check the request code, so every failure dismisses
        // the dialog and shows the toast.
        super.onFailure(reqCode, responseCode, obj, bundle);
        this.page.dismissQualityDialog();
        ToastUtil.showToast(this.page.getApplicationContext(), this.page.getString(R.string.push_switch_default_fialed));
    }
}
