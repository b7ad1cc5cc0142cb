/*
 * Opens the Weibo share activity on tap when connected, carrying the dialog's current share
 * fields, and shows the network error toast otherwise. The click is recorded first; then the
 * dialog is dismissed and a BookReader host is told.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** sina微博 */
@NBSInstrumented
final class WeiboClickListener implements View.OnClickListener {
    WeiboClickListener(ShareDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.reportShareClick("weibo");
        if (NetworkMonitor.getInstance().isConnected()) {
            // Unlike the WeChat entries, no target or source flags are added; the intent carries
            // only buildShareIntent's extras.
            Intent intent =  owner.buildShareIntent(owner.context, ShareWeiboActivity.class);
            owner.context.startActivity(intent);
        }
        else {
            ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        owner.dismiss();
        // Runs after dismiss whether or not the share activity was started.
        if (owner.context instanceof BookReader) {
            BookReader bookReader = (BookReader) owner.context;
            bookReader.onShareDialogDismissed();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    final ShareDialog2 owner;
}
