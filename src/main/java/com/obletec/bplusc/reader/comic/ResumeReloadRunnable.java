package com.obletec.bplusc.reader.comic;

/**
 * Posted by onResume after a pause: reloads the page view so it redraws the current page.
 */
final class ResumeReloadRunnable implements Runnable {
    final ComicReader reader;

    ResumeReloadRunnable(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (reader.comicView != null) {
            reader.comicView.reload();
        }
    }
}
