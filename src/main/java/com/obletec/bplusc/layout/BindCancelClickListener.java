/*
 * Handles a cancel click on a CommonReaderDialog for RelationAccountBindActivity by recording the
 * click and, 500 ms later, reopening the soft keyboard on the phone field.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class BindCancelClickListener implements CommonReaderDialog.DialogClickListener {
    final RelationAccountBindActivity activity;
    
    BindCancelClickListener(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        this.activity.trackClick("upgrade_dialog_onClick_cancel");
        // The delayed task runs on the Looper of the thread that handles the click.
        new Handler().postDelayed(new BindCancelDelayedRunnable(this), 500L);
    }
}
