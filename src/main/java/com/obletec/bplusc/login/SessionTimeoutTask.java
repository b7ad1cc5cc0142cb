/*
 * Shows the session-timeout tip as a long toast through the app-level toast helper.
 */
package com.obletec.bplusc.login;

import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.renvilia.reader.ui.R;

//登录超时提示
final class SessionTimeoutTask implements Runnable {
    final MiguLoginManager owner;

    SessionTimeoutTask(MiguLoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ToastUtil.showAppToastResource(R.string.session_time_out_tip, Toast.LENGTH_LONG);
    }
}
