/*
 * Maps a ChapterInfo XML element that carries one chapter's content addresses, its neighbouring
 * chapters, a block list, audio and lyric details, and Webp data. Most fields are optional strings
 * that stay null when absent; orderNum is an int, so it stays 0 when missing. The one derived
 * value is canBookUpdate. The element text is parsed into canBookUpdateValue, while the @Transient
 * boolean is never read from or written to XML, and isCanBookUpdate combines the two.
 */
package com.obletec.common.model.reader;

import com.obletec.utils.model.WebpInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * 章节信息
 */
@Root(name = "ChapterInfo", strict = false)
public class ChapterInfo
{
    /**
     * 动漫阅读器展示的内容版本
     */
    @Element(required = false)
    private String cartoonVersion;
    
    /**
     * 漫画Webp信息
     */
    @Element(required = false)
    private WebpInfo webpInfo;
    
    /**
     * A primitive int, so a missing element leaves 0, whereas ChapterInfoSubChapterInfoList keeps
     * orderNum as text and converts it on demand.
     */
    @Element(required = false)
    private int orderNum;

    /**
     * 章节ID
     */
    @Element(required = false)
    private String chapterID;

    /**
     * 章节名称
     */
    @Element(required = false)
    private String chapterName;

    /**
     * 资源文件类型
     */
    @Element(required = false)
    private String type;

    /**
     * 当前章节内容地址
     */
    @Element(required = false)
    private String content;

    /**
     * 下一章节内容地址
     */
    @Element(required = false)
    private String nextContent;

    /**
     * mime类型
     */
    @Element(required = false)
    private String mimeType;

    /**
     * 内容类型
     */
    @Element(required = false)
    private String contentType;

    /**
     * 下一章节信息
     */
    @Element(name = "NextChapter", required = false)
    private NextChapter nextChapter;

    /**
     * 上一章节信息
     */
    @Element(name = "PrevChapter", required = false)
    private PrevChapter prevChapter;

    /**
     * 章节简介
     */
    @Element(required = false)
    private String audioBookDescription;

    /**
     * 章节时长
     */
    @Element(required = false)
    private String chapterTotalTime;

    /**
     * block对象列表
     */
    @ElementList(name = "BlockList", required = false)
    private List<Block> blockList;

    /**
     * 上一次缓存版本校验失败后是否替换档次并请求成功 0：表示不替换且请求成功；1：表示替换且请求成功
     */
    @Transient
    private boolean canBookUpdate;

    /**
     * canBookUpdate元素的原始文本
     */
    @Element(name = "canBookUpdate", required = false)
    private String canBookUpdateValue;

    /**
     * 版本状态
     */
    @Element(required = false)
    private String isUpdate;

    /**
     * 当前章节歌词版本
     */
    @Element(required = false)
    private String lrcUrl;

    /**
     * 是否显示歌词0：不显示 1： 显示
     */
    @Element(required = false)
    private String isShowLrc;

    /**
     * 下一章节歌词版本
     */
    @Element(required = false)
    private String nextLrcUrl;

    /**
     * 是否显示下一章节歌词 0：不显示1： 显示
     */
    @Element(required = false)
    private String isShowLrcNext;
    
    
    public int getOrderNum()
    {
        return orderNum;
    }

    public void setOrderNum(int orderNum)
    {
        this.orderNum = orderNum;
    }

    public String getChapterID()
    {
        return chapterID;
    }

    public void setChapterID(String chapterID)
    {
        this.chapterID = chapterID;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getNextContent()
    {
        return nextContent;
    }

    public void setNextContent(String nextContent)
    {
        this.nextContent = nextContent;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    /**
     * NextChapter and PrevChapter are bound to capitalized element names given explicitly, while
     * most other fields use their field name as the element name.
     */
    public NextChapter getNextChapter()
    {
        return nextChapter;
    }

    public void setNextChapter(NextChapter nextChapter)
    {
        this.nextChapter = nextChapter;
    }

    public PrevChapter getPrevChapter()
    {
        return prevChapter;
    }

    public void setPrevChapter(PrevChapter prevChapter)
    {
        this.prevChapter = prevChapter;
    }

    public String getAudioBookDescription()
    {
        return audioBookDescription;
    }

    public void setAudioBookDescription(String audioBookDescription)
    {
        this.audioBookDescription = audioBookDescription;
    }

    public String getChapterTotalTime()
    {
        return chapterTotalTime;
    }

    public void setChapterTotalTime(String chapterTotalTime)
    {
        this.chapterTotalTime = chapterTotalTime;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the BlockList element was absent
     * and no setter was called.
     */
    public List<Block> getBlockList()
    {
        return blockList;
    }

    public void setBlockList(List<Block> blockList)
    {
        this.blockList = blockList;
    }

    /**
     * True if the boolean was set, or if the element text is "1", or if it is text that
     * Boolean.parseBoolean accepts, which ignores case. So "1", "true" and "TRUE" each give true,
     * while "0", "yes" and null give false.
     */
    public boolean isCanBookUpdate()
    {
        return canBookUpdate || "1".equals(canBookUpdateValue) || Boolean.parseBoolean(canBookUpdateValue);
    }

    /**
     * Writes both fields so the XML text follows the boolean: true stores "1" and false stores
     * "0". After a call with false, isCanBookUpdate returns false, because "0" matches neither
     * check.
     */
    public void setCanBookUpdate(boolean canBookUpdate)
    {
        this.canBookUpdate = canBookUpdate;
        this.canBookUpdateValue = canBookUpdate ? "1" : "0";
    }

    public String getIsUpdate()
    {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate)
    {
        this.isUpdate = isUpdate;
    }

    public String getLrcUrl()
    {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl)
    {
        this.lrcUrl = lrcUrl;
    }

    public String getIsShowLrc()
    {
        return isShowLrc;
    }

    public void setIsShowLrc(String isShowLrc)
    {
        this.isShowLrc = isShowLrc;
    }

    public String getNextLrcUrl()
    {
        return nextLrcUrl;
    }

    public void setNextLrcUrl(String nextLrcUrl)
    {
        this.nextLrcUrl = nextLrcUrl;
    }

    public String getIsShowLrcNext()
    {
        return isShowLrcNext;
    }

    public void setIsShowLrcNext(String isShowLrcNext)
    {
        this.isShowLrcNext = isShowLrcNext;
    }

    /**
     * cartoonVersion's accessors come after the others but are plain, like them; the value is
     * passed through as text.
     */
    public void setCartoonVersion(String cartoonVersion)
    {
        this.cartoonVersion = cartoonVersion;
    }

    public String getCartoonVersion()
    {
        return cartoonVersion;
    }

    /**
     * Returns the parsed WebpInfo object as is, or null when the element was absent.
     */
    public WebpInfo getWebpInfo() {
        return webpInfo;
    }

    public void setWebpInfo(WebpInfo webpInfo) {
        this.webpInfo = webpInfo;
    }

}
