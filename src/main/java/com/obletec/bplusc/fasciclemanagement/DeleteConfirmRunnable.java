/*
 * Positive action of the delete confirmation; when run it calls onDeleteConfirmed on the owning
 * DeleteDialog's callback.
 */
package com.obletec.bplusc.fasciclemanagement;

final class DeleteConfirmRunnable
  implements Runnable
{
  final DeleteDialog dialog;

  DeleteConfirmRunnable(DeleteDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void run()
  {
    this.dialog.callback.onDeleteConfirmed();
  }
}
