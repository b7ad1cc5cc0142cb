package com.obletec.bplusc.reader.stealbook;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

/**
 * The answer to the location upload: "0" stores the day of the upload (checkAndUpload uploads
 * again only on another day); -1 and 7071 offer a retry; any other code leaves the flag unset.
 */
final class StealBookResponseHandler extends RequestCallback {

    @Override
    public final void onSuccess(int requestType, String code, Object result, Bundle bundle) {
        if ("0".equals(code)) {
            AppPreferences.setLoginDay(LocationUploader.getTimestamp());
            AppPreferences.setUploadLocationSuccess(true);
        } else {
            AppPreferences.setUploadLocationSuccess(false);
            if ("-1".equals(code) || "7071".equals(code)) {
                LocationUploader.showErrorDialog(code);
            }
        }
        AppPreferences.commitEditor();
    }

    @Override
    public final void onFailure(int requestType, String code, Object result, Bundle bundle) {
        super.onFailure(requestType, code, result, bundle);
        AppPreferences.setUploadLocationSuccess(false);
        AppPreferences.commitEditor();
        if ("-1".equals(code) || "7071".equals(code)) {
            LocationUploader.showErrorDialog(code);
        }
    }
}
