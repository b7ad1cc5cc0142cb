/*
 * Posted after a multi-page chapter load; calls onChapterReady only if the reader is still not
 * single-page when it runs.
 */
package com.obletec.reader;

final class RefreshPageTask2 implements Runnable {

    RefreshPageTask2(ChapterLoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (!outer.reader.isSinglePage) {
            outer.reader.onChapterReady();
        }
    }

    final ChapterLoadCallback outer;
}
