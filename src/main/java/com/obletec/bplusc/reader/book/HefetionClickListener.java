/*
 * Shares through ShareManager on tap. It records the click, then builds share parameters from the
 * dialog's fields and hands them to ShareManager when connected; otherwise it shows the network
 * error toast. It then dismisses the dialog and, when the host is a BookReader, tells the reader
 * the dialog is gone.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.share.HefetionShareParams;
import com.obletec.bplusc.reader.ui.share.ShareManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 河飞信 */
@NBSInstrumented
final class HefetionClickListener implements View.OnClickListener {
    HefetionClickListener(ShareDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Recorded whether or not the network is up, but reportShareClick only sends it for
        // BookReader hosts.
        owner.reportShareClick("hefetion");
        if (NetworkMonitor.getInstance().isConnected()) {
            // Three of the constructor's slots are passed as null; the rest are read from the
            // owner at the moment of the click.
            HefetionShareParams shareParams = new HefetionShareParams(owner.shareType,
                    owner.mType, owner.contentId, owner.chapterId, owner.rtid, owner.ppid, owner.std, owner.bookName, owner.shareText, owner.authorId,
                    owner.url, owner.extend, owner.fcode, null, owner.status, null, null);
            ShareManager shareManager = ShareManager.getInstance(owner.context);
            // No callback is passed, so the outcome of the share is not reported back here.
            shareManager.share(shareParams, null);
        } else {
            ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        owner.dismiss();
        // Only BookReader hosts are notified; any other host just sees the dialog close.
        if (owner.context instanceof BookReader) {
            BookReader bookReader = (BookReader) owner.context;
            bookReader.onShareDialogDismissed();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    final ShareDialog2 owner;
}
