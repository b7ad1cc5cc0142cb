package com.obletec.reader.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The local reader's root view. It holds the status view beneath and the bookmark pull view with
 * the page above, shows or hides the system status bar over the page, keeps the one popup shown
 * over the page, and tells its listener when its size changes.
 */
public class ReaderRootLayout extends FrameLayout {

    /** Told when the root's size changes, for example when the navigation bar shows or hides. */
    public interface Listener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    private final Activity activity;
    private final int screenWidth;
    private boolean statusBarVisible;
    private View popup;
    private int popupIndex = -1;
    private Listener listener;

    public ReaderRootLayout(Activity activity, int screenWidth, boolean statusBarVisible) {
        super(activity);
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.statusBarVisible = statusBarVisible;
    }

    /** Fills the window and applies the initial status bar state. */
    public final void setup() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyStatusBar();
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Shows a view over the page; one popup at a time. A child of this layout (the chapter list
     * lying beneath the page) is brought to the front, and goes back beneath when hidden; any other
     * view (a settings panel) lies over the bottom of the page, as high as it needs, as the first
     * commit's BottomSlideView docks the panels, so the page shows above it.
     */
    public final void showPopup(View view) {
        hidePopup();
        popup = view;
        popupIndex = indexOfChild(view);
        if (popupIndex >= 0) {
            removeView(view);
        }
        view.setVisibility(VISIBLE);
        addView(view, popupIndex >= 0 ? view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public final boolean isPopupShowing() {
        return popup != null && popup.getParent() == this && popup.getVisibility() == VISIBLE;
    }

    /** Whether a point (window coordinates) lies outside the popup shown; false with none shown. */
    public final boolean isOutsidePopup(int x, int y) {
        if (!isPopupShowing()) {
            return false;
        }
        Rect rect = new Rect();
        popup.getGlobalVisibleRect(rect);
        return !rect.contains(x, y);
    }

    public final void hidePopup() {
        if (popup != null) {
            View view = popup;
            popup = null;
            removeView(view);
            if (popupIndex >= 0) {
                addView(view, Math.min(popupIndex, getChildCount()));
            }
            popupIndex = -1;
        }
    }

    public final void setStatusBarVisible(boolean visible) {
        if (statusBarVisible != visible) {
            statusBarVisible = visible;
            applyStatusBar();
        }
    }

    /** Back in front: the status bar state is applied again, since the window may have lost it. */
    public final void resume() {
        applyStatusBar();
    }

    /** A new book: no popup, and the page full screen. */
    public final void reset() {
        hidePopup();
        setStatusBarVisible(false);
    }

    private void applyStatusBar() {
        if (statusBarVisible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
