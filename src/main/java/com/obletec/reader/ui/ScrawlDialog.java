/*
 * Hint overlay dialog that shows one guide image per mode over a dimmed screen. showMode picks the
 * image and places it by editing the image view's RelativeLayout params, with sizes scaled by
 * screenWidth/720 and screenHeight/1280. show starts a 3-second countdown. The timer's end, a
 * touch release, or a back press and release all lead to dismissAndResume, which closes the dialog
 * and frees the bitmap. If scheduleResume was called, it then reopens once with the comment hint
 * for mode 3 or 6.
 */
package com.obletec.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.reader.R;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.preferences.AppPreferences;

public final class ScrawlDialog extends Dialog {
   private ScrawlTimer timer;
   private ImageView backgroundView;
   private Bitmap bitmap;
   /**
    * Screen size captured at construction. Every scaled size and margin derives from it, and the
    * fitScreen window uses it as-is.
    */
   private int screenWidth = 0;
   private int screenHeight = 0;
   private RelativeLayout.LayoutParams layoutParams;
   /**
    * Set by a back-key down, so a back-key up closes the dialog only if its down arrived here too.
    */
   private boolean keyDownPending = false;
   private int currentMode;
   /**
    * One-shot request, set by scheduleResume, to reopen with a comment hint after the next close;
    * only modes 3 and 6 have an effect.
    */
   private boolean resumePending = false;
   private int resumeMode = -1;
   /**
    * True only from the first constructor; it controls window sizing in show and the top margin in
    * mode 2.
    */
   private boolean fitScreen;

   public ScrawlDialog(Context context) {
      super(context, R.style.reader_scraw_dialog);
      setContentView(R.layout.bookreader_scraw_layout);
      this.fitScreen = true;
      this.backgroundView = ((ImageView) findViewById(R.id.bookreader_scrawl_main_background));
      this.screenWidth = DisplayUtils.getInstance().getScreenWidth();
      this.screenHeight = DisplayUtils.getInstance().getScreenHeight();
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }
      this.timer = new ScrawlTimer();
      if (this.backgroundView != null)
         this.layoutParams = ((RelativeLayout.LayoutParams) this.backgroundView.getLayoutParams());
      WindowManager.LayoutParams attributes = getWindow().getAttributes();
      attributes.dimAmount = 0.6F;
      getWindow().setAttributes(attributes);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      setCanceledOnTouchOutside(true);
   }

   /**
    * The byte argument only selects this overload. It uses the full-screen style, takes the screen
    * size from ScreenUtils and the display metrics, and leaves fitScreen false.
    */
   public ScrawlDialog(Context context, byte flag) {
      super(context, R.style.Dialog_Fullscreen);
      setContentView(R.layout.bookreader_scraw_layout);
      this.backgroundView = ((ImageView) findViewById(R.id.bookreader_scrawl_main_background));
      this.screenWidth = ScreenUtils.getScreenWidth(context);
      this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }
      this.timer = new ScrawlTimer();
      if (this.backgroundView != null)
         this.layoutParams = ((RelativeLayout.LayoutParams) this.backgroundView.getLayoutParams());
      WindowManager.LayoutParams attributes = getWindow().getAttributes();
      attributes.dimAmount = 0.6F;
      getWindow().setAttributes(attributes);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      setCanceledOnTouchOutside(true);
   }

   /**
    * The previous bitmap is recycled and the view cleared before the new image is set. Any mode
    * outside 0-7 therefore leaves the view empty.
    */
   public final void showMode(int mode) {
      this.currentMode = mode;
      if (this.bitmap != null)
         this.bitmap.recycle();
      if (this.backgroundView != null)
         this.backgroundView.setImageBitmap(null);
      switch (mode) {
         case 0:
            resetLayoutRules();
            this.backgroundView.setImageResource(R.drawable.flip_guide);
            this.layoutParams.width = -1;
            this.layoutParams.height = -1;
            this.backgroundView.setLayoutParams(this.layoutParams);
            break;
         case 1:
            resetLayoutRules();
            this.bitmap = loadScaledBitmap(R.drawable.bookreader_scrawl_add_bookmark);
            this.backgroundView.setImageBitmap(this.bitmap);
            this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Scaled from 407x210 on a 720x1280 screen. On 1080x1920 this gives 1080*407/720 = 610
            // (610.5 truncated) by 1920*210/1280 = 315.
            this.layoutParams.width = ((int) (this.screenWidth * 407 * 1.0D / 720.0D));
            this.layoutParams.height = ((int) (this.screenHeight * 210 * 1.0D / 1280.0D));
            this.backgroundView.setLayoutParams(this.layoutParams);
            break;
         case 2:
            resetLayoutRules();
            this.bitmap = loadScaledBitmap(R.drawable.bookreader_scrawl_update);
            this.backgroundView.setImageBitmap(this.bitmap);
            this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // On 1080x1920, i = 112 and j = 69; j becomes the top margin only when fitScreen is
            // false.
            int i = (int) (this.screenWidth * 75 * 1.0D / 720.0D);
            int j = (int) (this.screenHeight * 46 * 1.0D / 1280.0D);
            this.layoutParams.rightMargin = i;
            this.layoutParams.topMargin = (this.fitScreen ? 0 : j);
            this.layoutParams.width = ((int) (this.screenWidth * 402 * 1.0D / 720.0D));
            this.layoutParams.height = ((int) (this.screenHeight * 210 * 1.0D / 1280.0D));
            this.backgroundView.setLayoutParams(this.layoutParams);
            break;
         case 3:
            showCommentReward();
            break;
         case 4:
            // Modes 4 and 5 skip resetLayoutRules, so rules, margins and size left by an earlier
            // mode or by showLongPressHint stay in force.
            this.bitmap = loadScaledBitmap(R.drawable.reader_scrawl_longclick_down);
            this.backgroundView.setImageBitmap(this.bitmap);
            break;
         case 5:
            this.bitmap = loadScaledBitmap(R.drawable.reader_scrawl_picshare_down);
            this.backgroundView.setImageBitmap(this.bitmap);
            break;
         case 6:
            showOnlyComment();
            break;
         case 7:
            resetLayoutRules();
            this.backgroundView.setImageResource(R.drawable.reader_scrawl_write_note);
            // Size is not set here, so the view keeps whatever width and height the params already
            // hold.
            this.layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.backgroundView.setLayoutParams(this.layoutParams);
      }
   }

   /**
    * Bottom-centred comment hint, also used when dismissAndResume reopens the dialog for mode 3.
    */
   private void showCommentReward() {
      resetLayoutRules();
      this.backgroundView.setImageResource(R.drawable.reader_scrawl_comment_reward);
      this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.backgroundView.setLayoutParams(this.layoutParams);
   }

   private void showOnlyComment() {
      resetLayoutRules();
      this.backgroundView.setImageResource(R.drawable.reader_scrawl_only_comment);
      this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.backgroundView.setLayoutParams(this.layoutParams);
   }

   @Override
   public final void show() {
      super.show();
      // With fitScreen, the window is sized to exactly the stored screen pixels; otherwise it
      // matches the parent.
      if (this.fitScreen) {
         WindowManager.LayoutParams attributes = getWindow().getAttributes();
         attributes.width = this.screenWidth;
         attributes.height = this.screenHeight;
         getWindow().setAttributes(attributes);
      } else {
         getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      }
      if (this.timer != null) {
         // The timer is cancelled before it starts, so each show gets a fresh 3-second countdown
         // even if one was running.
         this.timer.cancel();
         this.timer.start();
      }
   }

   /**
    * Width and height go back to -2 (WRAP_CONTENT), so the next mode starts from the image's own
    * size unless it sets one.
    */
   private void clearImage() {
      if (this.bitmap != null) {
         this.bitmap.recycle();
         this.bitmap = null;
      }
      if (this.backgroundView != null) {
         this.backgroundView.setImageBitmap(null);
         if (this.layoutParams != null) {
            this.layoutParams.width = -2;
            this.layoutParams.height = -2;
            this.backgroundView.setLayoutParams(this.layoutParams);
         }
      }
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      // A touch release that reaches the dialog closes it; super still applies the
      // cancel-on-touch-outside handling.
      if (event.getAction() == MotionEvent.ACTION_UP)
         dismissAndResume();
      return super.onTouchEvent(event);
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      // Back is consumed on both down and up and never reaches Dialog's own handling, so back
      // closes the dialog only through dismissAndResume.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         if (event.getAction() == MotionEvent.ACTION_DOWN)
            this.keyDownPending = true;
      } else
         handled = super.onKeyDown(keyCode, event);
      return handled;
   }

   @Override
   public final boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean handled = true;
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         // Requires the matching down, so a back press whose down went elsewhere does not close
         // the dialog.
         if ((event.getAction() == MotionEvent.ACTION_UP) && (this.keyDownPending)) {
            this.keyDownPending = false;
            dismissAndResume();
         }
      } else
         handled = super.onKeyUp(keyCode, event);
      return handled;
   }

   /**
    * Does nothing unless the dialog is showing, so when the timer, a touch and the back key all
    * fire, only the first one closes it. Any exception here is swallowed.
    */
   public final void dismissAndResume() {
      boolean showing = isShowing();
      try {
         if (showing) {
            dismiss();
            if (this.timer != null){
                this.timer.cancel();
            }
            clearImage();
            // resumePending is cleared before show, so the reopened hint closes for good next
            // time. A resumeMode other than 3 or 6 drops the request. Because show restarts the
            // timer, the reopened hint also closes after 3 seconds.
            if (this.resumePending) {
               this.resumePending = false;
               if (this.resumeMode == 3) {
                  showCommentReward();
                  show();
                  this.currentMode = 3;
                  AppPreferences.setBookMrcTipShowed();
               } else if (this.resumeMode == 6) {
                  showOnlyComment();
                  show();
                  this.currentMode = 6;
                  AppPreferences.setBookMrcTipShowed();
               }
            }
         }
      } catch (Exception e) {

      }

   }

   private Bitmap loadScaledBitmap(int resId) {
      Bitmap bitmap;
      // Screens narrower than 480 px pass 2 to loadCompressedResource and others pass 1. The width
      // always comes from DisplayUtils, whichever constructor ran.
      if (DisplayUtils.getInstance().getScreenWidth() < 480)
         bitmap = BitmapUtil.loadCompressedResource(getContext(), resId, 2);
      else
         bitmap = BitmapUtil.loadCompressedResource(getContext(), resId, 1);
      return bitmap;
   }

   /**
    * After this the view and params are null, so showMode and showLongPressHint must not be called
    * again.
    */
   public final void release() {
      clearImage();
      this.backgroundView = null;
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }
      this.layoutParams = null;
   }

   /**
    * Centres a 626x218 hint (939x327 on 1080x1920) with a top margin chosen by position. Position
    * 0 gives 540/1280 of the height (810), 1 gives 122/1280 (183), and any other value gives
    * 950/1280 (1425) and swaps in the long-click-up image.
    */
   public final void showLongPressHint(int position) {
      resetLayoutRules();
      this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      this.layoutParams.width = ((int) (this.screenWidth * 626 * 1.0D / 720.0D));
      this.layoutParams.height = ((int) (this.screenHeight * 218 * 1.0D / 1280.0D));
      int i = 0;
      if (position == 0)
         i = (int) (this.screenHeight * 540 * 1.0D / 1280.0D);
      else if (position == 1)
         i = (int) (this.screenHeight * 122 * 1.0D / 1280.0D);
      else {
         if (this.bitmap != null)
            this.bitmap.recycle();
         this.backgroundView.setImageBitmap(null);
         i = (int) (this.screenHeight * 950 * 1.0D / 1280.0D);
         this.bitmap = loadScaledBitmap(R.drawable.reader_scrawl_longclick_up);
         this.backgroundView.setImageBitmap(this.bitmap);
      }
      this.layoutParams.topMargin = i;
      this.backgroundView.setLayoutParams(this.layoutParams);
   }

   public final void scheduleResume(int mode) {
      this.resumePending = true;
      this.resumeMode = mode;
   }

   /**
    * addRule with 0 removes a rule. This is needed because the same params object carries rules
    * across modes. The bottom margin is not reset.
    */
   private void resetLayoutRules() {
      if ((this.backgroundView != null) && (this.layoutParams != null)) {
         this.layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
         this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
         this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
         this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
         this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
         this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
         this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
         this.layoutParams.topMargin = 0;
         this.layoutParams.leftMargin = 0;
         this.layoutParams.rightMargin = 0;
      }
   }

   /**
    * Counts down 3 seconds with 1-second ticks that do nothing, then closes the dialog through
    * dismissAndResume.
    */
   private final class ScrawlTimer extends CountDownTimer {
      public ScrawlTimer() {
         super(3000L, 1000L);
      }

      @Override
      public final void onTick(long millisUntilFinished) {
      }

      @Override
      public final void onFinish() {
         ScrawlDialog.this.dismissAndResume();
      }
   }
}
