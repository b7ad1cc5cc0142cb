package com.obletec.listenlog;

/**
 * The structure to contain the necessary content of a log.
 * 
 *
 */
class ListenLogEntry {
    // book Id
    String bookId;

    // chapter Id
    String chapterId;

    /** started listening time. */
    String startTime;

    /** ended listening time, with the same format as startTime. */
    String endTime;

    /** how long the book has been listened, in seconds. */
    long listenDuration;

    /**
     * Holds the online or offline rate as text, chosen by the online flag; online is 1 or 0.
     */
    String rate;

    // Listen online/offline
    int online;
}
