/*
 * Full-screen dialog showing one page-turn help picture. The constructor loads four help bitmaps,
 * scaled by screen density, into image views and sends every tap on them to the caller's listener.
 * handModel then picks which picture stays visible. clearImages later drops the dialog's
 * references to the views.
 */
package com.obletec.bplusc.reader.comic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.web.R;

public final class ComicHelpDialog extends Dialog {

  public ImageView leftHandImage;
  public ImageView rightHandImage;
  public ImageView upDownImage;
  public ImageView rightHandHImage;

  /**
   * handModel uses the same codes as ComicSettingDialog: 1 up-down, 2 left hand, 3 right hand,
   * plus 4. Cases 1 to 3 leave rightHandHImage as the layout set it. Any other value changes no
   * visibility at all.
   */
  public ComicHelpDialog(@NonNull Context context, View.OnClickListener listener, int handModel) {
    super(context, R.style.Dialog_Fullscreen);
    setContentView(com.renvilia.reader.ui.R.layout.comic_help_scrawl_dialog);
    leftHandImage = (ImageView) findViewById(com.renvilia.reader.ui.R.id.left_hand_mode_iv);
    rightHandImage =(ImageView) findViewById(com.renvilia.reader.ui.R.id.right_hand_mode_iv);
    upDownImage = (ImageView) findViewById(com.renvilia.reader.ui.R.id.comic_up_down_mode_iv);
    rightHandHImage = (ImageView) findViewById(com.renvilia.reader.ui.R.id.right_hand_mode_iv_h);
    leftHandImage.setImageBitmap(loadHelpBitmap(com.renvilia.reader.ui.R.drawable.help_img_lefthand));
    rightHandImage.setImageBitmap(loadHelpBitmap(com.renvilia.reader.ui.R.drawable.help_img_righthand));
    upDownImage.setImageBitmap(loadHelpBitmap(com.renvilia.reader.ui.R.drawable.help_img_updown));
    rightHandHImage.setImageBitmap(loadHelpBitmap(com.renvilia.reader.ui.R.drawable.help_img_updown_h));

    leftHandImage.setOnClickListener(listener);
    rightHandImage.setOnClickListener(listener);
    upDownImage.setOnClickListener(listener);
    rightHandHImage.setOnClickListener(listener);
    switch (handModel){
      case 1:
        //上下模式
        upDownImage.setVisibility(View.VISIBLE);
        leftHandImage.setVisibility(View.GONE);
        rightHandImage.setVisibility(View.GONE);
        break;
      case 2:
        //左手模式
        leftHandImage.setVisibility(View.VISIBLE);
        upDownImage.setVisibility(View.GONE);
        rightHandImage.setVisibility(View.GONE);
        break;
      case 3:
        //右手模式
        rightHandImage.setVisibility(View.VISIBLE);
        upDownImage.setVisibility(View.GONE);
        leftHandImage.setVisibility(View.GONE);
        break;
      case 4:
        leftHandImage.setVisibility(View.GONE);
        rightHandImage.setVisibility(View.GONE);
        upDownImage.setVisibility(View.GONE);
        rightHandHImage.setVisibility(View.VISIBLE);
        break;
    }
  }


  // Below 480 the help image is loaded downsampled by 2
  private Bitmap loadHelpBitmap(int resId) {
    // For example, a density of 320 passes 2, while 480 or more passes 1, so screens of 480 and
    // above get the full-size image.
    int density = DisplayUtils.getInstance().getDensity();

    if (density < 480) {
      return BitmapUtil.loadCompressedResource(getContext(), resId, 2);
    } else {
      return BitmapUtil.loadCompressedResource(getContext(), resId, 1);
    }
  }


  /**
   * Only nulls the four public fields; the views stay in the dialog's content. Any code reading
   * these fields afterwards gets null.
   */
  public final void clearImages() {
    leftHandImage = null;
    rightHandImage = null;
    upDownImage = null;
    rightHandHImage = null;

  }
}
