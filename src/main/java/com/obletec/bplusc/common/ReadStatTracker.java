package com.obletec.bplusc.common;

import android.content.Context;

import com.obletec.bplusc.appcore.ReadTimeTracker;

/**
 * The magazine reader's names for ReadTimeTracker: start, pause and resume the count of the
 * session's reading time, and report it with the magazine.
 */
public class ReadStatTracker extends ReadTimeTracker {

    public static void report(Context context, String bookId, String bookName, String author, String bookType,
            String chapterId, String chapterLength) {
        reportReadDuration(context, bookId, bookName, author, bookType, chapterId, chapterLength);
    }
}
