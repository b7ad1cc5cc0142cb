/*
 * Polls a PageScrollView every 50 ms until its scroll offset is the same on two checks in a row,
 * then notifies its listener, if one is set, with onTouchCancel.
 */
package com.obletec.reader.page;

final class ScrollCheckTask implements Runnable
{
    final PageScrollView scrollView;

    ScrollCheckTask(PageScrollView scrollView)
    {
        this.scrollView = scrollView;
    }

    @Override
    public final void run()
    {
        if (scrollView.lastScrollY == scrollView.getScrollY())
        {
            if (scrollView.listener != null)
                scrollView.listener.onTouchCancel();
        }
        else
        {
            // still scrolling: check again shortly
            scrollView.postDelayed(this, 50);
            // The offset that the next run compares against.
            scrollView.lastScrollY = scrollView.getScrollY();
        }
    }
}
