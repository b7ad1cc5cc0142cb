package com.obletec.listenbook.lrc;

/**
 * The lyrics entry the listening controller caches per chapter. The id and name of the lyrics
 * file and the chapter that follows come with it from the chapter information; the cache is
 * keyed by chapter, so only the URL and state are kept.
 */
public class LrcEntry extends LrcInfo
{
    public LrcEntry(String chapterId, String url, String status)
    {
        super(chapterId, url, status);
    }

    public LrcEntry(String chapterId, String nextChapterId, String url, String status, String lrcId,
            String lrcName)
    {
        super(chapterId, url, status);
    }
}
