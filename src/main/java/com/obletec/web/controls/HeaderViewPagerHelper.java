package com.obletec.web.controls;

import android.view.View;

/**
 * Tells a HeaderViewPagerLayout about the page it holds: the page's scrolling view decides
 * whether a downward drag still scrolls the page or brings the header back.
 */
public class HeaderViewPagerHelper {

    /** A page of a HeaderViewPagerLayout's pager, with the view that scrolls its content. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** Whether the current page's content is scrolled to its top (true when there is none). */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
