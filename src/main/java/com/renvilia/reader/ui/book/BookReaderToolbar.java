/*
 * Slides a top toolbar, a bottom toolbar and a scrollable indicator bar in and out together when
 * the user taps the middle of the reading screen. After inflation, init looks up the three
 * children and builds six animations, each a fade combined with a vertical slide.
 * setContentViewSize must run before a touch reaches the visible overlay, because it builds the
 * tap rectangle. switchShowing starts one animation on each bar and ignores further toggles until
 * handleAllAnimationEnd has counted three ends, then flips mToHideToolbar so the next toggle goes
 * the other way. It also switches the BookReader window between fullscreen and a visible status
 * bar.
 */
package com.renvilia.reader.ui.book;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;

public class BookReaderToolbar extends RelativeLayout{
    /**
     * Milliseconds; set on each AnimationSet, so it applies to both its fade and its slide.
     */
    private static final int ANIMATION_DURATION = 200;
    /**
     * Number of animations one toggle starts, one per bar; handleAllAnimationEnd waits for this
     * many ends.
     */
    private static final int ALLANIMATION_COUNT = 3;
    private static final float ANIMATION_SHOWALPHA = 1f;
    /**
     * Bars fade only to 30% opacity; after a hide, setVisibility(INVISIBLE) removes them from
     * view.
     */
    private static final float ANIMATION_HIDEALPHA = 0.3f;
    private float mTopToolbarHeight;
    private float mBottomToolbarHeight;
    private float mScrollableIndicatorBarHeight;
    private Animation mTopToolbarShow;
    private Animation mTopToolbarHide;
    private Animation mBottomToolbarShow;
    private Animation mBottomToolbarHide;
    private Animation mScrollableIndicatorBarShow;
    private Animation mScrollableIndicatorBarHide;
    private TopToolbar mTopToolbar;
    private BottomToolbar mBottomToolbar;
    private BookScrollableIndicatorBar mScrollableIndicatorBar;
    /**
     * True while the bars are shown, so the next toggle hides them. It starts false, so the first
     * toggle shows. Only handleAllAnimationEnd flips it.
     */
    private boolean mToHideToolbar;
    private boolean mAnimationInprocess;
    /**
     * Ends counted in the current toggle; it is reset to 0 when it reaches ALLANIMATION_COUNT.
     */
    private int mFinishedAnimation;
    /**
     * Only taps inside this area toggle the bars. It stays null until setContentViewSize is
     * called.
     */
    private Rect mShowToolbarRect;
    private static final String TAG = "BookReaderToolbar";
    public BookReaderToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Children exist only after inflation, so lookups and animation setup happen here rather than
     * in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        this.mTopToolbar = (TopToolbar)findViewById(R.id.toptoolbar);
        this.mBottomToolbar = (BottomToolbar)findViewById(R.id.bottomtoolbar);
        this.mScrollableIndicatorBar = (BookScrollableIndicatorBar)findViewById(R.id.indicatorbar);
        Resources res = getContext().getResources();
        // All three bars take the same dimension as their slide distance.
        this.mTopToolbarHeight = res.getDimension(R.dimen.ControlPannel_Image_SizeY_New);
        this.mBottomToolbarHeight = res.getDimension(R.dimen.ControlPannel_Image_SizeY_New);
        this.mScrollableIndicatorBarHeight = res.getDimension(R.dimen.ControlPannel_Image_SizeY_New);

        // Moves the top toolbar down by the status bar height, so it sits below the status bar
        // when that bar is shown.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.mTopToolbar.getLayoutParams();
        lp.setMargins(lp.leftMargin, ReaderPreferences.getStatusbarHeight(), lp.rightMargin, lp.bottomMargin);
        this.mTopToolbar.setLayoutParams(lp);
        
        // Show animations start one bar height off the nearest screen edge and end at rest: the
        // top bar at -height, the other two at +height, all in pixels.
        this.mTopToolbarShow = createAnimation(-this.mTopToolbarHeight, 0, true);
        this.mTopToolbarHide = createAnimation(0, -this.mTopToolbarHeight, false);
        this.mBottomToolbarShow = createAnimation(this.mBottomToolbarHeight, 0, true);
        this.mBottomToolbarHide = createAnimation(0, this.mBottomToolbarHeight, false);
        this.mScrollableIndicatorBarShow = createAnimation(this.mScrollableIndicatorBarHeight, 0, true);
        this.mScrollableIndicatorBarHide = createAnimation(0, this.mScrollableIndicatorBarHeight, false);
    }
    
    /**
     * Fades from 0.3 to 1 when appearing, or from 1 to 0.3 otherwise, while translating Y from
     * from to to. fillAfter keeps the final offset, so hidden bars stay off-screen until
     * clearAnimation runs in the next switchShowing. Every set reports to the shared listener.
     */
    private Animation createAnimation(float from, float to, boolean appear){
        AnimationSet anim = new AnimationSet(true);
        if(appear){
            anim.addAnimation(new AlphaAnimation(ANIMATION_HIDEALPHA, ANIMATION_SHOWALPHA));
        }else{
            anim.addAnimation(new AlphaAnimation(ANIMATION_SHOWALPHA, ANIMATION_HIDEALPHA));
        }
        anim.addAnimation(new TranslateAnimation(0, 0, from, to));
        
        anim.setDuration(ANIMATION_DURATION);
        anim.setFillAfter(true);
        anim.setAnimationListener(mAnimListener);
        return anim;
    }
    /**
     * All six animations share this listener. Each end posts handleAllAnimationEnd to this view's
     * message queue, so counting happens in a later message, not inside the animation callback.
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener(){
        private Runnable mRunnable = new Runnable() {
            public void run() {
                handleAllAnimationEnd();
            }
        };
        public void onAnimationEnd(Animation animation) {
            post(mRunnable);
        }
        public void onAnimationRepeat(Animation animation) {
        }
        
        public void onAnimationStart(Animation animation) {
       }
    };
    
    /**
     * While visible, the overlay consumes every touch so views below get none. Any event inside
     * the rectangle toggles, down and up alike, and repeats during an animation are dropped by
     * switchShowing's guard. When not visible it returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if(getVisibility() == View.VISIBLE){ 
            if(mShowToolbarRect.contains((int)ev.getX(), (int)ev.getY())){
                switchShowing();
            }
            flag = true;
        }
        return flag;
    }
    /**
     * Does nothing while a toggle's animations are running. clearAnimation drops the fill-after
     * state left by the last toggle before the new animations start.
     */
    public void switchShowing(){
        if(!mAnimationInprocess){
            NLog.d(TAG, "Begin switch showing toolbar");
            this.mTopToolbar.clearAnimation();
            this.mBottomToolbar.clearAnimation();
            this.mScrollableIndicatorBar.clearAnimation();
            // Visibility decides the window mode here: visible means the bars are about to hide,
            // so the window goes fullscreen. Otherwise the status bar comes back before the show
            // animation.
            if (getVisibility() == View.VISIBLE) {
                BookReader.Instance().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                BookReader.Instance().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                BookReader.Instance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
                BookReader.Instance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
            }
            if(mToHideToolbar){
                this.mTopToolbar.startAnimation(this.mTopToolbarHide);
                this.mBottomToolbar.startAnimation(this.mBottomToolbarHide);
                this.mScrollableIndicatorBar.startAnimation(mScrollableIndicatorBarHide);
            }else{
                // The overlay must be visible before the show animations start, or the sliding
                // bars would not be drawn.
                this.setVisibility(View.VISIBLE);
                this.mTopToolbar.startAnimation(this.mTopToolbarShow);
                this.mBottomToolbar.startAnimation(this.mBottomToolbarShow);
                this.mScrollableIndicatorBar.startAnimation(mScrollableIndicatorBarShow);
            }
            mAnimationInprocess = true;
        }
    }
    /**
     * Runs once per ended animation and acts only on the third. After a hide it makes the overlay
     * INVISIBLE, so onTouchEvent stops consuming touches, and arms the next toggle to show. After
     * a show it arms the next toggle to hide.
     */
    private void handleAllAnimationEnd(){
        if(ALLANIMATION_COUNT == ++this.mFinishedAnimation){
            mAnimationInprocess = false;
            mFinishedAnimation = 0;
            if(mToHideToolbar){
                setVisibility(View.INVISIBLE);
                mToHideToolbar = false;
            }else{
                mToHideToolbar = true;
            }
        }
    }
    /**
     * The rectangle spans the full width, from the status bar plus one toolbar height down to
     * height minus two toolbar heights. For example, status bar 50, toolbar 100, 1080x1920 gives
     * Rect(0, 150, 1080, 1720). Rect.contains excludes the right and bottom edges.
     */
    public void setContentViewSize(int width, int height){
        int toolbarheight = (int)getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
        this.mShowToolbarRect = new Rect(0, ReaderPreferences.getStatusbarHeight()+toolbarheight, width, height-2*toolbarheight);
    }
}
