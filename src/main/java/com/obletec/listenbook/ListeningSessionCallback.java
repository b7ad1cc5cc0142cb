package com.obletec.listenbook;

/**
 * What the listening session reports to the screen while it gets a chapter ready.
 */
public interface ListeningSessionCallback
{
    /** The chapter's information arrived and its audio is starting. */
    void onChapterReady(ListenBookInfo chapter);

    /** The chapter has to be bought before it can be heard. */
    void onNeedPurchase(ListenBookInfo chapter, String chapterId);

    /**
     * Loading the chapter failed: code is the request type, result the server's result code (null
     * when no answer came).
     */
    void onChapterError(ListenBookInfo chapter, int code, String result, String chapterId);
}
