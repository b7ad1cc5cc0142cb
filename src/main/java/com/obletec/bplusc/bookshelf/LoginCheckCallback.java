/*
 * Login callback for the wallet page: after login it only warns when there is no network, and a
 * cancelled login closes the wallet page unless the page's context is null.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * 登录回调。
 */
final class LoginCheckCallback extends LoginCallback {
    final MyWalletPage page;

    LoginCheckCallback(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void execute() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(page.context,
                page.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void onCancel() {
        if (page.context != null) {
            page.finish();
        }
    }
}
