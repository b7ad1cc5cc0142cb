/*
 * Shares to the WeChat moments feed on tap. It records a "friend" click, then, when connected,
 * starts WXEntryActivity with the dialog's share extras plus the crowd target, two source flags
 * and the orientation flag; offline it shows the network error toast. The dialog is dismissed
 * either way.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.utils.IntentKeys;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.wxapi.WXEntryActivity;

/** 微信朋友圈 */
@NBSInstrumented
final class WechatCrowdClickListener implements View.OnClickListener {
    WechatCrowdClickListener(ShareDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.reportShareClick("friend");
        if (NetworkMonitor.getInstance().isConnected()) {
            Intent intent = owner.buildShareIntent(owner.context, WXEntryActivity.class);
            intent.putExtra(IntentKeys.fromBplusKey, true);
            // This target extra and the recorded click name are all that differ from the WeChat
            // friend listener.
            intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_CROWD);
            intent.putExtra(IntentKeys.fromCKey, true);
            // Comes from setOrientation and is false unless it was set.
            intent.putExtra("orientation", owner.orientation);
            owner.context.startActivity(intent);
        } else {
            ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        owner.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    final ShareDialog2 owner;
}
