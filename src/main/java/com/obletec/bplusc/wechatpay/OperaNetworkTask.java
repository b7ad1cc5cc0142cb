/*
 * Login callback for WeChatOperaActivity: execute shows the network-error toast only when
 * NetworkManager reports no connection, and onCancel finishes the activity only while its
 * loadingDialog field is set.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

final class OperaNetworkTask extends LoginCallback {
    final WeChatOperaActivity activity;

    OperaNetworkTask(WeChatOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        if (!NetworkManager.getInstance().isConnected()) {
            activity.showToast(activity.getResources().getString(R.string.network_error_hint));
        }
    }

    @Override
    public final void onCancel() {
        if (activity.loadingDialog != null) {
            activity.finish();
        }
    }
}
