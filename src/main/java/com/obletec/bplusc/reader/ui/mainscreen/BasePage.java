package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;

import java.util.HashMap;

/**
 * A page of the main screen, shown as an overlay of its SuperAbstractActivity. The activity
 * drives the lifecycle; a page keeps the variables of each tab it shows (updatePageVariables on
 * entering a tab, savePageVariables on leaving it) and uses the activity's loading and cancel
 * views.
 */
public abstract class BasePage extends AbstractOverlayView {
    protected SuperAbstractActivity mParent;

    public BasePage(Context context, SuperAbstractActivity parent) {
        super(context, parent);
        this.mParent = parent;
    }

    /** Reloads the page's content. */
    public void refresh() {
    }

    public void updatePageVariables(HashMap pageVariables) {
    }

    public void savePageVariables() {
    }

    public void onStop() {
    }

    @Override
    public void onDestroy() {
        clear();
    }

    /** Drops the page's views and its activity. */
    public void clear() {
        release();
        mParent = null;
    }

    public final void hideCancelView() {
        if (mParent != null) {
            mParent.hideCancelView();
        }
    }

    public final void showLogionLoadingHintView() {
        if (mParent != null) {
            mParent.showLogionLoading(null);
        }
    }

    public final void hideLogionLoadingHintView() {
        if (mParent != null) {
            mParent.hideLogionLoading();
        }
    }
}
