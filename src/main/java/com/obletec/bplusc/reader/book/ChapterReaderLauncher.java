/*
 * Answers the reader's pay-type dialog for ChapterListActivity. Choosing a type opens BookReader
 * for the activity's book, and cancelling either resets the list progress or restarts loading;
 * confirming does nothing.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.common.reader.ReaderListener;
import com.obletec.reader.BookReader;

final class ChapterReaderLauncher implements ReaderListener {
    final ChapterListActivity activity;

    ChapterReaderLauncher(ChapterListActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onPayTypeSelected(final String payType) {
        // Both the content id and the selected value must be non-empty. The selected value is sent
        // as the chapter id, with block "-1" and chapter number 0, plus the book's author, logo,
        // name and content type.
        if (activity.contentId != null && activity.contentId.length() != 0 && payType != null
                && payType.length() != 0) {
            Intent launchIntent = new Intent(activity.context, BookReader.class);
            launchIntent.putExtra("CONTENT_ID_TAG", activity.contentId);
            launchIntent.putExtra("CHAPTER_ID_TAG", payType);
            launchIntent.putExtra("BLOCK_ID_TAG", "-1");
            launchIntent.putExtra("CHAPTER_NUM_TAG", 0);
            launchIntent.putExtra("AUTHOR_NAME_TAG", activity.authorName);
            launchIntent.putExtra("BIG_LOGO_TAG", activity.bigLogo);
            launchIntent.putExtra("BOOKNAME_TAG", activity.bookName);
            launchIntent.putExtra("isFromChaterList", true);
            launchIntent.putExtra("", 
                    activity.contentType);
            activity.context.startActivity(launchIntent);
        }
    }

    @Override
    public final void onCancel() {
        // Without a ready activity or a presenter, progress is set to -1. Otherwise loading
        // restarts only when the presenter reports a previous item but no next one.
        if (!activity.ready
                || activity.presenter == null) {
            activity.chapterListPage.setProgress(-1);
        } else if (activity.presenter.hasPrevious()
                && !activity.presenter.hasNext()) {
            activity.presenter.setLoading(true);
        }
    }
}
