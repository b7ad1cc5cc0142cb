/*
 * Shows a bottom sheet with two options, capture and album, and sends clicks on either to the
 * single listener the caller passes in. The constructor inflates the layout, anchors the window to
 * the bottom at full width with a dimmed background and animations, and then wires the listener.
 * An OutsideTouchListener on the root view closes the sheet when a touch ends above the popup.
 */
package com.obletec.uilib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obletec.uilib.R;

public final class AlbumCaptureDialog extends Dialog
{
  /**
   * Package-private so OutsideTouchListener can find the popup layout inside it.
   */
  View dialogView;
  private LinearLayout captureLayout;
  private LinearLayout albumLayout;

  public AlbumCaptureDialog(Activity activity, View.OnClickListener listener)
  {
    super(activity, R.style.list_select_dialog);
    this.dialogView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_album_capture_dialog, null);
    Window window = getWindow();
    WindowManager.LayoutParams attributes = getWindow().getAttributes();
    // Dim behind the sheet at 0.6. FLAG_DIM_BEHIND, added below, makes the dim apply.
    attributes.dimAmount = 0.6F;
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.mystyle);
    window.getDecorView().setPadding(0, 0, 0, 0);
    // Writing the attributes back is what applies the dimAmount changed above.
    getWindow().setAttributes(attributes);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    setCanceledOnTouchOutside(true);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen width and is as
    // tall as its content.
    getWindow().setLayout(-1, -2);
    setContentView(this.dialogView);
    this.captureLayout = ((LinearLayout)this.dialogView.findViewById(R.id.capture_layout));
    this.albumLayout = ((LinearLayout)this.dialogView.findViewById(R.id.album_layout));
    this.albumLayout.setOnClickListener(listener);
    this.captureLayout.setOnClickListener(listener);
    this.dialogView.setOnTouchListener(new OutsideTouchListener(this));
  }
}
