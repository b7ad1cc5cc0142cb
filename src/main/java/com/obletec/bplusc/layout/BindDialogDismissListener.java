/*
 * Closes RelationAccountBindActivity when the dialog button it is attached to is clicked, without
 * setting a result or recording the click.
 */
package com.obletec.bplusc.layout;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class BindDialogDismissListener implements CommonReaderDialog.DialogClickListener {
    final RelationAccountBindActivity activity;
    
    BindDialogDismissListener(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        this.activity.finish();
    }
}
