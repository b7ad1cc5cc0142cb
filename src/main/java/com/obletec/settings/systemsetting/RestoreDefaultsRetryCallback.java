/*
 * Answers the disconnect dialog opened by RestoreDefaultsResponseHandler. With backLogin true, it
 * shows the quality dialog and uploads the quality rate again. Otherwise it shows a network error
 * toast, unless MainRouter reports that re-authentication failed.
 */
package com.obletec.settings.systemsetting;

import android.widget.Toast;

import com.obletec.settings.R;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ResendListener;

final class RestoreDefaultsRetryCallback implements ResendListener {
    final RestoreDefaultsResponseHandler handler;

    RestoreDefaultsRetryCallback(RestoreDefaultsResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void resendRequest(boolean backLogin) {
        if (backLogin) {
            this.handler.page.showQualityDialog();
            this.handler.page.uploadQualityRate();
        } else if (!MainRouter.isReAuthFail(this.handler.page)) {
            Toast.makeText(this.handler.page.getApplicationContext(), R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
