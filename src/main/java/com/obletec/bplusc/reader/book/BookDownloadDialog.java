package com.obletec.bplusc.reader.book;

import android.content.Context;

/**
 * The share choice that the comic, magazine, listening and paper screens open for a book or
 * chapter: the share dialog of the book reader, taken as it is.
 */
public class BookDownloadDialog extends ShareDialog2 {

    public BookDownloadDialog(Context context, String shareContent, String bookName,
                              String authorId, String shareType, String contentId, String chapterId,
                              String chapterName, String mType) {
        super(context, shareContent, bookName, authorId, shareType, contentId, chapterId,
                chapterName, mType);
    }

    public BookDownloadDialog(Context context, String bookName, String authorId,
                              String shareType, String contentId, String chapterId, String rtid,
                              String ppid, String mType, String url) {
        super(context, bookName, authorId, shareType, contentId, chapterId, rtid, ppid, mType, url);
    }

    /** Lays the choice out for a screen held sideways. */
    public final void setLandscape(boolean landscape) {
        setOrientation(landscape);
    }

    public final void release() {
        releaseViews();
    }
}
