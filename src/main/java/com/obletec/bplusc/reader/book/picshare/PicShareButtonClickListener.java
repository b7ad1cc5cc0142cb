/*
 * Routes taps on the picture-share dialog's confirm and cancel buttons, told apart by the
 * ReaderAction each view carries as its tag. Confirm rebuilds the off-screen preview card, creates
 * the share list dialog on first use, shows it and logs the share way and color. Cancel only
 * dismisses. All state lives in the owning PicShareDialog's package-private fields.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

/**
 * Handle button click listener.
 *
 */
@NBSInstrumented
final class PicShareButtonClickListener implements View.OnClickListener
{
    final PicShareDialog dialog;
    PicShareButtonClickListener(PicShareDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // onCreate tags each button with a ReaderAction, and the switch depends on that tag being
        // present.
        ReaderAction action = (ReaderAction)v.getTag();
        switch (action)
        {
            case PICSHARECONFIRM:
            {
                // Rebuilt on every confirm so the preview matches the current theme and QR bitmap,
                // which getShareBitmap and the save methods capture.
                dialog.createPreviewView();
                // share
                if (dialog.confirmDialog == null)
                {
                    // create share dialog
                    dialog.confirmDialog = new ShareListDialog(dialog.context, "13", dialog.bookId);

                    // share text
                    dialog.confirmDialog.setSinaShareText(dialog.getShareText());
                }
                // The share dialog is created once and then reused, so its text is the one
                // computed on the first confirm.
                dialog.confirmDialog.show();
                
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("way", dialog.shareWay);
                map.put("color", dialog.color);
                PerformanceTracker.trackEventWithParams(dialog.context, "pic_share_state", map);
                break;
            }
            case PICSHARECANCEL:
            {
                dialog.dismiss();
                break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
