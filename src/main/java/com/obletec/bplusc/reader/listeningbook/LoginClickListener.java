/*
 * Starts the login flow when the view is tapped, using the activity's loginCallback. When offline
 * it shows a long network error toast instead.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

/**
 * 登录监听
 */
final class LoginClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    LoginClickListener(ListeningBookActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Taps are ignored while a login is already in progress.
        if (!activity.isLoggingIn) {
            if (NetworkManager.getInstance().isConnected()) {
                LoginManager.requireLogin(activity, activity.loginCallback);
            } else {
                ToastUtil.showToastWithDuration(activity.context,
                    activity.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
            }
        }
    }
}
