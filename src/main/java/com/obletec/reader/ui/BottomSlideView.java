/*
 * Bottom-anchored vertical panel that shows one content view at a time with slide animations. It
 * attaches itself to the given RelativeLayout and starts hidden, holding only a shadow image.
 * showView queues a ShowViewAction and then hides the current view; BottomSlideAnimationListener
 * posts that action when the hide ends. The animations, the outgoing and current views and the
 * pending action are package fields shared with those two classes.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.reader.R;

public final class BottomSlideView extends LinearLayout {
    public BottomSlideView(Context context, RelativeLayout relativeLayout) {
        super(context);
        this.animDuration = 300;
        this.animationListener = new BottomSlideAnimationListener(this);
        this.parentLayout = relativeLayout;
        this.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.parentLayout.addView(this, layoutParams);
        this.shadowView = new ImageView(context);
        this.shadowView.setBackgroundResource(R.drawable.bottom_shadow);
        this.addView(this.shadowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.obletec_dip_8)));
        this.setVisibility(View.GONE);
    }

    public final void setListener(com.obletec.reader.ui.BottomSlideView.BottomSlideListener bottomSlideListener) {
        this.listener = bottomSlideListener;
    }

    /**
     * Null and the view already current are ignored. Each call replaces any action still waiting,
     * so when several calls arrive during one hide, only the last view is shown.
     */
    public final void showView(View view) {
        if(view != null && this.currentView != view) {
            this.dismissThen(new ShowViewAction(this, view));
        }
    }

    /**
     * Compares against the current view's global visible rectangle, so x and y must be in those
     * coordinates; returns false when nothing is shown. For example, rect (0,1500)-(1080,1920)
     * with point (500,1000) gives true.
     */
    public final boolean isOutsideCurrentView(int x, int y) {
        boolean outsideView = false;
        if(this.currentView != null) {
            Rect rect = new Rect();
            this.currentView.getGlobalVisibleRect(rect);
            if(!rect.contains(x, y)) {
                outsideView = true;
            }
        }

        return outsideView;
    }

    /**
     * With nothing shown, the queued action is posted now only if no hide is still running;
     * otherwise the listener posts it when that hide ends. With a view shown, that view becomes
     * previousView and the whole panel slides down by its measured height, for example from 0 to
     * 400 px.
     */
    public final void dismissCurrent() {
        if(this.currentView == null) {
            if(this.pendingAction != null && (this.hideAnimation == null || this.hideAnimation.hasEnded())) {
                this.post(this.pendingAction);
                this.pendingAction = null;
            }

        } else {
            this.previousView = this.currentView;
            this.currentView = null;
            this.hideAnimation = this.createSlideAnimation(0.0F, (float)this.getMeasuredHeight());
            this.startAnimation(this.hideAnimation);
        }
    }

    public final void dismissThen(PendingAction action) {
        this.pendingAction = action;
        this.dismissCurrent();
    }

    /**
     * Fill-after keeps the panel at the end offset until the listener clears the animation. The
     * 300 ms duration is set on the AnimationSet, so it covers the translation.
     */
    final Animation createSlideAnimation(float fromY, float toY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, fromY, toY);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300L);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(this.animationListener);
        return animationSet;
    }

    public static void releaseResources() {
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Returns false without dispatching while a show or hide animation is set and unfinished,
        // so children get no touches mid-slide.
        boolean flag = false;
        if (this.showAnimation != null && !this.showAnimation.hasEnded()) ;
        else if (this.hideAnimation != null && !this.hideAnimation.hasEnded()) ;
        else {
            flag = super.dispatchTouchEvent(motionEvent);
        }
        return flag;
    }

    Animation hideAnimation;
    Animation showAnimation;
    View previousView;
    View currentView;
    private RelativeLayout parentLayout;
    BottomSlideListener listener;
    private ImageView shadowView;
    private final int animDuration;
    private Animation.AnimationListener animationListener;

    PendingAction pendingAction;

    public interface BottomSlideListener {
        void onHideComplete();
    }

    /**
     * run delegates to execute, so an action can be handed to View.post.
     */
    public abstract static class PendingAction implements Runnable {
        public PendingAction() {
        }

        @Override
        public void run() {
            this.execute();
        }

        public abstract void execute();
    }

}
