package com.obletec.bplusc.view.bottomNavigationBar;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A mark drawn over one tab of a BottomNavigationBar (a badge such as the red dot of the discover
 * tab). The bar binds it to its tab's badge view when it builds the tabs; show and hide then
 * switch that view, and a mark finished with finish() hides itself when its tab is selected.
 */
public abstract class TabStateCallback {

    private WeakReference<BadgeTextView> textViewRef;
    private boolean hidden = false;
    private boolean hideOnSelect = false;
    private boolean built = false;

    /** The concrete mark, for the builder methods. */
    abstract TabStateCallback self();

    /** Sets the mark's look on the tab's badge view; called once the view is known. */
    abstract void attachToTab(BottomNavigationTab tab);

    /** Marks the set-up as complete; the mark is drawn from the next bind on. */
    public TabStateCallback build() {
        built = true;
        return self();
    }

    /** Ends the set-up: from now on selecting the tab hides the mark. */
    public TabStateCallback finish() {
        hideOnSelect = true;
        return self();
    }

    /** Binds the mark to the tab's badge view and shows it there unless it is hidden. */
    public void bindTab(BottomNavigationTab tab) {
        if (tab == null || tab.badgeView == null) {
            return;
        }
        textViewRef = new WeakReference<BadgeTextView>(tab.badgeView);
        tab.badgeView.clearBadge();
        tab.setTabStateCallback(this);
        attachToTab(tab);
        tab.badgeView.setVisibility(hidden || !built ? View.GONE : View.VISIBLE);
    }

    final WeakReference<BadgeTextView> getTextViewRef() {
        return textViewRef;
    }

    final boolean isWeakReferenceValid() {
        return textViewRef != null && textViewRef.get() != null;
    }

    /** True while the mark is shown on a bound tab. */
    public boolean isShown() {
        return !hidden && isWeakReferenceValid() && textViewRef.get().getVisibility() == View.VISIBLE;
    }

    public final boolean isHidden() {
        return hidden;
    }

    /** Shows the mark; animated, it grows from nothing. */
    public final TabStateCallback show(boolean animate) {
        hidden = false;
        if (isWeakReferenceValid()) {
            BadgeTextView view = textViewRef.get();
            view.setVisibility(View.VISIBLE);
            if (animate) {
                view.setScaleX(0f);
                view.setScaleY(0f);
                view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            } else {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }
        return self();
    }

    /** Hides the mark; animated, it shrinks away first. */
    public final TabStateCallback hide(boolean animate) {
        hidden = true;
        if (isWeakReferenceValid()) {
            final BadgeTextView view = textViewRef.get();
            if (animate) {
                view.animate().scaleX(0f).scaleY(0f).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                }).start();
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return self();
    }

    /** Called by the tab when it is selected. */
    void onTabSelected() {
        if (hideOnSelect) {
            hide(true);
        }
    }

    /** Called by the tab when another tab is selected. */
    void onTabUnselected() {
    }
}
