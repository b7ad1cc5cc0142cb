/*
 * Handles a failed third-party token request. It shows a long toast chosen by the result code,
 * cancels the pending local login, and writes a log entry when the track log exists.
 */
package com.obletec.bplusc.login;

import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.web.R;

final class AuthFailureTask implements Runnable {
    final MiguLoginManager owner;
    final int resultCode;

    AuthFailureTask(MiguLoginManager owner, int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        // Code 102304 uses the wx_is_not_installed text. Code 102301 passes the code as the format
        // argument of the cancel text. Any other code, for example 500, is formatted into the
        // failure text.
        ToastUtil.showAppToastWithDuration(102304 == resultCode ? AppConfig.getContext().getResources().getString(R.string.wx_is_not_installed)
                : 102301 == resultCode ? String.format(AppConfig.getContext().getResources().getString(R.string.tp_sdk_authenticate_cancel), resultCode)
                : String.format(AppConfig.getContext().getResources().getString(R.string.tp_sdk_authenticate_fail), resultCode), Toast.LENGTH_LONG);
        LocalLoginUtil.getInstanceCompat().cancelLogin();
        if (CMTrackLog.getInstance() != null) {
            CMTrackLog.getInstance().logMessage(
                    ReturnCodes.code02 + (ReturnCodes.rangeStart1 + 26),
                    "MiguSDKLogin.onTPSDKAuthenticateGetTokenComplete() entered sdk get token fail. resultCode=" + resultCode);
        }
    }
}
