package com.obletec.reader.flip;

final class ScrollTask implements Runnable {

    private final PageView view;
    ScrollTask(PageView oldPageView) {
        this.view = oldPageView;
    }
    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        //Keeps scrolling only while the scroll animation is active
        if ((view.pageTurn != null) && (view.pageTurn instanceof SlideAnimView)) {
            // Reposts before translating, so the chain ends only when another mode replaces the
            // scroll animation or the callback is removed.
            view.postDelayed(this, PageView.frameDelay);
            ((SlideAnimView) view.pageTurn).translatePage(view.scrollSpeed);
        }
    }
}
