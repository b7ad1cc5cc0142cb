/*
 * Posted by ChapterLoadCallback after an offline failure for which the loader already showed a
 * notice; runs the load-failure handling.
 */
package com.obletec.reader;

final class ChapterRetryTask implements Runnable {

    ChapterRetryTask(ChapterLoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        BookReader.handleLoadFailure(outer.reader);
    }

    final ChapterLoadCallback outer;
}
