package com.obletec.reader.host;

import android.app.Activity;
import android.content.Intent;

/**
 * What the local reader asks of the app around it: its bookmarks and reading positions, the
 * shelf it returns to, and the Wi-Fi downloads that start while it reads.
 */
public interface ReaderHost {

    void attach(Activity reader);

    /** The reader is created, before its views are built. */
    void onReaderCreate();

    void release();

    /** Auto download on Wi-Fi is on: the pending downloads start. */
    void startWifiDownload();

    /** Auto download on Wi-Fi is off: the pending downloads are held. */
    void promptWifiDownload();

    /** A position in a book of the store: bookmark type 1, with its chapter, title and offset. */
    void saveOnlineBookmark(String contentId, String chapterId, String title, int offset, String quote);

    /** A position was saved: the recently read list is out of date. */
    void onBookmarkSaved();

    /** The position in a local file, kept by its path. */
    void saveLocalBookmark(String filePath, String chapterId, String chapterName, String offset, String recordName);

    /** Whether the shelf is there to play the closing book animation. */
    boolean isShelfAnimationEnabled();

    /** Hands the closing book (its cover position and path) back to the shelf. */
    void returnToShelf(Intent intent);
}
