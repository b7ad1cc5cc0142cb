/*
 * Handles the server reply to the download-rate change sent by QualityDialogHelper. It first
 * closes the helper's timeout dialog, then branches on the result text. A result of 0 saves the
 * quality and, when online, confirms and runs the ready callback. A result of 7071 goes to the
 * error dialog with a retry. Results of -1, 9009 and 7015 restore the saved quality and show a
 * toast. Any other result only closes the dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

/** return from server. */
final class QualityRequestCallback extends RequestCallback {
    final QualityDialogHelper owner;
    /**
     * quality request callback.
     */
    QualityRequestCallback(QualityDialogHelper qualitydialoghelper) {
        owner = qualitydialoghelper;
    }

    @Override
    public final void onSuccess(int responseCode, String result, Object parsedData, Bundle extraData) {
        // String.valueOf turns a null result into the text "null", which matches none of the codes
        // below.
        String s = String.valueOf(result);
        owner.dismissDialog();
        if (s != null) {
            if (s.equals("0")) {
                // The chosen quality is committed to preferences before the network check, so it
                // stays saved even when offline.
                AppPreferences.setListenDownloadQuality(owner.quality);
                AppPreferences.commitEditor();
                // Offline, only the network hint shows and the ready callback does not run.
                if (!NetworkManager.getInstance().isConnected()) {
                    ToastUtil.showToast(owner.context, owner.context.getString(R.string.network_error_hint));
                } else {
                    ToastUtil.showToastWithDuration(owner.context, owner.context
                            .getString(R.string.settings_saveMofify_success), Toast.LENGTH_LONG);
                    if (owner.callback != null) {
                        owner.callback.onReady();
                    }
                }
            } else if (s.equalsIgnoreCase("7071")) {
                // A new error dialog is built only when dismissDialogs reports that nothing was
                // closed; its RetryListener can resend the same quality.
                if (!ErrorDialogManager.dismissDialogs(owner.context)) {
                    ErrorDialogManager errordialogmanager = new ErrorDialogManager(owner.context);
                    errordialogmanager.handleErrorStatus(s, new RetryListener(QualityRequestCallback.this));
                }
            } else if (s.equalsIgnoreCase("-1") || s.equalsIgnoreCase("9009") || "7015".equalsIgnoreCase(s)) {
                // quality is reset to the stored value, so a later retry resends the last saved
                // rate rather than the rejected one.
                owner.quality = AppPreferences.getListenDownloadQuality();
                if (!NetworkManager.getInstance().isConnected()) {
                    ToastUtil.showToast(owner.context, owner.context.getString(R.string.network_error_hint));
                } else {
                    ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.setting_saveModify_fialed), Toast.LENGTH_LONG);
                }
            }
        }
    }
}
