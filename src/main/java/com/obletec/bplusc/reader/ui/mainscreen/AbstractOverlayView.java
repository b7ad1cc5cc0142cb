/*
 * Base class for overlay views that sit on a SuperAbstractActivity and drive its loading, cancel
 * and error views through thin wrappers, each of which checks the activity reference first.
 * bindActionButton takes the activity's cancel button and routes its clicks to onButtonClick.
 * release() undoes that binding and drops the activity, after which every wrapper does nothing.
 * The pause, resume and start callbacks only toggle an active flag. Touch events go straight to
 * the children, topmost first, and every event is reported as consumed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

public abstract class AbstractOverlayView extends FrameLayout implements ViewLifecycle {
    public SuperAbstractActivity activity;
    private boolean active;

    private Button actionButton;

    public AbstractOverlayView(Context context, SuperAbstractActivity superAbstractActivity) {
        super(context);
        this.activity = superAbstractActivity;

        this.active = true;
        this.requestDisallowInterceptTouchEvent(true);
    }

    protected final void registerCallback(SuperAbstractActivity.Callback2 callback) {
        // The null check matters because release() sets activity to null; after that, this and the
        // sibling wrappers become no-ops instead of throwing.
        if (activity != null) {
            activity.showLoading(callback);
        }
    }

    protected final void unregisterCallback(SuperAbstractActivity.Callback2 callback) {
        if (activity != null) {
            try {
                activity.showLogionLoading(callback);
            } catch (Exception e) {
            }
        }
    }

    protected final void showOverlay() {
        if (activity != null) {
            activity.hideLoading();
        }
    }

    /**
     * 隐藏覆盖层
     */
    protected final void hideOverlay() {
        try {
            if (activity != null) {
                activity.hideLogionLoading();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 取消按钮
     */
    protected final void bindActionButton() {
        if (activity != null) {
            actionButton = activity.getCancelButton();
            // Clicks on the activity's button are routed to onButtonClick(), which subclasses
            // override. The button belongs to the activity, so release() only clears its
            // background and listener and drops the reference.
            actionButton.setOnClickListener(new OverlayClickListener(this));
            activity.showCancelView();
        }
    }

    public void onButtonClick() {
    }

    public final void refreshContent() {
        if (activity != null) {
            activity.hideCancelView();
            activity.hideErrorView();
        }
    }

    public void onDimensionsChanged(int newWidth, int newHeight) {
    }

    public final void dismiss2() {
        // Reuses registerCallback with a null callback, so the activity's showLoading receives
        // null.
        registerCallback(null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPause() {
        this.active = false;
    }

    @Override
    public void onResume() {
        this.active = true;
    }

    @Override
    public final void onStart2() {
        this.active = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // On each new gesture this asks the ancestors again not to intercept, so a scrolling
            // parent cannot take over the rest of the gesture.
            requestDisallowInterceptTouchEvent(true);
        }
        // Offers the event to the children from the last added, which is drawn on top, down to the
        // first, and stops at the first child that consumes it. The event is passed as received,
        // with no check against the child's bounds.
        for (int i = (getChildCount() - 1); i >= 0 && !getChildAt(i).dispatchTouchEvent(ev); --i)
            ;
        // Returning true even when no child handled the event keeps the whole gesture inside the
        // overlay, so views underneath never receive it.
        return true;
    }

    public final void release() {
        if (actionButton != null) {
            actionButton.setBackgroundDrawable(null);
            actionButton.setOnClickListener(null);
            actionButton = null;
        }
        // Clearing this reference is what turns the later wrapper calls into no-ops.
        activity = null;
        removeAllViews();
        setBackgroundDrawable(null);
    }
}
