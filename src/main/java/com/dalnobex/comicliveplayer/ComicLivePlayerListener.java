package com.dalnobex.comicliveplayer;

/**
 * The host of a comic live player: it hands the player the bytes of the comic (its head and its
 * body) and the content key, and hears of downloads, the end of play and errors.
 */
public interface ComicLivePlayerListener {

    byte[] fetchData(int offset, int length);

    byte[] fetchHeadData(int offset, int length);

    String getCEKey(int chapterId);

    void notifyDownloadComplete(boolean complete);

    void playerEnd();

    void requestedData();

    void requestingData();

    void notifyError(int reason);
}
