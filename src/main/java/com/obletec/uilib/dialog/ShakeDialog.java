/*
 * Builds a dialog from one inflated layout whose title, icon, separator, message, content and
 * button sections all start hidden. The constructor inflates the layout, looks up its views and
 * sizes the content to the screen width. addContent reveals the content area and appends views,
 * and returns the dialog so calls can chain. onCreate installs the root with those parameters when
 * the dialog is first created, and show keeps a failure to open from reaching the caller.
 */
package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.R;

public final class ShakeDialog extends Dialog
{
  /**
   * Returned by addContent so calls can be chained.
   */
  public ShakeDialog self = this;
  private Context context;
  private LayoutInflater inflater;
  private LinearLayout.LayoutParams contentParams;
  private LinearLayout rootLayout;
  private LinearLayout titleLayout;
  private ImageView titleIcon;
  private LinearLayout lineLayout;
  private LinearLayout contentLayout;
  private LinearLayout buttonsLayout;
  private RelativeLayout singleBtnLayout;
  private TextView messageView;
  private Button okButton;
  private Button cancelButton;
  private TextView titleView;
  private Button retryButton;
  private Button singleOkButton;

  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // FEATURE_NO_TITLE has to be requested before setContentView, or the window throws.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // rootLayout was inflated with a null parent, so contentParams supplies its width and height
    // here.
    setContentView(this.rootLayout, this.contentParams);
  }

  public ShakeDialog(Context context)
  {
    super(context, R.style.Dialog);
    this.context = context;
    DisplayMetrics displayMetrics = this.context.getApplicationContext().getResources().getDisplayMetrics();
    this.inflater = LayoutInflater.from(this.context);
    int widthPixels = displayMetrics.widthPixels;
    // The factor 1.0 makes the content exactly the screen width, e.g. 1080 px on a 1080 px screen;
    // -2 is WRAP_CONTENT for the height.
    this.contentParams = new LinearLayout.LayoutParams((int)(1.0D * widthPixels), -2);
    this.rootLayout = ((LinearLayout)this.inflater.inflate(R.layout.cm_shake_dialog_uilib, null));
    this.titleLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.title_layout));
    this.titleIcon = ((ImageView)this.rootLayout.findViewById(R.id.title_icon));
    this.lineLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.line_layout));
    this.contentLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.content_layout));
    this.buttonsLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.buttons_layout));
    this.singleBtnLayout = ((RelativeLayout)this.rootLayout.findViewById(R.id.singlebtn_layout));
    this.messageView = ((TextView)this.rootLayout.findViewById(R.id.message));
    this.okButton = ((Button)this.rootLayout.findViewById(R.id.button_ok));
    this.cancelButton = ((Button)this.rootLayout.findViewById(R.id.button_cancel));
    this.titleView = ((TextView)this.rootLayout.findViewById(R.id.title));
    this.messageView = ((TextView)this.rootLayout.findViewById(R.id.message));
    this.retryButton = ((Button)this.rootLayout.findViewById(R.id.retry));
    this.singleOkButton = ((Button)this.rootLayout.findViewById(R.id.single_btn_ok));
    // GONE, so an unused section takes no space in the layout.
    this.titleLayout.setVisibility(View.GONE);
    this.titleIcon.setVisibility(View.GONE);
    this.titleView.setVisibility(View.GONE);
    this.lineLayout.setVisibility(View.GONE);
    this.messageView.setVisibility(View.GONE);
    this.contentLayout.setVisibility(View.GONE);
    this.okButton.setVisibility(View.GONE);
    this.cancelButton.setVisibility(View.GONE);
    this.retryButton.setVisibility(View.GONE);
    this.singleBtnLayout.setVisibility(View.GONE);
  }

  public final ShakeDialog addContent(View view)
  {
    this.contentLayout.setVisibility(View.VISIBLE);
    // Gravity 17 is CENTER, so added views are centred in the content area.
    this.contentLayout.setGravity(17);
    // Each call appends another view; views added earlier stay.
    this.contentLayout.addView(view);
    return this.self;
  }

  /**
   * Zeroes the content area's margins; the cast assumes content_layout's parent is a LinearLayout.
   */
  public final void resetContentMargins()
  {
    ((LinearLayout.LayoutParams)this.contentLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
  }

  @Override
  public final void show()
  {
    try
    {
      // The separator line is set to GONE when a title is shown together with a message or custom
      // content.
      if ((this.titleLayout.getVisibility() == View.VISIBLE) && ((this.messageView.getVisibility() == View.VISIBLE) || (this.contentLayout.getVisibility() == View.VISIBLE)))
        this.lineLayout.setVisibility(View.GONE);
      super.show();
    }
    catch (Exception e)
    {
      // If showing throws, the exception is printed and dismiss is called, so the error does not
      // propagate to the caller.
      e.printStackTrace();
      dismiss();
    }
  }
}
