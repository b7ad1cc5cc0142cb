/*
 * Ends RelationAccountBindActivity on a dialog button click; unlike
 * BindUpgradeSuccessClickListener, it neither records the click nor sets a result.
 */
package com.obletec.bplusc.layout;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class BindFinishClickListener implements CommonReaderDialog.DialogClickListener {
    final RelationAccountBindActivity activity;
    
    BindFinishClickListener(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        this.activity.finish();
    }
}
