/*
 * Opens a dialog-style activity whose window has no title bar, spans the display width and sits at
 * the bottom with a dimmed background and a custom animation. It then shows a titled share dialog
 * whose confirm and cancel listeners receive this activity.
 */
package com.obletec.bplusc.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.web.R;

/**
 * 分享成功Dialog
 * 
 * 
 */
@SuppressLint("InflateParams")
public class ShareSuccessDialog extends CMActivity {

  /**
   * 启动ShareSuccessDialog
   */
  public static void launch(Context context) {
    // Starts the activity with an explicit Intent and no extras.
    Intent intent = new Intent(context, ShareSuccessDialog.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // requestFeature has to run before content is added to the window, so it precedes the dialog
    // call below.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 去掉标题信息
    Display display = getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Display.getWidth gives the width in pixels, so the window is as wide as the screen.
    lp.width = (int) display.getWidth();
    getWindow().setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    Window w = getWindow();
    w.setGravity(Gravity.BOTTOM);
    w.setWindowAnimations(R.style.mystyle);

    CommonDialogs.showTitledDialogWithListener(this, getString(R.string.share_dialog_title),
        getString(R.string.share_content_vcode_desc), getString(R.string.share_dialog_button),
        new ShareDialogConfirmListener(this), new ShareDialogCancelListener(this));
  }
}
