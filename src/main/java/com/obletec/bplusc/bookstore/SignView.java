/*
 * A check-in panel that inflates its layout into itself, sizes its parts from the screen width,
 * slides up from below the bottom navigation bar on show(), and plays an exit animation on hide().
 * show() also marks the panel as shown in SignConfig and records the date and user ids in
 * ReaderPreferences. The touchEnabled flag is shared state: it is turned on in show() and off in
 * hide() and release(), and onTouchEvent returns it. show() calls initViews() again when
 * signLayout is null, which release() leaves only when that layout is a RelativeLayout.
 */
package com.obletec.bplusc.bookstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.StringUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.renvilia.reader.ui.R;

public class SignView
  extends LinearLayout
{
  Context context = null;
  ObjectAnimator entranceAnimator = null;
  ObjectAnimator exitAnimator = null;
  boolean animationEnded = false;
  ImageView checkinButton = null;
  private ImageView closeButton = null;
  Dialog dialog = null;
  Handler handler = new SignHandler(this);
  private LayoutInflater inflater = null;
  private TextView infoText = null;
  private boolean isShowing = false;
  private LinearLayout.LayoutParams layoutParams = null;
  private LinearLayout mainLayout = null;
  ViewGroup operateLayout = null;
  ImageView personImage = null;
  private int screenHeight = 0;
  private int screenWidth = 0;
  private View signLayout = null;
  private ObjectAnimator slideAnimator = null;
  private SignView selfRef = null;
  /**
   * While true, onTouchEvent returns true, so the panel takes every touch that reaches it and
   * views behind it do not receive those touches.
   */
  private boolean touchEnabled = true;

  /**
   * The context is cast to Activity, so this view can only be inflated from an Activity context;
   * the screen size is read once here and used for all later sizing.
   */
  public SignView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.screenWidth = metrics.widthPixels;
    this.screenHeight = metrics.heightPixels;
    initViews();
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }

  public final void show()
  {
    if (this.signLayout == null)
      initViews();
    this.animationEnded = false;
    this.touchEnabled = true;
    setVisibility(View.VISIBLE);
    updateText();
    this.isShowing = true;
    // Slide in from below the bottom navigation bar
    this.slideAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[] { (int)this.context.getResources().getDimension(R.dimen.sign_view_height) + (int)this.context.getResources().getDimension(R.dimen.bottom_navigation_view_height), 0.0F });
    // The start offset adds two dimensions that are each cut to int first, so the panel starts
    // just out of sight and moves to a translationY of 0 over 500 ms.
    this.slideAnimator.setDuration(500L);
    this.slideAnimator.addListener(new SlideInListener(this));
    this.slideAnimator.start();
    // Setting the flag to the string "false" and storing today's date record that the panel has
    // been shown.
    SignConfig.getInstance().needShowSign = "false";
    ReaderPreferences.setSignShowDate(StringUtil.getCurrentDate());
    String userId = ReaderPreferences.getUserId();
    // With a previous user id the stored value joins both ids, for example "u1@u0"; with an empty
    // current id nothing is written and the earlier stored value stays.
    if (!StringUtil.isEmpty(userId))
    {
      if (!StringUtil.isEmpty(ReaderPreferences.getPreUserId()))
        ReaderPreferences.setSignUserId(userId + "@" + ReaderPreferences.getPreUserId());
      else
        ReaderPreferences.setSignUserId(userId);
    }
    // A single commit saves all the preference writes above at once.
    ReaderPreferences.commit();
    com.neusoft.track.util.Logger.info("userSign", "SignView userUserId:" + ReaderPreferences.getUserId() + " ");
    com.neusoft.track.util.Logger.info("userSign", "SignView userPreUserId:" + ReaderPreferences.getPreUserId() + " ");
    PerformanceTracker.trackEvent(this.context, "bookstore_sign_show");
  }

  /**
   * The layout is inflated with this view as its parent, and each child is looked up inside
   * signLayout, so the view fields depend on that layout's ids.
   */
  private void initViews()
  {
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
    this.inflater.inflate(R.layout.checkin_entrance_layout, this);
    this.signLayout = findViewById(R.id.sign_layout);
    this.operateLayout = ((ViewGroup)this.signLayout.findViewById(R.id.checkin_operate_layout));
    this.infoText = ((TextView)this.signLayout.findViewById(R.id.checkin_info_txt));
    this.checkinButton = ((ImageView)this.signLayout.findViewById(R.id.checkin_btn));
    this.closeButton = ((ImageView)this.signLayout.findViewById(R.id.close_btn));
    this.personImage = ((ImageView)this.signLayout.findViewById(R.id.person_iv));
    this.mainLayout = ((LinearLayout)this.signLayout.findViewById(R.id.sign_main_layout));
    this.checkinButton.setOnClickListener(new CheckinClickListener(this));
    this.closeButton.setOnClickListener(new CloseClickListener(this));
    updateText();
    this.selfRef = this;
    // Sizes are scaled from a 720px-wide design
    int mainHeight = 244 * this.screenWidth / 720;
    // The parent of mainLayout must be a RelativeLayout for this cast to work; on a 1080px-wide
    // screen the height is 244 * 1080 / 720 = 366, full screen width.
    if (this.mainLayout != null)
    {
      RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams)this.mainLayout.getLayoutParams();
      mainParams.height = mainHeight;
      mainParams.width = this.screenWidth;
      this.mainLayout.requestLayout();
      com.neusoft.track.util.Logger.info("signView", "signMainViewHeight" + mainHeight + " signMainViewWidth:" + this.screenWidth);
    }
    // On a 1080px screen this is (int)(0.44 * 1080 * 0.9) = 427, and the height set below is 427 *
    // 162 / 288 = 240, which keeps the 288:162 shape.
    int buttonWidth = (int)(0.44 * this.screenWidth * 0.9);
    BitmapFactory.Options buttonOptions = new BitmapFactory.Options();
    buttonOptions.inJustDecodeBounds = true;
    Bitmap buttonBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.sign_btn_bg);
    int bitmapWidth;
    // The decoded bitmap is used only to check that the drawable loads; when it fails, bitmapWidth
    // is -1 and the button and close sizes are left as in the layout.
    if (buttonBitmap != null)
      bitmapWidth = buttonBitmap.getWidth();
    else
      bitmapWidth = -1;
    if (bitmapWidth >= 0)
    {
      RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)this.checkinButton.getLayoutParams();
      buttonParams.width = buttonWidth;
      buttonParams.height = (buttonWidth * 162 / 288);
      buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.checkinButton.requestLayout();
      ViewGroup.LayoutParams closeParams = this.closeButton.getLayoutParams();
      BitmapFactory.Options closeOptions = new BitmapFactory.Options();
      closeOptions.inJustDecodeBounds = true;
      Bitmap closeBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.sign_close_btn_bg);
      if (closeBitmap != null)
      {
        // The close button is set to 90% of its bitmap's pixel size, for example a 60x60 image
        // gives 54x54.
        closeParams.width = (int)(closeBitmap.getWidth() * 0.9);
        closeParams.height = (int)(closeBitmap.getHeight() * 0.9);
      }
    }
    if (this.personImage != null)
    {
      ViewGroup.LayoutParams personParams = this.personImage.getLayoutParams();
      if (personParams != null)
      {
        // On a 1080px screen the width is 233 * 1080 / 720 = 349 and the height 129 * 349 / 233 =
        // 193, which keeps the 233:129 ratio of the image.
        int personWidth = 233 * this.screenWidth / 720;
        int personHeight = 129 * personWidth / 233;
        personParams.width = personWidth;
        personParams.height = personHeight;
        com.neusoft.track.util.Logger.info("signView", "signPerson height:" + personHeight + " signPerson width:" + personWidth);
      }
    }
  }

  /**
   * The text comes from SignConfig, or a built-in default when it is empty, and is drawn slanted
   * with a negative skew and anti-aliasing.
   */
  private void updateText()
  {
    int useDefault = 0;
    Paint paint = this.infoText.getPaint();
    paint.setAntiAlias(true);
    paint.setTextSkewX(-0.3F);
    String text = SignConfig.getInstance().signText;
    if (StringUtil.isEmpty(text))
      useDefault = 1;
    if (useDefault != 0)
      text = "签到领书券#豪礼送不停";
    // Each '#' becomes a line break, so "A#B" shows as "  A" on one line and "B" on the next; only
    // the first line gets the two leading spaces.
    String lines = text.replace("#", "\n");
    this.infoText.setText("  " + lines);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return this.touchEnabled;
  }

  /**
   * Touch is turned off before the animation starts, so while the panel animates out, touches are
   * no longer consumed; FinishAnimListener gets the animation events.
   */
  public final void hide()
  {
    this.touchEnabled = false;
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.finish_sign_anim);
    animation.setAnimationListener(new FinishAnimListener(this));
    startAnimation(animation);
  }

  public final Dialog getDialog()
  {
    return this.dialog;
  }

  /**
   * The panel clears its child views and drops its references to them and to the inflater; show()
   * can build the views again only if signLayout ends up null.
   */
  public final void release()
  {
    this.touchEnabled = false;
    this.isShowing = false;
    removeAllViews();
    if ((this.signLayout != null) && ((this.signLayout instanceof RelativeLayout)))
    {
      ((RelativeLayout)this.signLayout).removeAllViews();
      this.signLayout = null;
    }
    if (this.mainLayout != null)
    {
      // A resource id of 0 removes the background, so the drawable is no longer held by this
      // layout.
      this.mainLayout.setBackgroundResource(0);
      this.mainLayout.removeAllViews();
      this.mainLayout = null;
    }
    if (this.inflater != null)
      this.inflater = null;
    if (this.closeButton != null)
    {
      this.closeButton.clearAnimation();
      this.closeButton.setBackgroundResource(0);
      this.closeButton.setBackgroundDrawable(null);
      this.closeButton = null;
    }
    if (this.infoText != null)
      this.infoText = null;
    if (this.checkinButton != null)
    {
      this.checkinButton.setBackgroundResource(0);
      this.checkinButton.setBackgroundDrawable(null);
      this.checkinButton = null;
    }
    if (this.personImage != null)
    {
      this.personImage.clearAnimation();
      this.personImage.setBackgroundDrawable(null);
      this.personImage = null;
    }
  }
}
