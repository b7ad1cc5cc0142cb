/*
 * Opens the QR code share screen on tap, with no connectivity check. It records the click, reports
 * a share with code "07", starts the activity with the dialog's current fields, then dismisses the
 * dialog and notifies a BookReader host.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity;
import com.obletec.reader.BookReader;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 二维码 */
@NBSInstrumented
final class QrCodeClickListener implements View.OnClickListener {
    QrCodeClickListener(ShareDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.reportShareClick("qrCode");
        // Code "07" is reported before the activity starts, on every tap.
        UserBehaviorEvents.reportShare(owner.context, owner.contentId, "07");
        Intent intent = owner.buildShareIntent(owner.context, ShareQRCodeActivity.class);
        owner.context.startActivity(intent);
        owner.dismiss();
        // Only BookReader hosts are notified; comic readers and other hosts just see the dialog
        // close.
        if (owner.context instanceof BookReader) {
            BookReader bookReader = (BookReader) owner.context;
            bookReader.onShareDialogDismissed();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    final ShareDialog2 owner;
}
