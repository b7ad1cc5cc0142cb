/*
 * Request callback that routes login-related responses to the manager by request code, but only
 * while BasePresenter.mIsUseUIHandler is set. Code 16 goes to authentication handling and 127 to
 * tourist info. Codes 214, 215 and 217 go to bind-status handling tagged "2", "3" and "4". On
 * success the response object is passed through; on failure a string looked up by entry id is
 * used, or -1 for bind requests.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.appcore.AppConfig;

import android.os.Bundle;
import com.obletec.network.presenter.BasePresenter;
import com.obletec.utils.net.RequestCallback;

class NetworkResponseHandler extends RequestCallback {
    final MiguLoginManager manager;

    public void onSuccess(int code, String entryId, Object extra, Bundle params) {
        // When the flag is off, every response is dropped with no callback to the manager.
        if (BasePresenter.mIsUseUIHandler) {
            switch (code) {
                case 16:
                    MiguLoginManager.handleGetAuthenticate(this.manager, entryId, extra);
                    return;
                case 127:
                    MiguLoginManager.handleTouristInfo(this.manager, entryId, extra);
                    return;
                case 214:
                    MiguLoginManager.handleBindStatus(this.manager, "2", entryId, extra);
                    return;
                case 215:
                    MiguLoginManager.handleBindStatus(this.manager, "3", entryId, extra);
                    return;
                case 217:
                    MiguLoginManager.handleBindStatus(this.manager, "4", entryId, extra);
                    return;
                default:
                    return;
            }
        }
    }

    public void onFailure(int code, String entryId, Object extra, Bundle params) {
        // The superclass's failure handling runs first, whatever the flag says.
        super.onFailure(code, entryId, extra, params);
        if (BasePresenter.mIsUseUIHandler) {
            switch (code) {
                case 16:
                    MiguLoginManager.handleGetAuthenticate(this.manager, entryId, AppConfig.getStringByName(entryId));
                    return;
                case 127:
                    MiguLoginManager.handleTouristInfo(this.manager, entryId, AppConfig.getStringByName(entryId));
                    return;
                case 214:
                    // Bind failures pass -1 in place of a response object. For example, a failed
                    // 214 request calls handleBindStatus with "2" and -1.
                    MiguLoginManager.handleBindStatus(this.manager, "2", entryId, -1);
                    return;
                case 215:
                    MiguLoginManager.handleBindStatus(this.manager, "3", entryId, -1);
                    return;
                case 217:
                    MiguLoginManager.handleBindStatus(this.manager, "4", entryId, -1);
                    return;
                default:
                    return;
            }
        }
    }

    NetworkResponseHandler(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
