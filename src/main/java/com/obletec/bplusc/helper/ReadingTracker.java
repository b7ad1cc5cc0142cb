package com.obletec.bplusc.helper;

import android.content.Context;

import com.obletec.bplusc.appcore.ReadTimeTracker;

/**
 * The comic reader's names for ReadTimeTracker: the reading time of a session is counted while
 * the reader shows, and reported with the book when it closes.
 */
public class ReadingTracker extends ReadTimeTracker {

    public static void onReaderResume() {
        resume();
    }

    public static void onReaderPause() {
        pause();
    }

    public static void report(Context context, String bookId, String bookName, String author, String bookType,
            String chapterId, String chapterLength) {
        reportReadDuration(context, bookId, bookName, author, bookType, chapterId, chapterLength);
    }
}
