package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.LoadingDialog;

/**
 * The user backed out of the chapter list's loading dialog: the answer still pending is dropped
 * (handleResult2 ignores answers while needUpdate is false) and the select-all bar is reset.
 */
final class DialogCancelListener implements LoadingDialog.LoadingCancelCallback {
    final BookChapterList chapterList;

    DialogCancelListener(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public final void onCancel() {
        chapterList.needUpdate = false;
        chapterList.resetSelectAll();
    }
}
