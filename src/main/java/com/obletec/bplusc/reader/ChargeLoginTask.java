/*
 * Login callback for the charge page. execute runs once login completes and leads into
 * sendChargeRequest, while onCancel closes the page.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;

/**
 * 登录后的请求对象
 */
final class ChargeLoginTask extends LoginCallback {
    final ProductChargeActivity activity;

    ChargeLoginTask(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // With no network, the user sees a short toast and the activity sets result code 3 and
        // finishes.
        if (!NetworkMonitor.getInstance().isConnected()) {
            Toast.makeText(this.activity, AppConfig.getStringByName(""),
                    Toast.LENGTH_SHORT).show();
            this.activity.setResult(3);
            this.activity.finish();
        }

        this.activity.sendChargeRequest();
    }

    @Override
    public final void onCancel() {
        // Cancelling login ends the page with the same result code 3 as the offline case, so the
        // caller sees one code for both.
        this.activity.setResult(3);
        this.activity.finish();
    }
}
