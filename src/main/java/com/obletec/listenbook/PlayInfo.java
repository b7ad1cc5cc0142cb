package com.obletec.listenbook;

/**
 * What the player service is playing, as the listening screen shows it before its own chapter
 * information arrives: the book, its title, the chapter as subtitle and a summary.
 */
public final class PlayInfo
{
    private final String contentId;

    private final String title;

    private final String subtitle;

    private final String summary;

    public PlayInfo(String contentId, String title, String subtitle, String summary)
    {
        this.contentId = contentId;
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
    }

    public String getContentId()
    {
        return contentId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getSummary()
    {
        return summary;
    }
}
