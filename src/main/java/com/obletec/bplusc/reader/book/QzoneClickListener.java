/*
 * Same flow as the QQ entry but bound to the Qzone row, whose tag onCreate sets to 6. Connected
 * taps start the QQ share activity with that target, offline taps show the network error toast,
 * and the dialog closes in both cases.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.share.TencentQQShareActivity;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** Qzone */
@NBSInstrumented
final class QzoneClickListener implements View.OnClickListener {
    QzoneClickListener(ShareDialog2 owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.network_error_hint),  Toast.LENGTH_LONG);
        }
        else {
            int extraInfo = (Integer)v.getTag();// 5: QQ好友分享; 6: QQ空间分享
            // With target 6, startShareActivity records the qqZone click and passes "6" as the
            // share target string in ShareParams.
            owner.startShareActivity(owner.context, TencentQQShareActivity.class, extraInfo);
        }
        owner.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
    final ShareDialog2 owner;
}
