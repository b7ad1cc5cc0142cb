/*
 * A centered, non-cancelable message dialog that closes itself: onCreate shows message and
 * schedules LoadingDismissTask for 2000 ms later, which clears timer, dismisses and runs callback
 * when it is non-null.
 */
package app.pay.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.util.ResourceUtil;

import java.util.Timer;

public final class TimedLoadingDialog
  extends Dialog
{
  /**
   * Package-visible for LoadingDismissTask; null means nothing runs after dismissal.
   */
  ICallBack callback;
  private Context context;
  private String message;
  /**
   * Set in onCreate and cleared by LoadingDismissTask when it fires.
   */
  Timer timer;
  
  public TimedLoadingDialog(Context context, String message, ICallBack callback)
  {
    super(context, ResourceUtil.getStyleId(context, "loading_dialog"));
    this.context = context;
    this.message = message;
    this.callback = callback;
  }
  
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourceUtil.getLayoutId(this.context, "sso_toast"));
    getWindow().setBackgroundDrawableResource(17170445);
    Window window = getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.gravity = Gravity.CENTER;
    window.setAttributes(layoutParams);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    ((TextView)findViewById(ResourceUtil.getId(this.context, "sso_toast_msg_tv"))).setText(this.message);
    this.timer = new Timer();
    // The delay starts at onCreate, which runs when the dialog is first shown or created.
    this.timer.schedule(new LoadingDismissTask(this), 2000L);
  }
}
