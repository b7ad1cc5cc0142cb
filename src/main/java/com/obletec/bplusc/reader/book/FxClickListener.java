/*
 * Handles a tap on the extra share entry. It records an analytics event first. When the network is
 * connected, it starts the share activity with the dialog's current share fields and reports a
 * share with code "08". Offline, it shows the network error toast instead. The dialog closes in
 * both cases.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.share.ShareToFXActivity;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FxClickListener implements View.OnClickListener {
    FxClickListener(ShareDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Recorded before the connectivity check, so offline taps are counted too; unlike most
        // entries it does not go through reportShareClick.
        PerformanceTracker.trackEvent(owner.context, "sharelistdialog_share_type_more_click");
        if (NetworkMonitor.getInstance().isConnected()) {
            // buildShareIntent reads the owner's fields at click time, so values changed by
            // onShareInfoLoaded are included.
            Intent intent = owner.buildShareIntent(owner.context, ShareToFXActivity.class);
            UserBehaviorEvents.reportShare(owner.context, owner.contentId, "08");
            owner.context.startActivity(intent);
        } else {
            ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        owner.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    final ShareDialog2 owner;
}
