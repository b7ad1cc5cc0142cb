/*
 * Runs on LooperThread after a reading page is drawn: prepares the next page, updates the read
 * state, then reloads the current content and handles a bought chapter.
 */
package com.obletec.reader;

final class ReloadChapterTask implements Runnable {
    ReloadChapterTask(PageDrawListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        BookReader.prepareNextPage(outer.reader);
        outer.reader.updateReadState();

        // Exceptions from loading or the bought check are printed and swallowed here, so they do
        // not propagate out of this task.
        try {
            BookReader.loadCurrentContent(outer.reader);
            if (outer.reader.currentChapter.isBuyed) {
                BookReader.handleBuyed(outer.reader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final PageDrawListener outer;
}
