package com.neusoft.reader.ui.pageflip;

import android.view.ViewTreeObserver;

/**
 * Gives a PageLayout's flip controller the layout's size once the first layout pass has given it
 * one, then stops listening, so a size the caller sets afterwards stays.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final PageLayout pageLayout;

    GlobalLayoutListener(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    @Override
    public void onGlobalLayout() {
        if (pageLayout.getWidth() > 0 && pageLayout.getHeight() > 0) {
            pageLayout.updateFlipScreenSize();
            pageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
