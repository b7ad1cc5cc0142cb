package com.obletec.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/** Takes the answers to the reader's requests. */
final class ReaderRequestCallback extends RequestCallback {
    final BookReader reader;

    ReaderRequestCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSuccess(int id, String url, Object cookie, Bundle args) {
        // the book's reading counts (167, result code 0): the bar at a chapter's end shows them and keeps its listening book
        if (id == 167 && "0".equals(url) && reader.contentView != null && reader.contentView.bottomMrcBar != null) {
            reader.contentView.bottomMrcBar.bindChapterData(new com.obletec.reader.readingnum.ReadingNumInfo(
                    (com.obletec.common.model.reader.QueryPubReadingNumBeanRsp) cookie));
        }
    }
}
