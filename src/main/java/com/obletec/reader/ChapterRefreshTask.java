/*
 * Posted to LooperThread by PageDrawListener when a pending restore finishes drawing; prepares the
 * next page, then updates the read state.
 */
package com.obletec.reader;

final class ChapterRefreshTask implements Runnable {

    ChapterRefreshTask(PageDrawListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        BookReader.prepareNextPage(outer.reader);
        outer.reader.updateReadState();
    }

    final PageDrawListener outer;
}
