/*
 * Click handler for the delete row of DeleteDialog. It logs the long-press delete event, closes
 * the dialog and opens the delete confirmation.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DeleteClickListener2
  implements View.OnClickListener
{
  final DeleteDialog dialog;

  DeleteClickListener2(DeleteDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    DeleteDialog.trackEvent(this.dialog, "bs_longPC_delete", "");
    // The dialog is dismissed before the confirmation is built, so only the confirmation remains
    // on screen.
    this.dialog.dismiss();
    DeleteDialog.showDeleteConfirmDialog(this.dialog);
    NBSEventTraceEngine.onClickEventExit();
  }
}
