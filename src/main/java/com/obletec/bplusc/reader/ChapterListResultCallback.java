/*
 * Request callback that passes successful results to the chapter list's handleResult2, in that
 * method's code-then-type order. Results are dropped once chapterListener is null.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ChapterListResultCallback
        extends RequestCallback {
    final BookChapterList chapterList;

    ChapterListResultCallback(BookChapterList bookchapterlist) {
        chapterList = bookchapterlist;
    }

    @Override
    public final void onSuccess(int requestType, String code, Object result,
                                Bundle data) {
        if (this.chapterList.chapterListener != null) {
            this.chapterList.handleResult2(code, requestType, result);
        }
    }
}
