/*
 * Starts a client update check from an activity. When the network monitor reports a connection, it
 * shows a loading dialog that cannot be canceled, builds a fresh CheckUpdatePresenter wired to an
 * UpgradeResponseCallback, sends the request and clears the client-version red-dot preference.
 * Otherwise it shows a network-error toast. The dialog, activity and request fields are
 * package-visible because the response and retry callbacks read them to close the dialog, start
 * the upgrade screen or resend.
 */
package com.obletec.bplusc.upgrade;

import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.model.CheckUpdateRsp;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;

public final class UpgradeChecker {
    TimeoutDialogManager loadingDialog;
    CMActivity activity;
    CheckUpdatePresenter request;
    private RequestCallback callback;

    public UpgradeChecker(CMActivity activity) {
        this.callback = new UpgradeResponseCallback(this);
        this.activity = activity;
    }

    /**
     * Builds a new dialog on every call and replaces the field; the retry path calls this before
     * it resends.
     */
    final void showLoadingDialog() {
        this.loadingDialog = new TimeoutDialogManager(this.activity, false);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
    }

    /**
     * Returns false only when offline; then no request is sent and the preference is left as it
     * was.
     */
    public final boolean startUpdateCheck() {
        boolean started = true;
        if (NetworkMonitor.getInstance().isConnected()) {
            this.showLoadingDialog();
            this.request = new CheckUpdatePresenter(this.callback, CheckUpdateRsp.class);
            this.request.sendRequest(null);
            AppPreferences.setShowRedpointClientVersion(false);
        } else {
            ToastUtil.showToastWithDuration(this.activity, this.activity.getString(R.string.network_error_hint), 1);
            started = false;
        }
        return started;
    }
}
