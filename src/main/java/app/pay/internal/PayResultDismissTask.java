package app.pay.internal;

import android.app.Activity;

import com.cmcc.migupaysdk.activity.BaseActivity;

import java.util.TimerTask;

final class PayResultDismissTask
  extends TimerTask
{
  private PayResultToastDialog dialog;
  
  PayResultDismissTask(PayResultToastDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void run()
  {
    // The payment call's callback (AppConfig.payCallback) receives the result and, when context
    // is a BaseActivity, closeAll runs. Otherwise PayResultLauncher sends it. context must be an
    // Activity for the cast.
    this.dialog.timer = null;
    this.dialog.dismiss();
    if (AppConfig.getInstance().payCallback != null)
    {
      AppConfig.getInstance().payCallback.payCallback(this.dialog.toResult);
      if (((Activity) this.dialog.context instanceof BaseActivity)) {
        BaseActivity.finishAll();
      }
    }
    else
    {
      PayResultLauncher.getInstance();
      PayResultLauncher.sendPayResult(this.dialog.context, this.dialog.toResult);
    }
  }
}
