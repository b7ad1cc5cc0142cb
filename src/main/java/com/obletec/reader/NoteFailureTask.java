/*
 * Shows the error dialog for the code ChapterLoadCallback stored in mebReturnCode, then clears
 * loading and page state; the reader closes if no chapter has been shown yet.
 */
package com.obletec.reader;

final class NoteFailureTask implements Runnable {

    NoteFailureTask(ChapterLoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.reader.errorDialog != null) {
            outer.reader.errorDialog.showErrorCode(outer.reader.mebReturnCode);
        }
        outer.reader.dismissLoading();
        outer.reader.resetPageState();
        if (outer.reader.currentChapter == null) {
            outer.reader.finish();
        }
    }

    final ChapterLoadCallback outer;
}
