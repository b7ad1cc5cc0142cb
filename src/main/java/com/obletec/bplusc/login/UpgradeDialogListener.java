/*
 * "Next time" button of the upgrade dialog. It logs a track event, then passes the click to the
 * owner's clickListener when one is set.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class UpgradeDialogListener implements CommonReaderDialog.DialogClickListener {
    final RelationAccountHelper owner;
    
    UpgradeDialogListener(final RelationAccountHelper owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final CommonReaderDialog commonReaderDialog) {
        RelationAccountHelper.trackEventOnCurrentActivity("upgrade_dialog_onClick_next_time");
        // The listener is read at click time, so a listener set after the dialog was shown is
        // still used.
        if (owner.clickListener != null) {
            owner.clickListener.onClick(commonReaderDialog);
        }
    }
}
