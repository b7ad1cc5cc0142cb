package com.obletec.listenbook;

import com.obletec.utils.chapter.QualityItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One chapter of a listening book as the listening screen and its player hold it: the book and
 * chapter it belongs to, its neighbours, where its audio is (online URL or downloaded file), the
 * qualities it comes in and the position to play from.
 */
public final class ListenBookInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Place (order number) of the chapter in the book's chapter list. */
    public int index;

    private String contentId;
    private String chapterId;
    private String chapterName;
    private String bookName;
    private String authorName;
    private String description;
    private String bigLogoUrl;
    private String smallLogoUrl;
    private String pageId;
    private String blockId;
    private String prevChapterId;
    private String nextChapterId;
    private String chapterKey;
    private String chapterUrl;
    private String onlineChapterUrl;
    private String fetchRemaining;
    private String qualityLevel;
    private String speaker;
    private int quality;
    private int offset;
    private long duration;
    private long fileSize;
    private long loadedSize;
    private boolean online = true;
    private ArrayList<QualityItem> qualityList;
    private ArrayList<QualityItem> onlineQualityList;

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public String getChapterId()
    {
        return chapterId;
    }

    public void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public String getBookName()
    {
        return bookName;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public String getAuthor()
    {
        return authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getBigLogoUrl()
    {
        return bigLogoUrl;
    }

    public void setBigLogoUrl(String bigLogoUrl)
    {
        this.bigLogoUrl = bigLogoUrl;
    }

    public String getSmallLogoUrl()
    {
        return smallLogoUrl;
    }

    public void setSmallLogoUrl(String smallLogoUrl)
    {
        this.smallLogoUrl = smallLogoUrl;
    }

    public String getPageId()
    {
        return pageId;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    public String getBlockId()
    {
        return blockId;
    }

    public void setBlockId(String blockId)
    {
        this.blockId = blockId;
    }

    public String getPrevChapterId()
    {
        return prevChapterId;
    }

    public void setPrevChapterId(String prevChapterId)
    {
        this.prevChapterId = prevChapterId;
    }

    public String getNextChapterId()
    {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId)
    {
        this.nextChapterId = nextChapterId;
    }

    public String getChapterKey()
    {
        return chapterKey;
    }

    public void setChapterKey(String chapterKey)
    {
        this.chapterKey = chapterKey;
    }

    /** Where the chapter plays from: a downloaded file, or the URL of the chosen quality. */
    public String getChapterUrl()
    {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl)
    {
        this.chapterUrl = chapterUrl;
    }

    public String getOnlineChapterUrl()
    {
        return onlineChapterUrl;
    }

    public void setOnlineChapterUrl(String onlineChapterUrl)
    {
        this.onlineChapterUrl = onlineChapterUrl;
    }

    public String getFetchRemaining()
    {
        return fetchRemaining;
    }

    public void setFetchRemaining(String fetchRemaining)
    {
        this.fetchRemaining = fetchRemaining;
    }

    /** The bit rate of a downloaded chapter, as text ("32", "64", "128"). */
    public String getQualityLevel()
    {
        return qualityLevel;
    }

    public void setQualityLevel(String qualityLevel)
    {
        this.qualityLevel = qualityLevel;
    }

    public void setSpeaker(String speaker)
    {
        this.speaker = speaker;
    }

    /** The bit rate chosen for playing (32, 64 or 128). */
    public int getQuality()
    {
        return quality;
    }

    public void setQuality(int quality)
    {
        this.quality = quality;
    }

    /** The position to play from, in milliseconds. */
    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    /** Length of a downloaded chapter in milliseconds. */
    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    /** Size of the chapter's audio in bytes. */
    public long getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public long getLoadedSize()
    {
        return loadedSize;
    }

    public void setLoadedSize(long loadedSize)
    {
        this.loadedSize = loadedSize;
    }

    public boolean isOnline()
    {
        return online;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }

    public ArrayList<QualityItem> getQualityList()
    {
        return qualityList;
    }

    public void setQualityList(ArrayList<QualityItem> qualityList)
    {
        this.qualityList = qualityList;
    }

    public ArrayList<QualityItem> getOnlineQualityList()
    {
        return onlineQualityList;
    }

    public void setOnlineQualityList(ArrayList<QualityItem> onlineQualityList)
    {
        this.onlineQualityList = onlineQualityList;
    }
}
