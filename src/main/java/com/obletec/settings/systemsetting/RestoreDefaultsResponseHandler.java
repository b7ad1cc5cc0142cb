package com.obletec.settings.systemsetting;

import android.os.Bundle;

import com.obletec.settings.R;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

/**
 * Applies the server's answer to a quality request. It dismisses the quality dialog and then
 * branches on the error code. "0" keeps qualityCode, updates the icon and label, saves the code
 * and shows a toast. "7071" opens the disconnect dialog with a retry callback. "-1", "9009" or
 * "7015" revert qualityCode to the stored value. Afterwards, the result label is refreshed from
 * qualityOptions.
 */
final class RestoreDefaultsResponseHandler extends RequestCallback {
    final SystemSettingPage page;

    RestoreDefaultsResponseHandler(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onSuccess(int requestCode, String errno, Object data, Bundle bundle) {
        // String.valueOf turns a null code into the text "null", which matches no branch and goes
        // straight to the label refresh.
        String result = String.valueOf(errno);
        this.page.dismissQualityDialog();
        if (result != null) {
            if (result.equals("0")) {
                // The index from updateQualityIcon selects the label in qualityOptions; without an
                // options list, nothing is saved or shown even when the code is "0".
                int index = this.page.updateQualityIcon(this.page.qualityCode);
                if (this.page.qualityOptions != null) {
                    this.page.qualityText = this.page.qualityOptions.get(index);
                    AppPreferences.setListenDownloadQuality(this.page.qualityCode);
                    AppPreferences.commitEditor();
                    // dialogShowing chooses the message: the back-to-default toast when it is set,
                    // otherwise the save-modified toast with duration argument 1.
                    if (this.page.dialogShowing) {
                        ToastUtil.showToast(this.page.getApplicationContext(), this.page.getString(R.string.settingPref_backto_default_success));
                    } else {
                        ToastUtil.showToastWithDuration(this.page.getApplicationContext(), this.page.getString(R.string.settings_saveMofify_success), 1);
                    }
                }
            } else if (result.equalsIgnoreCase("7071")) {
                // The retry callback gets this handler so a resend can reach the same page.
                MainRouter.showDisconnectDialog(this.page, result, new RestoreDefaultsRetryCallback(this));
            } else if (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("9009") || "7015".equalsIgnoreCase(result)) {
                // The request failed, so fall back to the stored quality
                this.page.qualityCode = AppPreferences.getListenDownloadQuality();
                // qualityCode already holds the stored value, so the icon and label show the saved
                // quality, not the chosen one, and nothing is written back.
                int index = this.page.updateQualityIcon(this.page.qualityCode);
                if (this.page.qualityOptions != null) {
                    this.page.qualityText = this.page.qualityOptions.get(index);
                    if (this.page.dialogShowing) {
                        try {
                            // The toast appears only if the reverted label contains the code as
                            // text, for example a label containing "64" when qualityCode is 64;
                            // the catch covers this check and the toast.
                            if (this.page.qualityText.contains(String.valueOf(this.page.qualityCode))) {
                                ToastUtil.showToast(this.page.getApplicationContext(), this.page.getString(R.string.settingPref_backto_default_success));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Runs after every branch, including unmatched codes, and recomputes the index from the
        // current qualityCode; the text is set only when the option at that index is non-null.
        if (this.page.qualityText != null && this.page.qualityOptions != null) {
            int index = this.page.updateQualityIcon(this.page.qualityCode);
            String text = this.page.qualityOptions.get(index);
            if (text != null) {
                this.page.qualityResultText.setText(text);
            }
        }
    }
}
