package com.cyrolin.p2f.p2fplayer;

/**
 * The host of a p2f player: it fetches the package's bytes, holds the content key, and hears the
 * player's state, page and errors.
 */
public interface P2fPlayerListener {

    /** Fetch the bytes from offset to end (both in the package); -1 asks for the header. */
    void fetchData(int offset, int end);

    /** The content key for the package's key number. */
    String getCEKey(long keyNumber);

    int isContentOrdered(int chapterOrder);

    void notifyState(int code);

    void notifyPageNum(int page, int total);

    void notifyNewsState(int newsState);

    void notifyException(Throwable exception, Object detail);

    void onSingleTapClick();

    void isClickToolBar(int type);

    void isFullScreen(boolean fullScreen);
}
