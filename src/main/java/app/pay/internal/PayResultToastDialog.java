/*
 * Shows a centered, non-cancelable pay-result message chosen from toResult and, two seconds after
 * onCreate, hands off to PayResultDismissTask, which dismisses it and delivers toResult. The
 * package fields are shared with that task.
 */
package app.pay.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.Timer;

import org.json.JSONObject;

public final class PayResultToastDialog
  extends Dialog
{
  Context context;
  Timer timer;
  /**
   * Result delivered after the toast; may gain a returnMsg in onCreate.
   */
  JSONObject toResult;
  
  public PayResultToastDialog(Context context, JSONObject result)
  {
    super(context, ResourceUtil.getStyleId(context, "loading_dialog"));
    this.context = context;
    this.toResult = result;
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
    TextView messageView = (TextView)findViewById(ResourceUtil.getId(this.context, "sso_toast_msg_tv"));
    // optString gives "" for missing keys, so a result without returnCode falls through to the
    // message checks.
    String returnCode = this.toResult.optString("returnCode");
    String returnMsg = this.toResult.optString("returnMsg");
    if ("0000".equals(returnCode))
    {
      messageView.setText("支付成功！");
    }
    else if (!TextUtils.isEmpty(returnMsg))
    {
      messageView.setText(returnMsg);
    }
    else
    {
      // With no returnMsg, the failure text is also written into toResult so the delivered result
      // carries it.
      messageView.setText("支付失败！");
      try
      {
        this.toResult.put("returnMsg", "支付失败！");
      }
      catch (Exception e)
      {
        LogUtil.error(e.getLocalizedMessage(), e);
      }
    }
    this.timer = new Timer();
    // The countdown starts when onCreate runs, on first show or create; the task sets timer to
    // null once it fires.
    this.timer.schedule(new PayResultDismissTask(this), 2000L);
  }
}
