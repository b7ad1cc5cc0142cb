/*
 * Confirm handler for ReaderDialogController's dialog: runs the controller's positiveAction if one
 * is set, then dismisses.
 */
package com.obletec.uilib.dialog;

final class ReaderDialogConfirmListener implements CommonReaderDialog.DialogClickListener
{
    ReaderDialogConfirmListener(ReaderDialogController controller)
    {
        this.controller = controller;
    }

    public final void onClick(CommonReaderDialog dialog1)
    {
        // The action is read at click time and runs before the dismiss.
        if (controller.positiveAction != null)
            controller.positiveAction.run();
        dialog1.dismiss();
    }

    final ReaderDialogController controller;
}
