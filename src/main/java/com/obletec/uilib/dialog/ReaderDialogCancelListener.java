/*
 * Cancel handler for ReaderDialogController's dialog: runs the controller's negativeAction if one
 * is set, then dismisses.
 */
package com.obletec.uilib.dialog;

final class ReaderDialogCancelListener implements CommonReaderDialog.DialogClickListener
{
    ReaderDialogCancelListener(ReaderDialogController controller)
    {
        this.controller = controller;
    }

    public final void onClick(CommonReaderDialog dialog1)
    {
        // The action is read at click time and runs before the dismiss.
        if (controller.negativeAction != null)
            controller.negativeAction.run();
        dialog1.dismiss();
    }

    final ReaderDialogController controller;
}
