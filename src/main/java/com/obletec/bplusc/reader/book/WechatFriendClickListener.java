/*
 * Shares to a WeChat friend on tap. It records a "weixin" click, then, when connected, starts
 * WXEntryActivity with the dialog's share extras, the friend target, two source flags and the
 * orientation; offline it shows the network error toast. The dialog closes either way, and
 * BookReader hosts are not notified, unlike the Weibo, QR code and Hefetion entries.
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

/** 微信朋友 */
@NBSInstrumented
final class WechatFriendClickListener implements View.OnClickListener {
    /**
     * Shares to WeChat friends through WXEntryActivity, passing the same orientation flag as
     * the crowd share.
     */
    WechatFriendClickListener(ShareDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // message is built but not written anywhere
        new StringBuilder("mtype:").append(owner.mType);
        // Recorded before the connectivity check, so offline taps count too, though only
        // BookReader hosts send it.
        owner.reportShareClick("weixin");
        if (NetworkMonitor.getInstance().isConnected()) {
            // Extras are read from the owner at tap time, so they include any onShareInfoLoaded
            // update.
            Intent intent = owner.buildShareIntent(owner.context, WXEntryActivity.class);
            intent.putExtra(IntentKeys.fromBplusKey, true);
            // The friend target is what sets this intent apart from the crowd share.
            intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_FRIEND);
            intent.putExtra(IntentKeys.fromCKey, true);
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
