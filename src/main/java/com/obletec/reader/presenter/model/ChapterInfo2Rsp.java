/*
 * Holds one chapter's reading data: identifiers, names and fee fields for the current, previous
 * and next chapters, plus a list of page records, each with an order, offset, count, content and
 * html model. Per-page lookups scan that list linearly by order. mergeChapterInfoRsp takes in a
 * newer response for the same chapter and then calls checkWholeChapter, which marks the chapter
 * whole once every page has content. mergeWholeChapter then lays all page contents out through
 * LayoutView as one PageContent and keeps per-page start offsets. The offset conversion methods
 * read those offsets, so before the merge they return their input or 0.
 */
package com.obletec.reader.presenter.model;

import android.text.TextUtils;

import com.obletec.reader.chapter.HtmlPageSplitter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ChapterSource;
import com.neusoft.html.page.PageContent;
import com.neusoft.html.LayoutView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChapterInfo2Rsp
{
    /**
     * Null fields concatenate as "null"; if anything throws during concatenation, the trace is
     * printed and the empty string is returned.
     */
    @Override
    public String toString()
    {
        String str = "";
        try
        {
            str = "ChapterInfo2Rsp [chapterID=" + chapterID + ", chapterName=" + chapterName + ", fascicleID="
                    + fascicleID + ", prevChapterID=" + prevChapterID + ", prevProductID=" + prevProductID
                    + ", prevChapterName=" + prevChapterName + ", prevFascicleID=" + prevFascicleID
                    + ", nextChapterID=" + nextChapterID + ", nextProductID=" + nextProductID + ", nextChapterName="
                    + nextChapterName + ", nextFascicleID=" + nextFascicleID + ", nextChargeMode=" + nextChargeMode
                    + ", contentChargeMode=" + contentChargeMode + ", prevChargeMode=" + prevChargeMode + ","
                    + "bookLevel=" + bookLevel + ", totalCount=" + totalCount + ", totalPage=" + totalPage
                    + ", isFinished=" + isFinished + ", isMixed=" + isMixed + ", orderNum=" + orderNum
                    + ", prevFeeDescription=" + prevFeeDescription + ", prevType=" + prevType + ", prevPrice="
                    + prevPrice + ", nextFeeDescription=" + nextFeeDescription + ", nextType=" + nextType
                    + ", nextPrice=" + nextPrice + ", pageOrder=" + pageOrder + ", content=" + content + "]"
                    + ", mPageInfoList=" + mPageInfoList;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * Level codes are kept as strings to match the String type of bookLevel.
     */
    public static final class BookLevel
    {
        public static final String FIRST = "1";
        public static final String SECONED = "2";
        public static final String THIRED = "3";
        public static final String FOURTH = "4";
    };

    /**
     * 打包完结状态
     */
    public static final class PrePackFinishedMode
    {
        public static final String UNFINISHED = "0"; // 未完结
        public static final String FINISHED = "1"; // 已完结
    }

    /**
     * 单部作品版本下载属性常量定义
     */
    public static final class DownloadAttributeByChaptersMode
    {
        /** 不可下载 */
        public static final String CANNOT_DOWNLOAD = "0";
        /** 单部作品分章节下载 */
        public static final String DOWNLOAD_BY_CHAPTERS = "1";
        /** 整部作品下载 */
        public static final String DOWNLOAD_WHOLE_BOOK = "2";
    }

    /**
     * When this switch is false, isWholeChapter always reports false, and setIsWholeChapter,
     * mergeWholeChapter and checkWholeChapter return at once.
     */
    private static final boolean SUPPORT_MERGE_WHOLECHAPTER = true;

    public String isPrePackFinished;

    public String isSerial;
    public String isFinished;
    public int isMixed;
    private String uuid;
    public int orderNum;
    /**
     * Order of the page whose text may sit in content instead of in its page record;
     * mergeWholeChapter and checkWholeChapter treat that page as filled when content is non-empty.
     */
    public int pageOrder;
    private String timeInterval;
    public String prevChargeMode; // 前章节计费方式
    private String nextChargeMode; // 后章节计费方式
    public String contentChargeMode; // 当前章内容类型
    public String summaryUrl;
    public String description;

    public int mChapterNoteNum;
    public boolean hasRequestChapterNoteNum;

    /** 章节所属的产品ID */
    public String mCurChapterProductId;

    /** 前一个章节的资费说明 */
    public String prevFeeDescription;
    /** 前一个章节支持的订购类型 */
    public int prevType;
    /** 前一个章节价格 */
    public String prevPrice;
    /** 下一个章节的资费说明 */
    public String nextFeeDescription;
    /** 下一个章节支持的订购类型 */
    public int nextType;
    /** 下一个章节价格 */
    public String nextPrice;
    /**
     * Starts true and is overwritten by mergeChapterInfoRsp with the incoming response's value.
     */
    public boolean isBuyed = true;

    /** 下载属性(1章节可下载，2整书可下载， 0不可下载) */
    public String downloadAttribute;

    /** 按章下部属性(1章节可下载， 0不可下载)，与downloadAttribute一起使用，共同决定了是否能够按章节下载 */
    public String downloadAttribueByChapters;

    private String chapterID;
    private String chapterName;
    private String fascicleID;

    // 前章节信息
    private String prevChapterID;
    private String prevProductID;
    private String prevChapterName;
    private String prevFascicleID;

    // 后一章信息
    private String nextChapterID;
    private String nextProductID;
    private String nextChapterName;
    private String nextFascicleID;

    /**
     * getMebOffsetInWholeChapter uses totalCount as the end bound of the last original page;
     * totalPage bounds the page loop in mergeChapterInfoRsp and is decremented as
     * checkWholeChapter removes empty pages.
     */
    private int totalCount;
    private int totalPage;

    // 书真实的总字数
    public int mTotalRecordCount;

    // 章节来源
    public ChapterSource mSourceType = ChapterSource.online;

    // 标识下一章节是否已确认
    public boolean mNextChapterConfirmed = false;
    // 标识前一章节是否已确认
    public boolean mPreChapterConfirmed = false;
    /**
     * Read through getIsFreeWithAD, which returns "1" instead whenever AppConfig.logEnabled is
     * set.
     */
    private String mIsFreeWithAD = null;
    public String mChargeOrAd = null;
    public String mNodeFeeUrl = null;

    public boolean mJustDownloaded = false; // 是否是刚下载的

    /**
     * Copied from the incoming response by mergeChapterInfoRsp.
     */
    private boolean mIsGetReloadChapterInfo = false;

    /** 当前章节的path */
    public String mChapterPath;

    // ////////////以下客户端内部使用///////////////
    private int[] mPageMebOffsetsInWholeChapter = null;
    /**
     * mOrgPageMebOffsets holds the original getOffset value of each page that went into the
     * whole-chapter model, indexed by position among the merged pages, not by page order; for meb
     * chapters it is the same array object as mPageMebOffsetsInWholeChapter.
     */
    private int[] mOrgPageMebOffsets = null;
    /**
     * Each merged page's start within the whole-chapter model, in content-length units; the
     * conversion methods read the next entry as the current page's end.
     */
    private int[] mPageOffsetsInWholeChapter = null;
    /**
     * Whole-chapter lengths taken from the merged model; they bound the last page in the
     * end-offset and conversion methods.
     */
    private int mWholeChapterLen = 0;
    private int mWholeChapterMebLen = 0;
    /**
     * Set by mergeChapterInfoRsp, setIsWholeChapter or checkWholeChapter; clear() leaves it
     * unchanged.
     */
    private boolean mIsWholeChapter = false;
    private boolean mAdRequested = false;

    // 整章的html model
    private PageContent mWholeChapterHtmlModel = null;
    /**
     * Null until setPageInfoList is called. getPageOffset and getPageLen iterate it without a null
     * check, so they need it set; the other lookups return defaults when it is null.
     */
    private ArrayList<ChapterInfo2Rsp_PageInfo> mPageInfoList;
    /**
     * For meb chapters mergeWholeChapter uses this list as the ready-split pages when it is
     * non-empty.
     */
    public List<String> pageContents = new ArrayList<String>();// 保存每页内容

    /**
     * Text of the page numbered pageOrder, or, for meb chapters, the whole chapter text that
     * mergeWholeChapter splits into pages.
     */
    private String content; // 章节内容
    /**
     * getInsertTitle drops the chapter title when this parses to an integer of 2 or more.
     */
    private String weakVersion;

    public boolean mIsSingleChapterMed = false;

    public ChapterInfo2Rsp()
    {
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getTimeInterval()
    {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval)
    {
        this.timeInterval = timeInterval;
    }

    public String getPrevChargeMode()
    {
        return prevChargeMode;
    }

    public void setPrevChargeMode(String prevChargeMode)
    {
        this.prevChargeMode = prevChargeMode;
    }

    public void setChapterID(String chapterID)
    {
        this.chapterID = chapterID;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public void setFascicleID(String fascicleID)
    {
        this.fascicleID = fascicleID;
    }

    public void setPrevChapterID(String prevChapterID)
    {
        this.prevChapterID = prevChapterID;
    }

    public void setPrevProductID(String prevProductID)
    {
        this.prevProductID = prevProductID;
    }

    public void setPrevChapterName(String prevChapterName)
    {
        this.prevChapterName = prevChapterName;
    }

    public void setPrevFascicleID(String prevFascicleID)
    {
        this.prevFascicleID = prevFascicleID;
    }

    public void setNextChapterID(String nextChapterID)
    {
        this.nextChapterID = nextChapterID;
    }

    public void setNextProductID(String nextProductID)
    {
        this.nextProductID = nextProductID;
    }

    public void setNextChapterName(String nextChapterName)
    {
        this.nextChapterName = nextChapterName;
    }

    public void setNextFascicleID(String nextFascicleID)
    {
        this.nextFascicleID = nextFascicleID;
    }

    public void setNextChargeMode(String nextChargeMode)
    {
        this.nextChargeMode = nextChargeMode;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage)
    {
        this.totalPage = totalPage;
    }

    public void setPageInfoList(ArrayList<ChapterInfo2Rsp_PageInfo> list)
    {
        mPageInfoList = list;
    }

    public String getChapterID()
    {
        return chapterID;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public String getFascicleID()
    {
        return fascicleID;
    }

    public String getPrevChapterID()
    {
        return prevChapterID;
    }

    public String getPrevProductID()
    {
        return prevProductID;
    }

    public String getPrevChapterName()
    {
        return prevChapterName;
    }

    public String getPrevFascicleID()
    {
        return prevFascicleID;
    }

    public String getNextChapterID()
    {
        return nextChapterID;
    }

    public String getNextProductID()
    {
        return nextProductID;
    }

    public String getNextChapterName()
    {
        return nextChapterName;
    }

    public String getNextFascicleID()
    {
        return nextFascicleID;
    }

    public String getNextChargeMode()
    {
        return nextChargeMode;
    }

    public String getContent()
    {
        return content;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public int getTotalPage()
    {
        return totalPage;
    }

    private String bookLevel;

    public String getBookLevel()
    {
        // Whenever AppConfig.logEnabled is set, returns "1" regardless of the stored level.
        return AppConfig.logEnabled ? "1" : bookLevel;
    }

    public void setBookLevel(String bookLevel)
    {
        this.bookLevel = bookLevel;
    }

    public ArrayList<ChapterInfo2Rsp_PageInfo> getPageInfoList()
    {
        return mPageInfoList;
    }

    /**
     * Each page record is cleared before the list is dropped, and the whole-chapter model is
     * released. The offset arrays, lengths, mIsWholeChapter and fee fields keep their values.
     */
    public void clear()
    {
        chapterID = null;
        nextChapterID = null;
        prevChapterID = null;
        if (mPageInfoList != null)
        {
            for (ChapterInfo2Rsp_PageInfo pi : mPageInfoList)
            {
                pi.clear();
            }
            mPageInfoList.clear();
            mPageInfoList = null;
        }
        mPageInfoList = null;
        mWholeChapterHtmlModel = null;
    }

    /**
     * Returns the offset of the first non-null record whose order matches. When nothing matches it
     * returns 0, which cannot be told apart from a page that really starts at 0.
     */
    public int getPageOffset(int order)
    {
        int offset = 0;
        for (ChapterInfo2Rsp_PageInfo page : mPageInfoList)
        {
            if (page != null && order == page.getOrder())
            {
                offset = page.getOffset();
                break;
            }
        }

        return offset;
    }

    /**
     * Returns the count of the first record whose order matches, or 0 when none does.
     */
    public int getPageLen(int order)
    {
        int len = 0;
        for (ChapterInfo2Rsp_PageInfo page : mPageInfoList)
        {
            if (order == page.getOrder())
            {
                len = page.getCount();
                break;
            }
        }
        return len;
    }

    /**
     * Orders need not equal list positions, so this searches by getOrder and returns the first
     * match; it returns null for a null or empty list or when no page has that order.
     */
    public ChapterInfo2Rsp_PageInfo getSpecialPageInfo(int order)
    {
        if (null != mPageInfoList && mPageInfoList.size() > 0)
        {
            for (int i = 0; i < mPageInfoList.size(); i++)
            {
                if (order == mPageInfoList.get(i).getOrder())
                {
                    return mPageInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * True only when the page exists and its content is neither null nor empty.
     */
    public boolean isContainPageContent(int order)
    {
        ChapterInfo2Rsp_PageInfo pageInfo = getSpecialPageInfo(order);
        if (pageInfo != null && pageInfo.getPageContent() != null && !"".equals(pageInfo.getPageContent()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getPageContent(int order)
    {
        String pageContent = null;
        ChapterInfo2Rsp_PageInfo pageInfo = getSpecialPageInfo(order);
        if (pageInfo != null)
        {
            pageContent = pageInfo.getPageContent();
        }
        return pageContent;
    }

    /**
     * Finds the page whose half-open range [offset, offset+count) holds the value. For example, a
     * page at offset 100 with count 50 covers 100 to 149, and 150 belongs to the next page.
     * Returns -1 when no page covers it.
     */
    public int getPageIndexByOffset(int offset)
    {
        if (null != mPageInfoList && mPageInfoList.size() > 0)
        {
            for (int i = 0; i < mPageInfoList.size(); i++)
            {
                ChapterInfo2Rsp_PageInfo pi = mPageInfoList.get(i);
                if (offset >= pi.getOffset() && offset < pi.getOffset() + pi.getCount())
                {
                    return pi.getOrder();
                }
            }
        }
        return -1;
    }

    /**
     * When no page has this order, the content is silently discarded.
     */
    public void setPageConent(int order, String content)
    {
        ChapterInfo2Rsp_PageInfo pageInfo = getSpecialPageInfo(order);
        if (pageInfo != null)
        {
            pageInfo.setPageContent(content);
        }
    }

    /**
     * 根据全章offset遍历解析得到的每页pageinfo list，得到对应的页号
     * @param charactorOffset 全章字符offset
     * @return 对应页的order，未找到时返回-2
     */
    public int getPageIndexByCharactorOffset(int charactorOffset)
    {
        // Only the counts matter here, not the stored offsets, so the list must be in reading
        // order. With counts 30 and 40, an offset of 50 passes the first page (50 ≥ 30), drops to
        // 20, and lands in the second page, whose order is returned. Anything at or past 70
        // returns -2.
        if (null != mPageInfoList && mPageInfoList.size() > 0)
        {
            for (int i = 0; i < mPageInfoList.size(); i++)
            {
                ChapterInfo2Rsp_PageInfo pi = mPageInfoList.get(i);

                int charactorLen = pi.getCount();
                if (charactorOffset < charactorLen)
                {
                    return pi.getOrder();
                }
                charactorOffset -= charactorLen; // 本页没找到
            }
        }
        return -2;
    }

    /**
     * 根据全章offset遍历解析得到的每页pageinfo list，得到目标offset在当前页的数据offset
     * @param charactorOffset 全章字符offset
     * @return 在所在页中的数据offset，未找到时返回-2
     */
    public int getDataOffsetByCharactorOffset(int charactorOffset)
    {
        // Walks the pages the same way but returns the page's stored offset plus the remainder.
        // With counts 30 and 40 and a second page at offset 200, an offset of 50 gives 200 + 20 =
        // 220.
        if (null != mPageInfoList && mPageInfoList.size() > 0)
        {
            for (int i = 0; i < mPageInfoList.size(); i++)
            {
                ChapterInfo2Rsp_PageInfo pi = mPageInfoList.get(i);
                int charactorLen = pi.getCount();
                if (charactorOffset < charactorLen)
                {
                    return pi.getOffset() + charactorOffset;
                }
                charactorOffset -= charactorLen; // 本页没找到
            }
        }
        return -2;
    }

    /**
     * 将正在阅读的章节与服务器返回回来的merge
     */
    public void mergeChapterInfoRsp(ChapterInfo2Rsp info2Rsp)
    {
        // Merges only when the incoming chapter ID matches this one, ignoring case; if this
        // object's chapterID is null, equalsIgnoreCase fails and nothing is merged.
        if (null == info2Rsp || info2Rsp.getChapterID() == null || !info2Rsp.getChapterID().equalsIgnoreCase(chapterID))
        {
            return;
        }
        // Copies each non-null incoming page for orders 0 up to the incoming totalPage. Existing
        // content is overwritten but never erased by a null, and orders missing here are dropped
        // by setPageConent.
        for (int i = 0; i < info2Rsp.getTotalPage(); i++)
        {
            String page = info2Rsp.getPageContent(i);
            if (page != null)
            {
                setPageConent(i, page);
            }
        }
        // Unlike the page contents, these fields are overwritten unconditionally, even with null.
        isBuyed = info2Rsp.isBuyed;
        prevPrice = info2Rsp.prevPrice;
        nextPrice = info2Rsp.nextPrice;
        mIsFreeWithAD = info2Rsp.mIsFreeWithAD;
        mIsGetReloadChapterInfo = info2Rsp.isGetReloadChapterInfo();
        mChapterPath = info2Rsp.mChapterPath;
        mIsSingleChapterMed = info2Rsp.mIsSingleChapterMed;

        // The whole-chapter flag is only ever turned on here, never off. In every other case
        // checkWholeChapter either prunes empty pages, if already whole, or tests whether all
        // pages are now filled.
        if (!mIsWholeChapter && info2Rsp.isWholeChapter())
        { // 如果当前不是WholeChapter而返回是Wholechapter，则更新
            mIsWholeChapter = true;
        }
        else
        { // 否则检查是否已加载所有pages
            checkWholeChapter();
        }
    }

    /**
     * Looks up the page record by order; returns null when that order is absent.
     */
    public PageContent getHtmlModel(int page)
    {
        PageContent ret = null;
        ChapterInfo2Rsp_PageInfo info = getSpecialPageInfo(page);
        if (null != info)
        {
            ret = info.getHtmlModel();
        }
        return ret;
    }

    public void setHtmlModel(int page, PageContent content)
    {
        ChapterInfo2Rsp_PageInfo info = getSpecialPageInfo(page);
        if (null != info)
        {
            info.setHtmlModel(content);
        }
    }

    public void setWeakVersion(String version)
    {
        this.weakVersion = version;
    }

    public String getWeakVersion()
    {
        return weakVersion;
    }

    /**
     * Every page gets either the colour-only or the full dirty mark, and the whole-chapter model,
     * if built, is marked dirty in both cases.
     */
    public void dirtyHtmlModelPages(boolean dirtyColorOnly)
    {
        if (mPageInfoList != null && mPageInfoList.size() > 0)
        {
            int total = mPageInfoList.size();
            if (dirtyColorOnly)
            {
                for (int i = 0; i < total; i++)
                {
                    ChapterInfo2Rsp_PageInfo info = mPageInfoList.get(i);
                    info.dirtyHtmlModelColor();
                }
            }
            else
            {
                for (int i = 0; i < total; i++)
                {
                    ChapterInfo2Rsp_PageInfo info = mPageInfoList.get(i);
                    info.dirtyHtmlModelPages();
                }
            }
        }
        if (null != mWholeChapterHtmlModel)
        {
            mWholeChapterHtmlModel.setIsDirty(true);
        }
    }

    public void setIsFreeWithAD(String freeWithAd)
    {
        mIsFreeWithAD = freeWithAd;
    }

    /**
     * Same logEnabled override as getBookLevel: "1" is returned instead of the stored flag.
     */
    public String getIsFreeWithAD()
    {
        return AppConfig.logEnabled ? "1" : mIsFreeWithAD;
    }

    public void setBookTotalRecordCount(int count)
    {
        mTotalRecordCount = count;
    }

    public int getBookTotalRecordCount()
    {
        return mTotalRecordCount;
    }

    public boolean isGetReloadChapterInfo()
    {
        return mIsGetReloadChapterInfo;
    }

    public void setIsGetReloadChapterInfo(boolean isGetReload)
    {
        mIsGetReloadChapterInfo = isGetReload;
    }

    /**
     * True for every source except meb, including cache_chapter; so it is always the opposite of
     * isDownloadChapter.
     */
    public boolean isOnlineChapter()
    {
        boolean onlineChapter = true;
        if (mSourceType == ChapterSource.meb)
        {
            onlineChapter = false;
        }
        return onlineChapter;
    }

    public boolean isDownloadChapter()
    {
        return mSourceType == ChapterSource.meb;
    }

    /** 当前章节是否是缓存章节 */
    public boolean isCacheChapter()
    {
        return mSourceType == ChapterSource.cache_chapter;
    }

    public boolean isAdRequested()
    {
        return mAdRequested;
    }

    public void setAdRequested(boolean flag)
    {
        mAdRequested = flag;
    }

    public boolean isWholeChapter()
    {
        if (!SUPPORT_MERGE_WHOLECHAPTER)
        {
            return false;
        }
        return mIsWholeChapter;
    }

    /**
     * 将已加载的章节内容通过layoutView整章解析成一个html model
     */
    public void mergeWholeChapter(LayoutView layoutView)
    {
        // Builds the model at most once: an existing model, an empty page list or a null
        // layoutView stops it. clear() releases the model so it can be built again.
        if (!SUPPORT_MERGE_WHOLECHAPTER)
        {
            return;
        }
        if (mWholeChapterHtmlModel != null || mPageInfoList == null || mPageInfoList.size() == 0 || layoutView == null)
        {
            return;
        }

        // Only page 0 gets a title, and getInsertTitle may still return null depending on
        // weakVersion.
        String title = getInsertTitle(0);

        // meb chapters prefer pageContents. Otherwise they split content, or the first page's text
        // when content is null, with HtmlPageSplitter.
        if (mSourceType == ChapterSource.meb)
        {
            List<String> splitPages = pageContents;
            if (null == splitPages || splitPages.size() == 0)
            {
                String wholeChapterContent = null;
                if (content != null)
                {
                    wholeChapterContent = content;
                }
                else
                {
                    wholeChapterContent = mPageInfoList.get(0).getPageContent();
                }
                splitPages = HtmlPageSplitter.splitHtmlPages(wholeChapterContent);
            }
            if (splitPages != null && splitPages.size() > 0)
            {
                // Single-entry arrays hold 0, and parseHtmlDocument receives null offset arrays.
                // Because mOrgPageMebOffsets shares the same array, every whole-chapter shift
                // computed by the conversion methods is 0 for meb chapters.
                mPageOffsetsInWholeChapter = new int[1];
                mPageMebOffsetsInWholeChapter = new int[1];
                mWholeChapterHtmlModel = layoutView.parseHtmlDocument(chapterID, splitPages, title, true,
                        null, null);
                mOrgPageMebOffsets = mPageMebOffsetsInWholeChapter;
                // Both lengths are read from the freshly built model.
                mWholeChapterLen = mWholeChapterHtmlModel.getContentLength();
                mWholeChapterMebLen = mWholeChapterHtmlModel.getMebContentLen();
            }
            new StringBuilder("mergeWholeChapter() meb ").append(getChapterName()).append(" pages = ")
                    .append(splitPages == null ? 0 : splitPages.size());
        }
        else
        {
            // Collects non-empty page texts in list order. The pageOrder page with an empty record
            // is filled from this.content, and that text is written back into its record. Pages
            // with no text are left out, so index counts only included pages, and positions in
            // splitPages and mOrgPageMebOffsets can differ from page orders.
            List<String> splitPages = new ArrayList<String>();
            int index = 0;
            if (mPageInfoList != null && mPageInfoList.size() > 0)
            {
                mOrgPageMebOffsets = new int[mPageInfoList.size()];
                Iterator<ChapterInfo2Rsp_PageInfo> it = mPageInfoList.iterator();
                while (it.hasNext())
                {
                    ChapterInfo2Rsp_PageInfo pi = it.next();
                    int order = pi.getOrder();
                    String content = pi.getPageContent();
                    if (!TextUtils.isEmpty(content))
                    {
                        splitPages.add(content);
                        mOrgPageMebOffsets[index++] = pi.getOffset();
                    }
                    else if (order == pageOrder)
                    {
                        if (this.content != null)
                        {
                            pi.setPageContent(this.content);
                            splitPages.add(this.content);
                            mOrgPageMebOffsets[index++] = pi.getOffset();
                        }
                    }
                }
                if (splitPages.size() > 0)
                {
                    // Arrays sized to the included pages are passed to parseHtmlDocument; the
                    // conversion methods below read them as each included page's start in the
                    // whole chapter, in content and meb units.
                    mPageOffsetsInWholeChapter = new int[splitPages.size()];
                    mPageMebOffsetsInWholeChapter = new int[splitPages.size()];
                    mWholeChapterHtmlModel = layoutView.parseHtmlDocument(chapterID, splitPages, title, true,
                            mPageOffsetsInWholeChapter, mPageMebOffsetsInWholeChapter);
                    mWholeChapterLen = mWholeChapterHtmlModel.getContentLength();
                    mWholeChapterMebLen = mWholeChapterHtmlModel.getMebContentLen();
                }
                new StringBuilder("mergeWholeChapter() online ").append(getChapterName()).append(" pages = ")
                        .append(splitPages.size());
            }
        }

    }

    public void setIsWholeChapter(boolean isWholeChapter)
    {
        if (!SUPPORT_MERGE_WHOLECHAPTER)
        {
            return;
        }
        mIsWholeChapter = isWholeChapter;
    }

    /**
     * 返回指定页在全章中的结束offset
     */
    public int getPageEndInWholeChapter(int pageOrder)
    {
        // Returns the next merged page's start, or the whole chapter length for the last page.
        // With starts {0, 120, 260} and length 400, page 1 ends at 260 and page 2 at 400. An index
        // out of range, or a chapter not yet merged, gives 0.
        int endOffset = 0;
        if (pageOrder >= 0 && mOrgPageMebOffsets != null && mOrgPageMebOffsets.length > pageOrder
                && mPageOffsetsInWholeChapter != null && mPageOffsetsInWholeChapter.length > pageOrder)
        {
            endOffset = mOrgPageMebOffsets[pageOrder];

            if (mPageOffsetsInWholeChapter != null && mPageOffsetsInWholeChapter.length > pageOrder && pageOrder >= 0)
            {
                endOffset = mPageOffsetsInWholeChapter[pageOrder];
                if (pageOrder < mPageOffsetsInWholeChapter.length - 1)
                {
                    endOffset = mPageOffsetsInWholeChapter[pageOrder + 1];
                }
                else if (mWholeChapterHtmlModel != null)
                {
                    endOffset = mWholeChapterLen;
                }
            }
        }
        return endOffset;
    }

    /**
     * Same as getPageEndInWholeChapter but in meb units, with mWholeChapterMebLen bounding the
     * last page.
     */
    public int getPageMebEndInWholeChapter(int pageOrder)
    {
        int endOffset = 0;
        if (pageOrder >= 0 && mOrgPageMebOffsets != null && mOrgPageMebOffsets.length > pageOrder
                && mPageMebOffsetsInWholeChapter != null && mPageMebOffsetsInWholeChapter.length > pageOrder)
        {
            endOffset = mOrgPageMebOffsets[pageOrder];

            if (mPageMebOffsetsInWholeChapter != null && mPageMebOffsetsInWholeChapter.length > pageOrder
                    && pageOrder >= 0)
            {
                endOffset = mPageMebOffsetsInWholeChapter[pageOrder];
                if (pageOrder < mPageMebOffsetsInWholeChapter.length - 1)
                {
                    endOffset = mPageMebOffsetsInWholeChapter[pageOrder + 1];
                }
                else if (mWholeChapterHtmlModel != null)
                {
                    endOffset = mWholeChapterMebLen;
                }
            }
        }
        return endOffset;
    }

    /**
     * 返回原pageOffset在全章中的实际位置
     */
    public int getOffsetInWholeChapter(int pageOrder, int pageOffset)
    {
        // Shifts a page-local offset by the page's move from its original start to its
        // whole-chapter start. With an original start of 500 and a whole start of 120, an offset
        // of 530 becomes 530 + (120 - 500) = 150. Before the merge the offset is returned
        // unchanged.
        int resultOffset = pageOffset;
        if (pageOrder >= 0 && mOrgPageMebOffsets != null && mOrgPageMebOffsets.length > pageOrder
                && mPageMebOffsetsInWholeChapter != null && mPageMebOffsetsInWholeChapter.length > pageOrder)
        {
            resultOffset += (mPageMebOffsetsInWholeChapter[pageOrder] - mOrgPageMebOffsets[pageOrder]);
        }
        return resultOffset;
    }

    /**
     * 将全章中的mebOffset换算为原分页中的mebOffset
     */
    public int getMebOffsetInPages(int pageMebOffset, boolean isWholepage)
    {
        // Picks the first merged page whose end (the next start, or the meb length) is past the
        // offset; at an exact boundary, isWholepage keeps it on the earlier page, and anything
        // past the end falls to the last page. Then the page's shift is undone. With whole starts
        // {0, 120}, original starts {0, 500} and meb length 300, 150 lands on page 1 and gives 150
        // - (120 - 500) = 530.
        int resultOffset = pageMebOffset;
        int pageIndex = 0;
        if (mPageMebOffsetsInWholeChapter != null && mPageMebOffsetsInWholeChapter.length > 0
                && mOrgPageMebOffsets != null && mOrgPageMebOffsets.length > 0)
        {
            for (int i = 0; i < mPageMebOffsetsInWholeChapter.length; i++)
            {
                int bottom = 0;
                if (i < mPageMebOffsetsInWholeChapter.length - 1)
                {
                    bottom = mPageMebOffsetsInWholeChapter[i + 1];
                }
                else
                {
                    bottom = mWholeChapterMebLen;
                }
                if (bottom > pageMebOffset || (bottom == pageMebOffset && isWholepage))
                {
                    pageIndex = i;
                    break;
                }
                pageIndex = i; // 如果循环结束也没找到，取最后一页
            }
            if (mPageMebOffsetsInWholeChapter != null && mPageMebOffsetsInWholeChapter.length > pageIndex
                    && mOrgPageMebOffsets != null && mOrgPageMebOffsets.length > pageIndex)
            {
                resultOffset -= (mPageMebOffsetsInWholeChapter[pageIndex] - mOrgPageMebOffsets[pageIndex]);
            }
        }
        return resultOffset;
    }

    /**
     * 获取原mebOffset在全章中的实际位置
     */
    public int getMebOffsetInWholeChapter(int pageMebOffset, boolean isWholepage)
    {
        // Reverse of getMebOffsetInPages: pages are chosen by original starts, with totalCount as
        // the last bound. With original starts {0, 500}, whole starts {0, 120} and totalCount 800,
        // 530 lands on page 1 and gives 530 + (120 - 500) = 150.
        int resultOffset = pageMebOffset;
        int pageIndex = 0;
        if (mPageMebOffsetsInWholeChapter != null && mPageMebOffsetsInWholeChapter.length > 0
                && mOrgPageMebOffsets != null && mOrgPageMebOffsets.length > 0)
        {
            for (int i = 0; i < mOrgPageMebOffsets.length; i++)
            {
                int bottom = 0;
                if (i < mOrgPageMebOffsets.length - 1)
                {
                    bottom = mOrgPageMebOffsets[i + 1];
                }
                else
                {
                    bottom = totalCount;
                }
                if (bottom > pageMebOffset || (bottom == pageMebOffset && isWholepage))
                {
                    pageIndex = i;
                    break;
                }
                pageIndex = i; // 如果循环结束也没找到，取最后一页
            }
            if (mPageMebOffsetsInWholeChapter != null && mPageMebOffsetsInWholeChapter.length > pageIndex
                    && mOrgPageMebOffsets != null && mOrgPageMebOffsets.length > pageIndex)
            {
                resultOffset += (mPageMebOffsetsInWholeChapter[pageIndex] - mOrgPageMebOffsets[pageIndex]);
            }
        }
        return resultOffset;
    }

    /**
     * 遍历全章的offset，得到指定的当前offset对应的pageOrder
     */
    public int getPageOrderInWholeChapter(int windowOffset, int offset)
    {
        // Unlike the methods above, a boundary offset counts as belonging to the earlier page
        // (bottom ≥ offset). With starts {0, 120, 260} and length 400, 120 gives 0 and 121 gives
        // 1. An offset past the whole length finds no page and leaves the result 0.
        int resultOrder = 0;
        if (mPageOffsetsInWholeChapter != null && mPageOffsetsInWholeChapter.length > 0 && mOrgPageMebOffsets != null
                && mOrgPageMebOffsets.length > 0)
        {
            for (int i = 0; i < mPageOffsetsInWholeChapter.length; i++)
            {
                int bottom = 0;
                if (i < mPageOffsetsInWholeChapter.length - 1)
                {
                    bottom = mPageOffsetsInWholeChapter[i + 1];
                }
                else
                {
                    bottom = mWholeChapterLen;
                }
                if (bottom >= offset)
                {
                    resultOrder = i;
                    break;
                }
            }
        }
        return resultOrder;
    }

    public PageContent getWholeChapterHtmlModel()
    {
        return mWholeChapterHtmlModel;
    }

    /**
     * 得到章节名称
     * @return 返回为空表明不需要插入标题
     */
    public String getInsertTitle(int pageIndex)
    {
        // Only page 0 gets the chapter name. A weakVersion that is not a number throws inside the
        // try; the exception is caught and the title is kept.
        String title = null;
        if (pageIndex == 0)
        {
            title = this.chapterName;
            try
            {
                if (!TextUtils.isEmpty(weakVersion) && Integer.parseInt(weakVersion) >= 2)
                {
                    title = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return title;
    }

    /** 已是整章时删除无内容的页；否则当所有页都有内容时标记为整章 */
    public void checkWholeChapter()
    {
        if (!SUPPORT_MERGE_WHOLECHAPTER)
        {
            return;
        }
        boolean hasContent = false;
        // Already whole: removes every record with empty text unless it is the pageOrder page
        // backed by non-empty content. The i-- re-checks the element shifted into the removed
        // slot, and totalPage drops by one per removal to stay equal to the list size change.
        if (mIsWholeChapter)
        {
            if (mPageInfoList != null && mPageInfoList.size() > 0)
            {
                for (int i = 0; i < mPageInfoList.size(); i++)
                {
                    ChapterInfo2Rsp_PageInfo pi = mPageInfoList.get(i);
                    int order = pi.getOrder();
                    String content = pi.getPageContent();
                    if (TextUtils.isEmpty(content) && (order != pageOrder || TextUtils.isEmpty(getContent())))
                    {
                        // 删除没有内容的页
                        mPageInfoList.remove(pi);
                        totalPage--;
                        i--;
                    }
                }
            }
            return;
        }

        // Not yet whole: the chapter becomes whole only if the list is non-empty and every page
        // has its own text or is the pageOrder page backed by non-empty content. The first
        // unfilled page stops the scan.
        if (mPageInfoList != null && mPageInfoList.size() > 0)
        {
            Iterator<ChapterInfo2Rsp_PageInfo> it = mPageInfoList.iterator();
            boolean isComplete = true;
            while (it.hasNext())
            {
                ChapterInfo2Rsp_PageInfo pi = it.next();
                int order = pi.getOrder();
                String content = pi.getPageContent();
                if (TextUtils.isEmpty(content))
                {
                    if (order != pageOrder || TextUtils.isEmpty(getContent()))
                    {
                        isComplete = false;
                        break;
                    }
                }
                hasContent = true;
            }
            if (hasContent && isComplete)
            {
                mIsWholeChapter = true;
            }
        }
    }
}
