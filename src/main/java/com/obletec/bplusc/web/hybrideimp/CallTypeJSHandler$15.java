/*
 * Dialog confirm listener that starts the bundle download through DownloadContentController, saves
 * the not-prompt preference when the box is ticked, then dismisses the dialog.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.os.Bundle;
import android.widget.CheckBox;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;

class CallTypeJSHandler$15 
implements CommonReaderDialog.DialogClickListener
{
    final CallTypeJSHandler handler;
    final CMActivity mContext;
    final Bundle bundle;
    final CheckBox box;

    CallTypeJSHandler$15(CallTypeJSHandler callTypeJSHandler, CMActivity cMActivity, Bundle bundle, CheckBox checkBox) {
        super();
        this.handler = callTypeJSHandler;
        this.mContext = cMActivity;
        this.bundle = bundle;
        this.box = checkBox;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        DownloadContentController.getInstance(this.mContext).startDownload(this.bundle);
        // An unticked box leads to no saveNotPrompt call at all; the download has already started
        // either way.
        if (this.box.isChecked()) {
            this.handler.saveNotPrompt(true);
        }
        dialog.dismiss();
    }

}
