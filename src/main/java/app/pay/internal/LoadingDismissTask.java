/*
 * Timer task for TimedLoadingDialog: clears the dialog's timer, dismisses it, then calls its
 * callback if one was given.
 */
package app.pay.internal;

import java.util.TimerTask;

final class LoadingDismissTask
  extends TimerTask
{
  private TimedLoadingDialog dialog;
  
  LoadingDismissTask(TimedLoadingDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void run()
  {
    this.dialog.timer = null;
    this.dialog.dismiss();
    if (this.dialog.callback != null) {
      this.dialog.callback.callback();
    }
  }
}
