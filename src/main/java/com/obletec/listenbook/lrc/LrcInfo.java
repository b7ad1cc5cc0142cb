package com.obletec.listenbook.lrc;

/**
 * The lyrics of a listening chapter as the chapter information announces them: their URL and
 * state ("1" when lyrics exist), and the same for the next chapter, so that its lyrics can be
 * fetched ahead.
 */
public class LrcInfo
{
    protected String url;
    protected String status;
    protected String prefetchUrl;
    protected String prefetchStatus;

    public LrcInfo(String chapterId, String url, String status)
    {
        this.url = url;
        this.status = status;
    }

    public String getUrl()
    {
        return url;
    }

    public String getStatus()
    {
        return status;
    }

    public String getLrcUrl()
    {
        return url;
    }

    public String getLrcState()
    {
        return status;
    }

    public String getPrefetchLrcUrl()
    {
        return prefetchUrl;
    }

    public String getPrefetchLrcState()
    {
        return prefetchStatus;
    }

    public void setPrefetch(String prefetchUrl, String prefetchStatus)
    {
        this.prefetchUrl = prefetchUrl;
        this.prefetchStatus = prefetchStatus;
    }
}
