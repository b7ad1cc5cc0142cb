/*
 * Shows a full-window guide overlay whose pictures and behaviour depend on an integer type. The
 * constructor picks a window style and loads the pictures. onStart animates one hint icon for
 * types 8, 9 and 13, and starts a three-second timer for the other types. Touch release, back-key
 * release and the timer all go through advanceOrDismiss. For types 3 and 5 it swaps to a second
 * picture before closing on the next call, and the hint types are closed by ScrawlAnimatorListener
 * when their animation ends.
 */
package com.obletec.uilib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.obletec.uilib.R;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.sms.DisplayUtils;

/**
 * [引导动效Dialog]
 */
public final class ScrawlDialog extends Dialog {

    public static String STATE_ON = "1";
    
    public static String STATE_OFF = "0";
    
    /**
     * [返回键已按下]
     */
    private boolean touchedBack = false;
    
    /**
     * [滚动动效]
     */
    private ScrawlView scrawlView = null;
    
    /**
     * [AutoDismissTimer]
     */
    private AutoDismissTimer autoDismissTimer = new AutoDismissTimer();
    
    /**
     * [动效类型]
     */
    private int scrawlType;
    
    /**
     * [背景展示ImageView]
     */
    private ImageView backgroundView;
    
    /**
     * [magazineBackgroundView]
     */
    private ImageView magazineBackgroundView;
    
    /**
     * [上一页view]
     */
    private ImageView previousPageView;
    
    /**
     * [下一页view]
     */
    private ImageView nextPageView;
    
    /**
     * [引导步骤]
     */
    private int guideStep;
    
    /**
     * [bitmap]
     */
    private Bitmap bitmap;
    
    /**
     * [callback]
     */
    OnAnimationEndListener listener;
    
    /**
     * [左view]
     */
    private ImageView leftView;
    
    /**
     * [右view]
     */
    private ImageView rightView;
    
    /**
     * [底部view]
     */
    private ImageView bottomView;
    
    /**
     * [构造函数]
     */
    public ScrawlDialog(Context context, int type) {
        // Types 8, 9, 10, 11 and 13 get the fullscreen style, and every other type, including 0,
        // gets the wrap-content style. The same five types are centred further below.
        super(
                context,
                type == 8
                        || type == 9
                        || type == 10
                        || type == 11 || type == 13 ? R.style.Dialog_Fullscreen
                        : R.style.Dialog_wrapcontent);
        scrawlType = type;
        setContentView(R.layout.magzine_scrawl);
        // 设置背景Iamge
        backgroundView = (ImageView) findViewById(R.id.magzine_scrawl_background);
        // Type 0 loads no pictures and sets no hint or page views. It shows only the layout and
        // closes on the first touch, back release or timer finish.
        if (scrawlType != 0)
        {
            try
            {
                // Type 3 puts the first picture in the magazine background and keeps it hidden
                // until step 2, while the page-turn pictures are shown now as step 1.
                if (scrawlType == 3)
                {
                    bitmap = getScrawlBitmap(R.drawable.guiding_onpull);
                    magazineBackgroundView = (ImageView) findViewById(R.id.magzine_scrawl_background_maga);
                    magazineBackgroundView.setImageBitmap(bitmap);
                    magazineBackgroundView.setVisibility(View.GONE);
                    previousPageView = (ImageView) findViewById(R.id.left_view4turn_previous_page);
                    nextPageView = (ImageView) findViewById(R.id.right_view4turn_next_page);
                    previousPageView.setImageBitmap(getScrawlBitmap(R.drawable.guiding_turn2previouspage));
                    previousPageView.setVisibility(View.VISIBLE);
                    nextPageView.setImageBitmap(getScrawlBitmap(R.drawable.guiding_turn2nextpage));
                    nextPageView.setVisibility(View.VISIBLE);
                    guideStep = 1;
                }
                else if (scrawlType == 8)
                {
                    bitmap = getScrawlBitmap(R.drawable.drag_finish_scrawl);
                    leftView = (ImageView) findViewById(R.id.left_view);
                    leftView.setVisibility(View.VISIBLE);
                    leftView.setImageBitmap(bitmap);
                }
                else if (scrawlType == 9)
                {
                    bitmap = getScrawlBitmap(R.drawable.guiding_drag2left_goto_reader);
                    rightView = (ImageView) findViewById(R.id.right_view);
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setImageBitmap(bitmap);
                }
                else if (scrawlType == 13)
                {
                    bitmap = getScrawlBitmap(R.drawable.drag_to_chapterlist);
                    bottomView = (ImageView) findViewById(R.id.bottom_view);
                    bottomView.setVisibility(View.VISIBLE);
                    bottomView.setImageBitmap(bitmap);
                }
                else
                {
                    // Every remaining non-zero type, such as 5, 10 and 11, takes this branch. The
                    // page-turn pictures are visible, and the centre picture is loaded into the
                    // background view but hidden until step 2.
                    bitmap = getScrawlBitmap(R.drawable.guiding_oncenter_touched);
                    // 上一页下一页
                    previousPageView = (ImageView) findViewById(R.id.left_view4turn_previous_page);
                    nextPageView = (ImageView) findViewById(R.id.right_view4turn_next_page);
                    previousPageView.setImageBitmap(getScrawlBitmap(R.drawable.guiding_turn2previouspage));
                    previousPageView.setVisibility(View.VISIBLE);
                    nextPageView.setImageBitmap(getScrawlBitmap(R.drawable.guiding_turn2nextpage));
                    nextPageView.setVisibility(View.VISIBLE);
                    guideStep = 1;
                    backgroundView.setImageBitmap(bitmap);
                    backgroundView.setVisibility(View.GONE);
                }
            }
            catch (OutOfMemoryError e)
            {
                // On running out of memory, the shared bitmap is recycled if it was loaded and the
                // field is cleared, so the constructor still finishes.
                if ((bitmap != null) && (!bitmap.isRecycled()))
                {
                    bitmap.recycle();
                }
                bitmap = null;
            }
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dimming is switched on, but dimAmount is set to 0 below, so the area behind is not
        // darkened.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (scrawlType == 8
                || scrawlType == 9
                || scrawlType == 10
                || scrawlType == 11 || scrawlType == 13)
        {
            params.gravity = Gravity.CENTER;
        }
        else
        {
            params.gravity = Gravity.TOP;
        }
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0;// 设置黑暗度
        getWindow().setAttributes(params);
    }
    
    /**
     * [根据屏幕选择图片]
     * 
     * @param id
     * @return
     */
    private Bitmap getScrawlBitmap(int id)
    {
        // Passes 2 to the loader when getScreenWidth() is below 480 and 1 otherwise; for example,
        // width 320 gives 2 and width 720 gives 1.
        return DisplayUtils.getInstance().getScreenWidth() < 480 ? BitmapUtil.loadCompressedResource(getContext(),
                id,
                2) : BitmapUtil.loadCompressedResource(getContext(),
                id,
                1);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only finger release counts. The pending timer is cancelled first so it cannot advance
        // again right after this touch.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            autoDismissTimer.cancel();
            advanceOrDismiss();
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed on both down and up, so the default back handling never cancels
        // the dialog. The down only arms touchedBack.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                touchedBack = true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                // Requiring the armed flag means a back release whose press went elsewhere does
                // nothing. The flag is cleared so one press advances only once.
                if (touchedBack)
                {
                    touchedBack = false;
                    advanceOrDismiss();
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * [改变图片或者关闭dialog]
     */
    public void advanceOrDismiss() {
        // guideStep starts at 1 for both two-step types and is lowered to 0 on the first call; a
        // call at 0 closes the dialog.
        switch (scrawlType) {
            case 3:
            case 5:
                // step1
                
                if (guideStep == 1) {
                    if (scrawlType == 3) {
                        magazineBackgroundView.setVisibility(View.VISIBLE);
                    } else {
                        backgroundView.setVisibility(View.VISIBLE);
                    }
                    previousPageView.setVisibility(View.GONE);
                    nextPageView.setVisibility(View.GONE);
                    guideStep--;
                    autoDismissTimer.start();
                }
                // step2
                else if (guideStep == 0) {
                    // The bitmap field is the same object shown in one of these views, so it is
                    // recycled here. dismissAndRecycle's isRecycled check then stops a second
                    // recycle.
                    recycleViewBitmap((ImageView) (findViewById(R.id.magzine_scrawl_background)));
                    recycleViewBitmap(magazineBackgroundView);
                    dismissAndRecycle();
                    dismiss();
                }
                break;
            default:
                if (isShowing())
                {
                    dismiss();
                }
                break;
        }
    }
    
    /**
     * [释放View中图片占用的内存]
     * 
     * @param view
     */
    private static void recycleViewBitmap(ImageView view) {
        if (view != null) {
            BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            // The view is cleared before the bitmap is recycled so it no longer references it.
            view.setImageDrawable(null);
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if ((bitmap != null) && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                }
            }
        }
    }
    
    /**
     * [关闭并回收]
     */
    public void dismissAndRecycle() {
        // Closes first, then frees the shared bitmap. Clearing the field keeps later calls from
        // touching the recycled object.
        dismiss();
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        bitmap = null;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // At most one hint view is set per type, so only that one is animated. Types without one
        // animate nothing.
        if (leftView != null) {
            animateHint(leftView);
        }
        else if (rightView != null)
        {
            animateHint(rightView);
        }
        else if (bottomView != null)
        {
            animateHint(bottomView);
        }
        // The hint types 8, 9 and 13 rely on the animation end to close, so only the other types
        // get the auto-dismiss timer.
        if (scrawlType != 8
                && scrawlType != 9
                && scrawlType != 13)
        {
            autoDismissTimer.start();
        }
    }
    
    /**
     * 从图标出现到消失的一组动画
     * 
     * @param view
     */
    private void animateHint(View view) {
        // Density is truncated to an int, so 2.0 gives 2 and 1.5 gives 1. The 40 dp travel
        // therefore becomes 80 or 40 pixels.
        int density = (int) getContext().getResources().getDisplayMetrics().density;
        int movelen = 40;// 移动距离 40dp
        
        // 如果是左边view 图标向右走
        int moveLen = view == leftView ? movelen * density : -movelen * density;
        // 由左向右
        if (view == bottomView)
        {
            // The left view moves right and the right view moves left. The bottom view is forced
            // back to a positive value, so it also moves right along X. For example, at density 2:
            // left +80, right -80, bottom +80.
            moveLen = movelen * density;
        }
        // 渐显动画
        ObjectAnimator appear = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0f, 1f });
        appear.setDuration(1000L);
        // 位移动画
        float pos = moveLen;
        // Three repeats in reverse mode make four 500 ms runs (out, back, out, back), so the icon
        // ends at translation 0 after 2000 ms.
        ObjectAnimator move1 = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0f, pos });
        move1.setRepeatCount(3);
        move1.setRepeatMode(ValueAnimator.REVERSE);
        move1.setDuration(500L);
        // 旋转动画
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", new float[] { 0f, 180f });
        rotation.setDuration(1000L);
        // 渐隐动画
        ObjectAnimator disappear = ObjectAnimator.ofFloat(view, "alpha", new float[] { 1f, 0f });
        disappear.setDuration(500L);
        
        AnimatorSet set = new AnimatorSet();
        // Played in order: a 1000 ms fade in, a 2000 ms sway, a 1000 ms half turn and a 500 ms
        // fade out, about 4.5 seconds in total.
        set.playSequentially(appear, move1, rotation, disappear);
        set.start();
        
        // When the set ends, the listener hides this view, then runs the end callback and closes
        // the dialog.
        set.addListener(new ScrawlAnimatorListener(this, view));
    }
    
    /**
     * @return 所有提示图标是否都已隐藏
     */
    public boolean allHintsHidden() {
        // Each hint counts as hidden when it was never set or is GONE, so types without hints
        // always return true.
        return (leftView == null || leftView.getVisibility() == View.GONE)
                && (rightView == null || rightView.getVisibility() == View.GONE)
                && (bottomView == null || bottomView.getVisibility() == View.GONE);
    }
    
    /**
     * @param listener
     */
    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        // Replaces any earlier listener. ScrawlAnimatorListener reads this field when the
        // animation ends.
        this.listener = listener;
    }
    
    @Override
    public void dismiss()
    {
        // Exceptions from closing are printed rather than thrown, so the timer, touch and
        // animation paths can all call this.
        try
        {
            super.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void cancel()
    {
        super.cancel();
    }
    
    /**
     * [AutoDismissTimer]
     * 
     */
    private final class AutoDismissTimer extends CountDownTimer {
        
        /**
         * [构造函数]
         */
        public AutoDismissTimer() {
            super(3000L, 1000L);
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            
        }
        
        @Override
        public void onFinish() {
            // On finish this acts like a touch, advancing types 3 and 5 or closing the rest.
            advanceOrDismiss();
        }
        
    }
    
    /**
     * [动画结束监听]
     * 
     */
    public static interface OnAnimationEndListener {
        
        /**
         * [动画结束]
         */
        public void onAnimationEnd();
    }
    
}
