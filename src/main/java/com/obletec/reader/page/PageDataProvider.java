/*
 * Turns one chapter's HTML into display pages through a LayoutView and hands them to the reader
 * one at a time, keeping the current page and a few neighbours. The content is either one data
 * segment of the chapter or the whole chapter. setChapterPageData has to run before paging: it
 * picks or parses the PageContent, sets pageOffset, contentLength and seekOffset, and empties the
 * buffer. nextPage and prevPage then move from the current page's end or start, reusing buffered
 * pages or laying out new ones, and may insert a special page at a recorded offset.
 * buildPageWithAd turns each laid-out PageView into a PageElement with absolute indices, a
 * progress percentage and an optional ad bar, and addToPageList trims the buffer and recycles what
 * it drops. A separate cachedPage holds a first page laid out ahead of time for some other content
 * model.
 */
package com.obletec.reader.page;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.obletec.meb.ImageDownloader;
import com.obletec.reader.R;
import com.obletec.reader.ad.AdBarView;
import com.obletec.reader.ad.AdViewFactory;
import com.obletec.reader.ad.InstAdPage;
import com.obletec.reader.ad.NullAdView;
import com.obletec.reader.ad.PageTouchHandler;
import com.obletec.reader.ad.SpecialConfig;
import com.obletec.reader.ad.SpecialConfigManager;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.ui.ReaderNoteController;
import com.obletec.utils.ChapterSource;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.neusoft.html.LayoutView;
import com.neusoft.html.page.PageContent;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.ParseMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * html版本的数据层
 */
public final class PageDataProvider {
    /** 
     * mHtmlDoc解析时可见的Html内容的偏移 
     */
    private int pageOffset = 0;
    
    /**
     * 当前数据的长度(对于章节数据为章节内容的长度) 
     */
    private int pageLength = 0;
    
    /**
     * 页加载相关的接口
     */
    private ReaderNoteController listener;
    /**
     * 布局引擎接口
     */
    private LayoutView layoutView;
    /**
     * 当前页的数据床
     */
    private PageElement currentPage;
    /**
     * Html数据
     */
    private PageContent htmlDocument;
    
    /**
     * 上下文
     */
    private Context context;
    /**
     * 跳页的位置
     */
    private int seekOffset = 0;
    
    /**
     * 页数组的添加操作-往下翻页
     */
    private final int directionNext = 1;
    
    /**
     * 页数组的添加操作-往上翻页
     */
    private final int directionPrev = 2;
    
    /**
     * 章节数据对象
     */
    protected ChapterInfo2Rsp chapterInfo;
    /**
     * Index of the loaded data segment within the chapter; the constructor sets -2, which matches
     * neither value specialPageOrder takes on its own (-1 or 0), and whole-chapter mode sets 0.
     */
    protected int currentPageOrder;
    
    /**
     * 是否是整章请求的Html
     */
    private boolean isWholeChapter = false;
    
    /**
     * 前一页
     */
    private PageElement previousPage = null;
    
    /**
     * Set by enableSeek and cleared by cancelSeek and seekToOffset; nextPage and prevPage read it
     * once and clear it, and on the turn it was set they skip the special-page check.
     */
    private boolean tempGoPageBySeek = false;
    
    private boolean pendingFlag = false;
    
    /**
     * Formats progress with at most one decimal digit, e.g. 0.4567 * 100 = 45.67 gives "45.7".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.0");
    
    /**
     * 是否是本章的最后一段数据
     */
    private boolean isLastPage = false;
    
    /**
     * 章节的TotalCount,如果是整章，则为全书的pageCount
     */
    private int chapterTotalCount = 0;
    
    //翻页方向上保留的缓存页数
    private final int cacheSize = 2; 
    
    //缓存的数据
    private PageElement cachedPage = null;
    
    /**
     * 当前Html数据的内容长度
     */
    private int contentLength = 0;
    
    /**
     * 当前章节页面缓冲区(已解析)
     */
    private List<PageElement> pageList = null;
    
    //记录特殊页的所在章节的序号
    private int specialPageOrder = -1;
    
    //记录特殊页数据的位置
    private int specialPageOffset = -1;
    
    //记录是否已经读过了特殊页
    private boolean readChapterWithSpecial = false;
    
    //是否强制开关特殊页的控制量
    private boolean forceRemoveSpecial = false;
    
    //特殊页数据
    private NullAdView specialPage = null;
    
    //是否可重用特殊页数据
    private boolean reuseSpecialPage = false;
    
    //是否打开广告
    private boolean adEnabled = false;
    
    /**
     * 章节图片加载
     */
    private ChapterImageLoader pageRenderer;
    
    /**
     * 构造
     * @param ctx 上下文
     */
    public PageDataProvider(Context ctx) {
        context = ctx;
        this.chapterInfo = null;
        // -2 means no segment is selected yet, so the special-page test in nextPage and prevPage
        // cannot match before a chapter is loaded.
        this.currentPageOrder = -2;
    }
    
    /**
     * 设置布局引擎的实现
     * @param layout
     */
    public final void setLayoutView(LayoutView layout) {
        // The layout engine is used for every parse and layout call below, so this must be set
        // before setChapterPageData or any paging method.
        this.layoutView = layout;
        // setChapterPageData calls renderPage, which uses this loader, so the loader must exist
        // before any chapter is set.
        this.pageRenderer = new ChapterImageLoader(context, layoutView);
    }
    
    /**
     * Returns null until a chapter has been loaded.
     */
    public final String getBookLevel() {
        if (chapterInfo != null) {
            return chapterInfo.getBookLevel();
        }
        return null;
    }
    
    /**
     * 设置页面索引的内容
     * @param chapterInfo 当前章节信息对象
     * @param pageOrder 目标页面的页码
     * @param position 当前页面的显示位置(-1为数据末尾)
     * @param coedConvert 偏移量是非经过编码后的位置
     * @param wholeChapter 是否加载一整章的数据
     */
    public final synchronized void setChapterPageData(ChapterInfo2Rsp chapterInfo, String bookName,
            int pageOrder, int position, boolean coedConvert, boolean wholeChapter, ImageDownloader downloader) {
        // A null chapter returns early and leaves every field as it was.
        if (chapterInfo == null) {
            return;
        }
        
        // The recorded special-page position is forgotten on the first chapter and when the
        // chapter ID changes; reloading the same ID keeps it, and when the stored chapter has a
        // null ID it is kept as well.
        if (this.chapterInfo == null 
                || (this.chapterInfo.getChapterID() != null 
                && !this.chapterInfo.getChapterID().equals(chapterInfo.getChapterID()))) {
            this.specialPageOrder = -1;
            this.specialPageOffset = -1;
        }
        
        // Keeps the page shown before the reload: nextPage and prevPage read its isFlowPage to
        // decide on ads, and seekToOffset recycles it later. clearPageList below takes currentPage
        // out of the buffer before recycling, so this page is not recycled here.
        this.previousPage = this.currentPage;
        this.chapterInfo = chapterInfo;
        this.chapterTotalCount = this.chapterInfo.getTotalCount();
        
        // Whole-chapter mode uses a single model with base offset 0; pageLength starts at the
        // chapter total but is replaced by the parsed content length further down.
        if (wholeChapter) {
            //如果要求加载一整章，忽略pageOrder，默认为0
            this.isWholeChapter = true;
            this.currentPageOrder = 0;
            this.pageLength = this.chapterTotalCount;
            this.pageOffset = 0;
            
            //标志为是最后一页
            this.isLastPage = true;
            
            this.htmlDocument = this.chapterInfo.getWholeChapterHtmlModel();
        } else {
            this.isWholeChapter = false;
            this.currentPageOrder = pageOrder;
            
            this.pageLength = this.chapterInfo.getPageLen(this.currentPageOrder);
            this.pageOffset = this.chapterInfo.getPageOffset(this.currentPageOrder);
            // The last segment is the one with order totalPage - 1, e.g. order 4 of 5 segments.
            this.isLastPage = this.currentPageOrder == this.chapterInfo.getTotalPage() - 1;
            
            // Parsed models are stored per segment on chapterInfo, so parsing happens only the
            // first time a segment is loaded.
            this.htmlDocument = this.chapterInfo.getHtmlModel(pageOrder);
            
            if (this.htmlDocument == null) {
                String html = chapterInfo.getContent();
                if (html == null) {
                    // Missing content is logged as a service event and then parsed as an empty
                    // string, so a document still exists for layout.
                    String errCode = ReturnCodes.code12 + (ReturnCodes.rangeStart1 + 4);
                    String info = "MebAndOnlinePageDataProvider.setChapterPageData() entered: content=" + html;
                    CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errCode),
                            null, info);
                    html = "";
                }
                
                // Each of the three listed characters is replaced by a space before parsing.
                html = html.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
                String extraTitle = chapterInfo.getInsertTitle(pageOrder);
                // The parse uses pageOffset as the base offset and adds the segment's inserted
                // title, if any; storing the result on chapterInfo lets later loads of this
                // segment, and getPageAtIndex, reuse it.
                this.htmlDocument = this.layoutView.parseHtmlDocument(html, ParseMode.PARSE_MEB_BOOK,
                        chapterInfo.isDownloadChapter(),
                        this.pageOffset, extraTitle, true);
                chapterInfo.setHtmlModel(currentPageOrder, htmlDocument);
            }
        }
        
        // A model whose colours are out of date is recoloured before any page is laid out from it.
        if (this.htmlDocument != null && this.htmlDocument.isColorDirty()) {
            this.layoutView.resetFontColor(this.htmlDocument);
        }
        if (this.htmlDocument != null) {
            // Starts image loading for this content through ChapterImageLoader before pages are
            // built.
            renderPage(chapterInfo.getChapterID(), bookName, htmlDocument,
                    chapterInfo.isOnlineChapter(), downloader);
            
            this.contentLength = this.htmlDocument.getContentLength();
            // From here on pageLength equals the parsed content length, not the value taken from
            // chapterInfo.
            this.pageLength = contentLength;
            if (this.isLastPage) {
                // For the final segment the chapter total becomes the real end, e.g. pageOffset
                // 8000 and length 1500 give 9500, so progress reaches 100% on the chapter's last
                // page.
                this.chapterTotalCount = this.pageOffset + this.pageLength;
            }
            
            // Position -1 puts the seek at the end of the data, which the clamp below turns into
            // contentLength - 1.
            if (position == -1) {
                this.seekOffset = contentLength;
            } else {
                // When coedConvert is true the position is converted by transformOffset; either
                // way it is then made relative to this segment, e.g. position 8300 with pageOffset
                // 8000 gives 300.
                this.seekOffset = coedConvert
                        ? this.htmlDocument.transformOffset(position, false)
                        : position;
                this.seekOffset -= this.pageOffset;
            }
            
            // Keeps the seek inside the data: negative values become 0 and values at or past the
            // end become the last index.
            if (this.seekOffset < 0) {
                this.seekOffset = 0;
            } else if (this.seekOffset >= contentLength) {
                this.seekOffset = this.pageLength - 1;
            }
            
            //清空当前的页面数组
            clearPageList();
            
            //新装载的数据，重置强制关闭特殊页的标志量
            this.forceRemoveSpecial = false;
            
            // With no current page, the next paging call starts from seekOffset instead of from
            // the page shown before the reload.
            currentPage = null;
        }
    }
    
    /**
     *  获取当前页面(往后翻)
     *  @return 返回当前页面数据结构对象
     */
    public final synchronized PageElement nextPage() {
        // The seek flag applies to this one call only; it is cleared before anything else happens.
        final boolean lastTempGoPageBySeek = tempGoPageBySeek;
        tempGoPageBySeek = false;
        
        // The next page starts where the current one ends (lineCount holds the end in data), or at
        // seekOffset when no page is current.
        int offset = (currentPage != null) ? currentPage.lineCount : this.seekOffset;
        
        StringBuilder builder = new StringBuilder();
        builder.append("MebAndOnlinePageDataProvider.nextPage() tempGoPageBySeek = ")
        .append(lastTempGoPageBySeek).append(" mReadChapterWithSpecial = ")
        .append(this.readChapterWithSpecial)
        .append(" mForceRemoveSpecial = ")
        .append(this.forceRemoveSpecial)
        .append(" mCurrentPageOrder = ")
        .append(this.currentPageOrder)
        .append(" mSpecialPageDataOrder = ")
        .append(this.specialPageOrder)
        .append(" mSpecialPageOffsetInData = ")
        .append(this.specialPageOffset);
        
        // The special page replaces the normal page only when no seek preceded this call, the
        // feature is on and not forced off, the current page is not a flow page, the loaded
        // segment is the recorded one and the start offset equals the recorded offset. If
        // createSpecialPage returns null, normal paging goes on.
        if (!lastTempGoPageBySeek && this.readChapterWithSpecial && !this.forceRemoveSpecial
                && (currentPage == null || !currentPage.isFlowPage())
                && this.currentPageOrder == this.specialPageOrder
                && this.specialPageOffset == offset) {
            final NullAdView specialPage = createSpecialPage();
            if (specialPage != null) {
                currentPage = specialPage;
                return currentPage;
            }
        }
        
        // Offsets at or past the end of the content return null, and currentPage keeps its value.
        if (offset >= contentLength) {
            return null;
        }
        
        // Ads are allowed only when enabled and the page shown before the last reload was not a
        // flow page; a null previous page counts as allowed.
        final boolean showPageAd = adEnabled && (previousPage == null || !previousPage.isFlowPage());
        
        // An empty or absent buffer means the first page after a load, seek or invalidation.
        if (pageList == null || pageList.size() == 0) {
            // At offset 0, a page that createPageForModel or getPageAtIndex built for this same
            // document is taken over instead of laid out again. Its ad handler is removed when ads
            // are not allowed, and cachedPage is cleared so it is not recycled through
            // releaseCachedPage as well.
            if (offset == 0) {
                if (cachedPage != null && !cachedPage.isRecycled() 
                        && cachedPage.transformer == htmlDocument) {
                    currentPage = cachedPage;
                    if (!showPageAd) {
                        currentPage.setTouchHandler((AdBarView) null);
                    }
                    cachedPage =  null;
                }
            }
            
            // A fresh page is laid out from offset when nothing was taken over, or when the
            // current page is a flow page; after being added it also triggers layout of the page
            // after it.
            if (currentPage == null || currentPage.isFlowPage()) {
                PageView page = this.layoutView.nextPage(htmlDocument, offset, false);
                currentPage = buildPageWithAd(page, showPageAd);
                
                addToPageList(currentPage, directionNext);
                
                //预加载下一页
                getPageAfter(currentPage);
            } else {
                addToPageList(currentPage, directionNext);
            }
            
            // Records the start of the page now shown.
            seekOffset = currentPage.kind;
        } else {
            boolean found = false;
            // After a flow page, paging resumes at the first buffered page whose start (kind) is
            // at or past the recorded special offset.
            if (currentPage != null && currentPage.isFlowPage()) {
                int i = 0;
                int size = pageList.size();
                while (i < size) {
                    PageElement pageData = pageList.get(i);
                    if (pageData.kind >= specialPageOffset) {
                        currentPage = pageData;
                        found = true;
                        break;
                    }
                    ++i;
                }
                
                if (found && !showPageAd) {
                    currentPage.setTouchHandler((AdBarView) null);
                }
            }
            
            if (!found) {
                // If currentPage is not in the buffer, indexOf gives -1 and the first buffered
                // page is chosen.
                final int indexOf = pageList.indexOf(currentPage);
                final int nextPageIndex = indexOf + 1;
                if (nextPageIndex == pageList.size()) {
                    // At the end of the buffer the next page is laid out from the current page's
                    // end; if layout returns null, the current page is returned again unchanged.
                    final PageView page = this.layoutView.nextPage(htmlDocument, currentPage.lineCount, false);
                    if (page != null) {
                        currentPage = buildPageWithAd(page, showPageAd);
                        addToPageList(currentPage, directionNext);
                    }
                } else {
                    currentPage = pageList.get(nextPageIndex);
                    if (!showPageAd) {
                        currentPage.setTouchHandler((AdBarView) null);
                    }
                }
            }
        }
        
        return currentPage;
    }
    
    /**
     *  获取当前页面(往前翻)
     *  @return 返回当前页面数据结构对象
     */
    public final synchronized PageElement prevPage() {
        final boolean lastTempGoPageBySeek = tempGoPageBySeek;
        tempGoPageBySeek = false;
        
        // Going back, the previous page ends where the current one starts (kind), or at seekOffset
        // when no page is current.
        int offset = (currentPage != null) ? currentPage.kind : this.seekOffset;
        
        StringBuilder builder = new StringBuilder();
        builder.append("MebAndOnlinePageDataProvider.nextPage() tempGoPageBySeek = ")
        .append(lastTempGoPageBySeek).append(" mReadChapterWithSpecial = ")
        .append(this.readChapterWithSpecial)
        .append(" mForceRemoveSpecial = ")
        .append(this.forceRemoveSpecial)
        .append(" mCurrentPageOrder = ")
        .append(this.currentPageOrder)
        .append(" mSpecialPageDataOrder = ")
        .append(this.specialPageOrder)
        .append(" mSpecialPageOffsetInData = ")
        .append(this.specialPageOffset);
        
        // Same special-page test as in nextPage, matched against the current page's start offset.
        if (!lastTempGoPageBySeek && this.readChapterWithSpecial && !this.forceRemoveSpecial
               && (currentPage == null || !currentPage.isFlowPage())
               && this.specialPageOrder == this.currentPageOrder
               && offset == this.specialPageOffset) {
            final NullAdView specialPage = createSpecialPage();
            if (specialPage != null) {
                currentPage = specialPage;
                return currentPage;
            }
        }
        
        // At offset 0 there is nothing before, so null is returned.
        if (offset <= 0) {
            return null;
        }
        
        final boolean showPageAd = adEnabled && (previousPage == null || !previousPage.isFlowPage());
        
        if (pageList == null || pageList.size() == 0) {
            // prePage lays out the page that ends at offset; it goes to the front of the buffer
            // and the page after it is prepared too.
            PageView page = this.layoutView.prePage(htmlDocument, offset, false);
            currentPage = buildPageWithAd(page, showPageAd);
            
            addToPageList(currentPage, directionPrev);
            
            //预加载下一页
            getPageAfter(currentPage);
            
            // Records the end of the page now shown, the mirror of nextPage's record of the start.
            seekOffset = currentPage.lineCount;
        } else {
            boolean found = false;
            // After a flow page, the buffer is scanned from the back for the last page ending at
            // or before the recorded special offset.
            if (currentPage != null && currentPage.isFlowPage()) {
                int i = pageList.size() - 1;
                while (i >= 0) {
                    PageElement pageData = pageList.get(i);
                    if (pageData.lineCount <= specialPageOffset) {
                        currentPage = pageData;
                        found = true;
                        break;
                    }
                    --i;
                }
                
                if (found && !showPageAd) {
                    currentPage.setTouchHandler((AdBarView) null);
                }
            }
            
            if (!found) {
                int indexOf = pageList.indexOf(currentPage);
                int prePageIndex = indexOf - 1;
                // When the current page is first in the buffer, or absent (index -1 gives -1 - 1 =
                // -2), the preceding page is laid out to end at the current start.
                if (prePageIndex < 0) {
                    PageView page = this.layoutView.prePage(htmlDocument, offset, false);
                    currentPage = buildPageWithAd(page, showPageAd);
                    addToPageList(currentPage, directionPrev);
                } else {
                    currentPage = pageList.get(prePageIndex);
                    if (!showPageAd) {
                        currentPage.setTouchHandler((AdBarView) null);
                    }
                }
            }
        }
        
        return currentPage;
    }
    
    /**
     * 预取下一页，不改变当前页
     */
    public final PageElement peekNextPage() {
        // Works on a local copy, so currentPage is never reassigned; the buffer, seekOffset and
        // cachedPage can still change. Unlike nextPage it is not synchronized.
        PageElement curPage = currentPage;
        int offset = (currentPage != null) ? currentPage.lineCount : this.seekOffset;
        // Null at the end comes back only when a current page exists; with none, layout starts
        // from seekOffset.
        if (currentPage != null && offset >= contentLength) {
            return null;
        }
        
        if (pageList == null || pageList.size() == 0) {
            // Takes over cachedPage as nextPage does, but leaves its ad handler in place.
            if (offset == 0) {
                if (cachedPage != null && !cachedPage.isRecycled() 
                        && cachedPage.transformer == htmlDocument) {
                    curPage = cachedPage;
                    cachedPage =  null;
                }
            }
            
            if (curPage == null || curPage.isFlowPage()) {
                PageView page = this.layoutView.nextPage(htmlDocument, offset, false);
                // buildPage decides on ads from adEnabled alone, without nextPage's check of
                // previousPage.
                curPage = buildPage(page);
                addToPageList(curPage, directionNext);
                
                //预加载下一页
                getPageAfter(curPage);
            } else {
                addToPageList(curPage, directionNext);
            }
            
            this.seekOffset = curPage.kind;
        } else {
            int indexOf = pageList.indexOf(curPage);
            int nextIndex = indexOf + 1;
            
            if (nextIndex == pageList.size()) {
                // If layout returns null, the current page itself is returned as the peeked page.
                PageView page = this.layoutView.nextPage(htmlDocument, curPage.lineCount, false);
                if (page != null) {
                    curPage = buildPage(page);
                    addToPageList(curPage, directionNext);
                }
			} else {
                curPage = pageList.get(nextIndex);
            }
        }
        
        return curPage;
    }
    
    /**
     * 预取上一页，不改变当前页
     */
    public final PageElement peekPrevPage() {
        PageElement curPage = currentPage;
        int offset = (currentPage != null) ? currentPage.kind : this.seekOffset;
        // Null at the start comes back only when a current page exists.
        if (currentPage != null && offset <= 0) {
            return null;
        }
        
        if (pageList == null || pageList.size() == 0) {
            // Lays out the page ending at offset and prepares the page after it, the same as
            // prevPage's empty-buffer path.
            PageView curPageView = this.layoutView.prePage(htmlDocument, offset, false);
            curPage = buildPage(curPageView);
            
            addToPageList(curPage, directionPrev);
            
            //预加载下一页
            getPageAfter(curPage);
            
            this.seekOffset = curPage.lineCount;
        } else {
            int indexOf = pageList.indexOf(curPage);
            int prePageIndex = indexOf - 1;
            if (prePageIndex < 0) {
                // The page is laid out to end at the current page's start, or at seekOffset when
                // no page is current.
                PageView curPageView = this.layoutView.prePage(htmlDocument, offset, false);
                curPage = buildPage(curPageView);
                
                addToPageList(curPage, directionPrev);
                
			} else {
                curPage = pageList.get(prePageIndex);
            }
        }
        return curPage;
    }
    
    /**
     * 跳转到指定偏移所在的页面
     */
    public final synchronized PageElement seekToOffset(int offset, boolean reverseOrder, int showFlag) {
        // A seek clears the one-shot flag; this call returns the laid-out page directly and never
        // shows the special page.
        tempGoPageBySeek = false;
        
        // clearPageList keeps currentPage out of its recycling; the field is replaced below.
        clearPageList();
        
        int pos = offset;
        // The offset is always passed through transformOffset here, unlike setChapterPageData
        // where conversion is optional; reverseOrder ignores it and seeks to the end of the data.
        pos = this.htmlDocument.transformOffset(pos, false);
        if (reverseOrder) {
            this.seekOffset = contentLength;
        } else {
            this.seekOffset = pos - this.pageOffset;
        }
        
        // Clamping also changes the direction: before the start, layout goes forward from 0; at or
        // past the end, it goes backward from contentLength. E.g. with contentLength 2000, a
        // relative offset of 2500 becomes 2000 and is laid out with prePage.
        if (this.seekOffset < 0) {
            this.seekOffset = 0;
            showFlag = directionNext;
        } else if (this.seekOffset >= contentLength) {
            this.seekOffset = contentLength;
            showFlag = directionPrev;
        }
        
        // After a seek there is no previous page, so the next nextPage or prevPage allows ads
        // whenever adEnabled is set.
        recyclePage(previousPage);
        previousPage = null;
        
        // directionNext lays out the page starting at seekOffset; any other showFlag value lays
        // out the page ending there.
        if (showFlag == directionNext) {
            final PageView page = this.layoutView.nextPage(htmlDocument, this.seekOffset, false);
            currentPage = buildPage(page);
        } else {
            final PageView page = this.layoutView.prePage(htmlDocument, this.seekOffset, false);
            currentPage = buildPage(page);
        }
        // The page is appended with directionNext whichever way it was laid out, since the buffer
        // was just emptied.
        addToPageList(currentPage, directionNext);
                
        //预加载下一页
        getPageAfter(currentPage);
        
        // seekOffset ends up at the start for a forward seek and at the end for a backward one,
        // matching what nextPage and prevPage record.
        if (showFlag == directionNext) {
            this.seekOffset = currentPage.kind;
        } else {
            this.seekOffset = currentPage.lineCount;
        }
        return currentPage;
    }
    
    public final synchronized PageElement loadFirstPage() {
        // Layout restarts from the current page's start, or from seekOffset, rather than from
        // offset 0.
        int offset = currentPage != null ? currentPage.kind : this.seekOffset;
        
        clearPageList();
        
        // The document and any cached page's document are marked dirty, and the cached page is
        // detached from its model before it is recycled.
        htmlDocument.setIsDirty(true);
        if (cachedPage != null && cachedPage.transformer != null) {
            ((PageContent) cachedPage.transformer).setIsDirty(true);
            cachedPage.transformer = null;
            releaseCachedPage();
            cachedPage = null;
        }
        
        // This is the only nextPage call here that passes true as the last argument.
        final PageView page = this.layoutView.nextPage(htmlDocument, offset, true);
        currentPage = buildPage(page);
        addToPageList(currentPage, directionNext);
        
        //预加载下一页
        getPageAfter(currentPage);
        
        this.seekOffset = currentPage.kind;
        
        // Moves the recorded special position to offset 0 of segment 0.
        this.specialPageOffset = 0;
        this.specialPageOrder = 0;
        
        return currentPage;
    }
    
    /**
     * 加载完毕后，进行字号或者字体改变时，html文章无需重新排版
     */
    public final void invalidatePages() {
        // Empties the buffer without recycling currentPage; a non-flow current page is then
        // recycled and dropped. A flow page stays current, so the next nextPage lays out a fresh
        // page after it.
        clearPageList();
        
        if (currentPage != null && !currentPage.isFlowPage()) {
            recyclePage(currentPage);
            currentPage = null;
        }
        recyclePage(previousPage);
        previousPage = null;
        
        // htmlDocument must already be set by setChapterPageData, or this throws.
        htmlDocument.setIsDirty(true);
        if (cachedPage != null && cachedPage.transformer != null) {
            ((PageContent) cachedPage.transformer).setIsDirty(true);
            cachedPage.transformer = null;
            releaseCachedPage();
        }
    }
    
    /**
     * 取消SeekTo操作
     */
    public final void cancelSeek() {
        this.tempGoPageBySeek = false;
    }
    /** 标记下一次翻页来自Seek操作 */
    public final void enableSeek() {
        this.tempGoPageBySeek = true;
    }
    
    /**
     * 清空页面和窗口
     */
    
    public final synchronized void reset() {
        // Only when a buffer exists are the current page and seekOffset reset; after clearPageList
        // has nulled the list, reset releases only the cached page and keeps currentPage.
        if (pageList != null) {
            final Iterator<PageElement> itr = pageList.iterator();
            while (itr.hasNext()) {
                PageElement page = itr.next();
                recyclePage(page);
            }
            pageList.clear();
            recyclePage(currentPage);
            currentPage = null;
            seekOffset = 0;
        }
        
        releaseCachedPage();
    }
    
    /**
     * 清除缓冲页面的附加标注
     */
    public final void clearAnnotations() {
        // Affects buffered pages only; cachedPage and the special page keep their annotations.
        if (pageList != null) {
            final Iterator<PageElement> itr = pageList.iterator();
            while (itr.hasNext()) {
                PageElement page = itr.next();
                final PageView pager = page.getPageRenderer();
                if (pager != null) {
                    pager.clearExtraAnnotations();
                }
            }
        }
    }
    
    /**
     * 清除缓冲页面的附加区域
     */
    public final void clearExtraRegions() {
        // Same scope as clearAnnotations: only pages in the buffer.
        if (pageList != null) {
            final Iterator<PageElement> itr = pageList.iterator();
            while (itr.hasNext()) {
                PageElement page = itr.next();
                final PageView pager = page.getPageRenderer();
                if (pager != null) {
                    pager.clearExtraRegions();
                }
            }
        }
    }
    
    public final void releaseCachedPage() {
        // recyclePage ignores null, so this can be called when nothing is cached.
        recyclePage(cachedPage);
        cachedPage = null;
    }
    
    /**
     * 取消反色
     */
    public final void useNormalColor() {
        // The reverse-colour flag is set even before a document exists; recolouring happens only
        // once one is loaded.
        if (layoutView != null) {
            layoutView.setNeedReverseColor(false);
        }
        if (layoutView != null && htmlDocument != null) {
            layoutView.resetFontColor(htmlDocument);
        }
    }
    
    public final void useReverseColor() {
        // Mirror of useNormalColor with the flag set to true.
        if (layoutView != null) {
            layoutView.setNeedReverseColor(true);
        }
        if (layoutView != null && htmlDocument != null) {
            layoutView.resetFontColor(htmlDocument);
        }
    }
    
    public final void refreshFontSize() {
        // Only the loaded document is refreshed; pages already laid out are not rebuilt here.
        if (layoutView != null && htmlDocument != null) {
            layoutView.resetFontSize(htmlDocument);
        }
    }
    
    public final void refreshFontFamily() {
        if (layoutView != null && htmlDocument != null) {
            layoutView.resetFontFamily(htmlDocument);
        }
    }
    
    /**
     * 重设定特殊页的匹配参数
     */
    public final void resetSpecialPage() {
        // With readChapterWithSpecial on, the special page then appears when paging reaches offset
        // 0 of segment 0.
        this.specialPageOffset = 0;
        this.specialPageOrder = 0;
    }
    
    /**
     * @param enabled
     */
    public final void setReadChapterWithSpecial(boolean enabled) {
        // Enables the special-page test in nextPage and prevPage.
        this.readChapterWithSpecial = enabled;
    }
    
    /**
     * @param enabled
     */
    public final void setForceRemoveSpecial(boolean enabled) {
        // Overrides readChapterWithSpecial; setChapterPageData clears it on each load.
        this.forceRemoveSpecial = enabled;
    }
    
    public final boolean isReadChapterWithSpecial() {
        return readChapterWithSpecial;
    }
    
    /**
     * @param enabled
     */
    public final void setReuseSpecialPage(boolean enabled) {
        // The next createSpecialPage call returns the stored special page once and clears this
        // flag.
        this.reuseSpecialPage = enabled;
    }
    
    /**
     * @param enabled
     */
    public final void setAdEnabled(boolean enabled) {
        // Read by buildPage, by the ad decision in nextPage and prevPage, and by the two
        // cached-page builders.
        this.adEnabled = enabled;
    }
    
    /**
     * 创建特殊页
     */
    private NullAdView createSpecialPage() {
        // Returns null when no chapter is loaded or no special content is available.
        NullAdView specialPage = null;
        if (chapterInfo != null) {
            // Reuse is one-shot: the flag is cleared as soon as the stored page is handed out.
            if (reuseSpecialPage && this.specialPage != null) {
                reuseSpecialPage = false;
                specialPage = this.specialPage;
            } else {
                // Any earlier special page is recycled before a new one is built, so at most one
                // is held.
                if (this.specialPage != null) {
                    this.specialPage.recycle();
                    this.specialPage = null;
                }
                
                // The platform switch value "3" selects InstAdPage; any other value builds the
                // page from the locally stored special config image.
                String adPlatform = AppPreferences.getReaderAdPlatformSwitch();
                
                if("3".equals(adPlatform)){
                	specialPage = InstAdPage.create(context);
                } else {
                
                	final SpecialConfig config = SpecialConfigManager.getInstance().getSpecialConfig2();
                	if (config != null) {
                		final String filePath = config.getLocalPath();
                		if (filePath != null && filePath.length() > 0) {
                			// inJustDecodeBounds makes BitmapFactory read only the image size
                			// without allocating pixels; an unreadable file leaves the width at or
                			// below 0, the cached files are deleted and no page is built.
                			final BitmapFactory.Options options = new BitmapFactory.Options();
                			options.inJustDecodeBounds = true;
                			NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);

                			if (options.outWidth <= 0 || options.outWidth <= 0) {
                				config.deleteCacheFiles();
                			} else {
                				specialPage = new PageTouchHandler(config, filePath);
                			}
                		}
                	}
                }
                if (specialPage != null) {
                	specialPage.setChapterInfo(chapterInfo);
                	specialPage.setWholeChapter(isWholeChapter);
                	specialPage.setTitle(chapterInfo.getChapterName());
                	specialPage.chapterId = chapterInfo.getChapterID();
                	specialPage.setHasNextChapter(chapterInfo.getNextChapterID() != null
							&& chapterInfo.getNextChapterID().length() > 0);
                	specialPage.setHasPrevChapter(chapterInfo.getPrevChapterID() != null
							&& chapterInfo.getPrevChapterID().length() > 0);
                	// Start and end both sit at the recorded offset made absolute, a zero-length
                	// span; e.g. pageOffset 8000 and specialPageOffset 0 give 8000 for both.
                	final int startIndex = this.specialPageOffset + this.pageOffset;

                	final int endIndex = this.specialPageOffset + this.pageOffset;
                	specialPage.startIndex = startIndex;
                	specialPage.endIndex = endIndex;
                	
                	// Progress uses the same rule as buildPageWithAd: the chapter total unless the
                	// span reaches it, then the real end of this data.
                	int pageHeight = this.chapterTotalCount;
                	if (endIndex >= this.chapterTotalCount) {
                		pageHeight = this.pageOffset + this.contentLength;
                	}
                	
                	int pageCount = startIndex;
                	if (endIndex > pageHeight) {
                		pageCount = endIndex;
                	}
                	
                	specialPage.transformer = htmlDocument;
                	specialPage.setPageHeight(pageHeight);
                	specialPage.setPageCount(pageCount);
                	// kind and lineCount both equal the special offset, so nextPage and prevPage
                	// continue from that data offset once the special page is current.
                	specialPage.kind = this.specialPageOffset;
                	specialPage.lineCount = this.specialPageOffset;
                	if (isWholeChapter) {
                		specialPage.setIndex(chapterInfo
                				.getPageOrderInWholeChapter(startIndex, endIndex));
                	} else {
                		specialPage.setIndex(this.currentPageOrder);
                	}
                	// The special page is the last page only when it sits exactly at the content
                	// end.
                	specialPage.setLastPage(this.specialPageOffset == this.contentLength);
                	if ((isWholeChapter
                			|| this.currentPageOrder == chapterInfo.getTotalPage() - 1)
                			&& this.specialPageOffset == this.contentLength) {
                		specialPage.setLastInChapter(true);
                	} else {
                		specialPage.setLastInChapter(false);
                	}
                	specialPage.setAutoLayout(false);
                	specialPage.setTextEnabled(false);
                	
                	// Same percentage rule as buildPageWithAd: zero height counts as 100%,
                	// negative ratios become 0 and ratios above 1 show "100%".
                	float value = 1.0f;
                	if (specialPage.getPageHeight() == 0) {
                		value = 1;
                	} else {
                		value = (float) (specialPage.getPageCount() * 1.0 / specialPage.getPageHeight());
                		if (value < 0) {
                			value = 0.0f;
                		}
                	}
                	
                	String percentStr = percentFormat.format(100 * value) + "%";
                	if (value > 1.0f) {
                		percentStr = "100%";
                		value = 1.0f;
                	}
                	
                	final int wordOffset = htmlDocument.transformOffset(startIndex,true);
                	final int pageOffset = htmlDocument.transformOffset(endIndex,true);
                	
                	specialPage.setPage(new ReadPosition(wordOffset, startIndex));
                	specialPage.wordCount = wordOffset;
                	specialPage.flag = pageOffset;
                	specialPage.setExtraText(percentStr);
                	specialPage.setScale(100 * value);
                	specialPage.setOnlineSource(chapterInfo.mSourceType == ChapterSource.online
                			|| chapterInfo.mSourceType == ChapterSource.cache_chapter);
                	specialPage.setSerial(chapterInfo.isSerial != null
                			&& chapterInfo.isSerial.equals("1") ? true : false);
                	specialPage.setClientView(listener);
                	
              		// Kept for reuse and for recycling in releasePageDetails or the next build.
              		this.specialPage = specialPage;
                }
            }
        }
        return specialPage;
    }
    
    /**
     * @param frameInfo
     * @return
     */
    private synchronized PageElement buildPage(PageView frameInfo) {
        // Ads depend on adEnabled alone; nextPage and prevPage call buildPageWithAd directly to
        // add the previousPage check.
        return buildPageWithAd(frameInfo, adEnabled);
    }

    /**
     * Builds the PageElement for a laid-out PageView: absolute indices, progress, display flags
     * and the optional end-of-chapter ad bar. frameInfo must not be null, and chapterInfo and
     * htmlDocument must be set.
     */
    private synchronized PageElement buildPageWithAd(final PageView frameInfo, final boolean showPageAd) {
        PageElement page = new PageElement();
        page.setChapterInfo(chapterInfo);
        page.setWholeChapter(isWholeChapter);
        page.setTitle(chapterInfo.getChapterName());
        page.chapterId = chapterInfo.getChapterID();
        page.setHasNextChapter(chapterInfo.getNextChapterID() != null
                && chapterInfo.getNextChapterID().length() > 0);
        page.setHasPrevChapter(chapterInfo.getPrevChapterID() != null
                && chapterInfo.getPrevChapterID().length() > 0);
        
        // The frame reports offsets within the current data; adding pageOffset makes them absolute
        // in the chapter.
        final int startInData = frameInfo.getStartInData();
        final int endInData = frameInfo.getEndInData();
        
        final int startIndex = this.pageOffset + startInData;
        final int endIndex = this.pageOffset + endInData;
        page.startIndex = startIndex;
        page.endIndex = endIndex;
        
        // Progress is startIndex / pageHeight, e.g. chapter total 10000, pageOffset 4000 and
        // startInData 500 give 4500 / 10000 = "45.0%"; a page ending at or past the total uses
        // pageOffset + contentLength as the height instead.
        int pageHeight = this.chapterTotalCount;
        if (endIndex >= this.chapterTotalCount) {
            pageHeight = this.pageOffset + this.contentLength;
        }
        
        int pageCount = startIndex;
        if (endIndex > pageHeight) {
            pageCount = endIndex;
        }
        
        page.transformer = htmlDocument;
        page.setPageHeight(pageHeight);
        page.setPageCount(pageCount);
        // kind keeps the relative start and lineCount the relative end; the paging methods read
        // these two as their offsets.
        page.kind = startInData;
        page.lineCount = endInData;
        if (isWholeChapter) {
            // In whole-chapter mode the index is looked up from the absolute span; otherwise it is
            // the segment order.
            page.setIndex(chapterInfo.getPageOrderInWholeChapter(startIndex, endIndex));
        } else {
            page.setIndex(this.currentPageOrder);
        }
        page.setPageRenderer(frameInfo);
        page.setLastPage(endInData == contentLength);
        frameInfo.setChapterId(chapterInfo.getChapterID());
        
        // A page is last in the chapter only in whole-chapter mode or in the final segment, and
        // only when its end reaches the content end.
        if (isWholeChapter || this.currentPageOrder == chapterInfo.getTotalPage() - 1) {
            if (endInData >= contentLength) {
                page.setLastInChapter(true);
            } else {
                page.setLastInChapter(false);
            }
        } else {
            page.setLastInChapter(false);
        }
        
        // 章节首页根据插入标题和页首图片设置显示状态
        if (htmlDocument.getExtraTitle() == null) {
            // Without an inserted title, the chapter's first page (segment 0, starting at 1 when
            // there is a page image, otherwise 0) gets text disabled; all other pages get auto
            // layout and text.
            if (htmlDocument.hasPageImage()) {
                if(currentPageOrder == 0 && startInData == 1) {
                    page.setAutoLayout(true);
                    page.setTextEnabled(false);
                } else {
                    page.setAutoLayout(true);
                    page.setTextEnabled(true);
                }
            } else {
                if(currentPageOrder == 0 && startInData == 0) {
                    page.setAutoLayout(true);
                    page.setTextEnabled(false);
                } else {
                    page.setAutoLayout(true);
                    page.setTextEnabled(true);
                }
            }
        } else {
            // With an inserted title, the same first page also turns off auto layout; all other
            // pages are unchanged.
            if (htmlDocument.hasPageImage()) {
                if (currentPageOrder == 0 && startInData == 1) {
                    page.setAutoLayout(false);
                    page.setTextEnabled(false);
                } else {
                    page.setAutoLayout(true);
                    page.setTextEnabled(true);
                }
            } else {
                if(currentPageOrder == 0 && startInData == 0) {
                    page.setAutoLayout(false);
                    page.setTextEnabled(false);
                } else {
                    page.setAutoLayout(true);
                    page.setTextEnabled(true);
                }
            }
        }
        
        float value = 1.0f;
        // A zero height yields 1, shown as "100.0%"; negative ratios become 0.
        if (page.getPageHeight() == 0) {
            value = 1;
        } else {
            value = (float) (page.getPageCount() * 1.0 / page.getPageHeight());
            if (value < 0) {
                value = 0;
            }
        }
        
        String lineCountStr = percentFormat.format(100 * value) + "%";
        // Ratios above 1 are shown as "100%" and scaled as 100.
        if (value > 1.0f) {
            lineCountStr = "100%";
            value = 1.0f;
        }
        
        // Both absolute indices are converted back with transformOffset(true); wordCount receives
        // the converted start and flag the converted end.
        final int wordOffset = htmlDocument.transformOffset(startIndex,true);
        final int pageOffset = htmlDocument.transformOffset(endIndex,true);
        
        page.setPage(new ReadPosition(wordOffset, startIndex));
        page.wordCount = wordOffset;
        page.flag = pageOffset;
        page.setExtraText(lineCountStr);
        page.setScale(100 * value);
        page.setOnlineSource(chapterInfo.mSourceType == ChapterSource.online
                || chapterInfo.mSourceType == ChapterSource.cache_chapter);
        page.setSerial(chapterInfo.isSerial != null && chapterInfo.isSerial.equals("1") ? true : false);
        page.setClientView(listener);
        
        // The ad bar is considered only on the chapter's last page when ads are allowed, and only
        // when the other ad source has nothing: with platform "3", when InstAdPage reports no
        // valid ad, otherwise when no special config exists.
        if (showPageAd && page.isLastInChapter()) {
			boolean needShowAdBar = false;
			String adPlatform = AppPreferences.getReaderAdPlatformSwitch();

			if("3".equals(adPlatform)){
				if(!InstAdPage.isAdValid()){
					needShowAdBar = true;
				}
			} else{
				if(SpecialConfigManager.getInstance().getSpecialConfig2() == null){
					needShowAdBar = true;
				}
			}
            
        	if(needShowAdBar){
        		
        		// Space left under the text, e.g. screen height 1920 minus content bottom 1200
        		// leaves 720; the bar is attached only if that exceeds the four summed dimensions.
        		int bottomLeaveHeight = DisplayUtils.getScreenHeight(context)
        				- (int) frameInfo.getContentBottom();
        		
        		if (bottomLeaveHeight > (context.getResources().getDimensionPixelSize(R.dimen.ad_bar_height) +
        				context.getResources().getDimensionPixelSize(R.dimen.ad_bottom_margin)) +
        				context.getResources().getDimensionPixelSize(R.dimen.pay_bar_height) +
        				context.getResources().getDimensionPixelSize(R.dimen.book_bottom_mrc_height)) { //书末页底部较大，才展示广告
        			page.setTouchHandler(AdViewFactory.createAdView(context,
        					page));
        		}
            }
        }
        
        return page;
    }
        
    /**
     * 缓冲区添加Page，缓冲最基础的页
     * @param page
     * @param showFlag
     */
    private synchronized void addToPageList(final PageElement page, final int showFlag) {
        // The buffer is created lazily because clearPageList sets it to null.
        if (pageList == null) {
            pageList = new ArrayList<PageElement>();
        }
        
        final int size = pageList.size();
        switch (showFlag) {
            case directionNext: {
                // Forward: drops from the front until cacheSize pages remain, then appends. E.g.
                // with 4 pages, two are dropped and the list ends with 3; with 2 or fewer, nothing
                // is dropped.
                int i = 0, end = size - cacheSize;
                while (i < end) {
                    PageElement someView = pageList.get(0);
                    pageList.remove(someView);
                    recyclePage(someView);
                    ++i;
                }
                
                pageList.add(page);
                
                break;
            }
            case directionPrev: {
                // Backward: drops from index cacheSize until cacheSize pages remain, then inserts
                // at the front. E.g. with 4 pages, the two tail pages go and the list ends with 3.
                int i = cacheSize;
                while (i < size) {
                    PageElement someView = pageList.get(cacheSize);
                    pageList.remove(someView);
                    recyclePage(someView);
                    ++i;
                }
                
                pageList.add(0, page);
                
                break;
            }
            // Any other flag value leaves the page out of the buffer.
            default:
                break;
        }
    }
    
    private synchronized void recyclePage(final PageElement page) {
        // Null is ignored; otherwise the layout engine releases the frame first, the frame is
        // cleared, and then the page is recycled.
        if (page != null) {
            final PageView frameInfo = page.getPageRenderer();
            if(frameInfo != null) {
                if (layoutView != null) {
                    layoutView.clearPage(frameInfo);
                }
                frameInfo.clear();
            }
            page.recycle();
        }
    }
    
    private synchronized void clearPageList() {
        if (pageList != null) {
            // currentPage is taken out first so it is not recycled with the rest; the list is then
            // set to null, which sends the next paging call down its empty-buffer path.
            if (currentPage != null) {
                pageList.remove(currentPage);
            }
            final Iterator<PageElement> iterator = pageList.iterator();
            while (iterator.hasNext()) {
                PageElement someView = iterator.next();
                recyclePage(someView);
            }
            
            pageList.clear();
            pageList = null;
        }
    }
    
    public final void setPageListener(final ReaderNoteController listener) {
        this.listener = listener;
    }
    
    /**
     * 生成当前页的下一页并加入缓冲区
     * @return
     */
    public final synchronized PageElement getPageAfter(final PageElement currentPage) {
        // Prepares the page after the given one in the buffer and returns it. A page from some
        // other document gets null, as does a page already at the content end.
        int offset = 0;
        PageElement page = null;
        
        if (currentPage == null || currentPage.transformer == htmlDocument) {
            offset = currentPage != null ? currentPage.lineCount : 0;
            
            if (offset >= contentLength) {
                return null;
            }
        
            // pageList must be non-null here; the callers add a page just before calling. For a
            // page not in the buffer, indexOf gives -1, so an empty list lays out from the
            // computed offset and a non-empty one returns its first page.
            int indexOf = pageList.indexOf(currentPage);
            int nextIndex = indexOf + 1;
            
            // New layout happens only when the page is last in the buffer; otherwise the buffered
            // neighbour is returned as it is.
            if (nextIndex == pageList.size()) {
                PageView frameInfo = this.layoutView.nextPage(htmlDocument, offset, false);
                if (frameInfo != null) {
                    page = buildPage(frameInfo);
                    
                    addToPageList(page, directionNext);
                    
                }
            } else {
                page = pageList.get(nextIndex);
            }
        }
        return page;
    }
    
    //生成一页
    public final PageElement createPageForModel(final ChapterInfo2Rsp chapterInfo, final PageContent content) {
        // Lays out the first page of another content model as a whole-chapter page and keeps it in
        // cachedPage, outside the buffer; nextPage and peekNextPage take it over at offset 0 once
        // this model becomes htmlDocument.
        if (content == null) {
            return null;
        }
        
        if (content.isColorDirty()) {
            this.layoutView.resetFontColor(content);
        }
        
        // A cached page already built for this content is returned without new layout.
        if (cachedPage == null || cachedPage.transformer != content) {
            final int offset = 0;
            
            //解析当前页
            PageView frameInfo = this.layoutView.seekToPageByOffset(content, offset, true, false);
            if (frameInfo != null) {
                final PageElement page = new PageElement();
                page.setChapterInfo(chapterInfo);
                page.setWholeChapter(true);
                page.transformer = content;
                page.setTitle(chapterInfo.getChapterName());
                page.chapterId = chapterInfo.getChapterID();
                page.setHasNextChapter(chapterInfo.getNextChapterID() != null
                        && chapterInfo.getNextChapterID().length() > 0);
                page.setHasPrevChapter(chapterInfo.getPrevChapterID() != null
                        && chapterInfo.getPrevChapterID().length() > 0);
                
                final int startInData = frameInfo.getStartInData();
                final int endInData = frameInfo.getEndInData();
                
                // Offsets are absolute with base 0, since this model covers the whole chapter.
                final int startIndex = 0 + startInData;
                final int endIndex = 0 + endInData;
                page.startIndex = startIndex;
                page.endIndex = endIndex;
                
                if (endInData >= content.getContentLength()) {
                    page.setLastInChapter(true);
                } else {
                    page.setLastInChapter(false);
                }
                
                // 章节首页根据插入标题设置显示状态
                if (content.getExtraTitle() == null) {
                    if (startInData == 0) {
                        page.setAutoLayout(true);
                        page.setTextEnabled(false);
                    } else {
                        page.setAutoLayout(true);
                        page.setTextEnabled(true);
                    }
                } else {
                    if (startInData == 0) {
                        page.setAutoLayout(false);
                        page.setTextEnabled(false);
                    } else {
                        page.setAutoLayout(true);
                        page.setTextEnabled(true);
                    }
                }
                
                final int modelLength = content.getContentLength();
                // Progress height is the model length, e.g. start 0 with length 9000 gives "0.0%".
                int pageHeight = 0 + modelLength;
                
                int pageCount = startIndex;
                if (endIndex > pageHeight) {
                    pageCount = endIndex;
                }
                
                page.setPageHeight(pageHeight);
                page.setPageCount(pageCount);
                page.kind = startInData;
                page.lineCount = endInData;
                page.setIndex(0);
                
                page.setPageRenderer(frameInfo);
                page.setLastPage(endInData == modelLength);
                frameInfo.setChapterId(chapterInfo.getChapterID());
                
                float value = 1.0f;
                if (page.getPageHeight() == 0) {
                    value = 1;
                } else {
                    value = (float) (page.getPageCount() * 1.0 / page.getPageHeight());
                    if (value < 0) {
                        value = 0;
                    }
                }
                
                String lineCountStr = percentFormat.format(100 * value) + "%";
                if (value > 1.0f) {
                    lineCountStr = "100%";
                    value = 1.0f;
                }
                
                final int wordOffset = content.transformOffset(startIndex,true);
                final int pageOffset = content.transformOffset(endIndex,true);
                
                page.setPage(new ReadPosition(wordOffset, startIndex));
                page.wordCount = wordOffset;
                page.flag = pageOffset;
                page.setExtraText(lineCountStr);
                page.setScale(100 * value);
                page.setOnlineSource(chapterInfo.mSourceType == ChapterSource.online
                        || chapterInfo.mSourceType == ChapterSource.cache_chapter);
                page.setSerial(chapterInfo.isSerial != null && chapterInfo.isSerial.equals("1") ? true : false);
                page.setClientView(listener);
                
				// Unlike buildPageWithAd, the ad bar here does not require the chapter's last
				// page: adEnabled and enough free space below the text are enough.
				if (adEnabled) {
                    
                    int bottomLeaveHeight = DisplayUtils.getScreenHeight(context)
                            - (int) frameInfo.getContentBottom();
                    
                    if (bottomLeaveHeight > (context.getResources().getDimensionPixelSize(R.dimen.ad_bar_height) +
                    		context.getResources().getDimensionPixelSize(R.dimen.ad_bottom_margin)) +
                    		context.getResources().getDimensionPixelSize(R.dimen.pay_bar_height) +
                    		context.getResources().getDimensionPixelSize(R.dimen.book_bottom_mrc_height)) { //书末页底部较大，才展示广告
                    	page.setTouchHandler(AdViewFactory.createAdView(context, page));
                    }
			}
                cachedPage = page;
            }else{
            	// When layout fails, the cachedPage reference is dropped and null is returned.
            	cachedPage = null;
            	return null;
            }
        }
        
        return cachedPage;
    }
    
    /**
     * Builds the first page of segment index into cachedPage. It reuses only a model chapterInfo
     * has already parsed and returns null when there is none.
     */
    public final PageElement getPageAtIndex(final ChapterInfo2Rsp chapterInfo, final int index) {
        final PageContent content = chapterInfo.getHtmlModel(index);
        if (content == null) {
            return null;
        }
        
        if (content.isColorDirty()) {
            this.layoutView.resetFontColor(content);
        }
        
        if (cachedPage == null || cachedPage.transformer != content) {
            final int offset = 0;
            
            //解析当前页
            PageView frameInfo = this.layoutView.seekToPageByOffset(content, offset, true, false);
            if (frameInfo != null) {
                final PageElement page = new PageElement();
                page.setChapterInfo(chapterInfo);
                page.setWholeChapter(false);
                page.transformer = content;
                page.setTitle(chapterInfo.getChapterName());
                page.chapterId = chapterInfo.getChapterID();
                page.setHasNextChapter(chapterInfo.getNextChapterID() != null
                        && chapterInfo.getNextChapterID().length() > 0);
                page.setHasPrevChapter(chapterInfo.getPrevChapterID() != null
                        && chapterInfo.getPrevChapterID().length() > 0);
                
                final int startInData = frameInfo.getStartInData();
                final int endInData = frameInfo.getEndInData();
                
                // The segment's start offset from chapterInfo makes the frame offsets absolute.
                final int dataOffset = chapterInfo.getPageOffset(index);
                final int startIndex = dataOffset + startInData;
                final int endIndex = dataOffset + endInData;
                page.startIndex = startIndex;
                page.endIndex = endIndex;
                
                // Last in chapter only for the final segment when the page reaches the end of its
                // content.
                if (index == chapterInfo.getTotalPage() - 1
                        && endInData >= content.getContentLength()) {
                    page.setLastInChapter(true);
                } else {
                    page.setLastInChapter(false);
                }
                
                // 章节首页根据插入标题和页首图片设置显示状态
                if (content.getExtraTitle() == null) {
                    // Same first-page display rules as buildPageWithAd, keyed on the index
                    // argument instead of currentPageOrder.
                    if (content.hasPageImage()) {
                        if(index == 0 && startInData == 1) {
                            page.setAutoLayout(true);
                            page.setTextEnabled(false);
                        } else {
                            page.setAutoLayout(true);
                            page.setTextEnabled(true);
                        }
                    } else {
                        if(index == 0 && startInData == 0) {
                            page.setAutoLayout(true);
                            page.setTextEnabled(false);
                        } else {
                            page.setAutoLayout(true);
                            page.setTextEnabled(true);
                        }
                    }
                } else {
                    if (content.hasPageImage()) {
                        if (index == 0 && startInData == 1) {
                            page.setAutoLayout(false);
                            page.setTextEnabled(false);
                        } else {
                            page.setAutoLayout(true);
                            page.setTextEnabled(true);
                        }
                    } else {
                        if(index == 0 && startInData == 0) {
                            page.setAutoLayout(false);
                            page.setTextEnabled(false);
                        } else {
                            page.setAutoLayout(true);
                            page.setTextEnabled(true);
                        }
                    }
                }
                
                // The height starts as the chapter total and becomes dataOffset + length for the
                // final segment or when the page passes the total, e.g. offset 9000 and length 800
                // give 9800.
                int pageHeight = chapterInfo.getTotalCount();
                
                final boolean isLast = index == chapterInfo.getTotalPage() - 1;
                final int modelLength = content.getContentLength();
                if (isLast) {
                    pageHeight = dataOffset + modelLength;
                }
                
                if (endIndex >= pageHeight) {
                    pageHeight = dataOffset + modelLength;
                }
                
                int pageCount = startIndex;
                if (endIndex > pageHeight) {
                    pageCount = endIndex;
                }
                
                page.setPageHeight(pageHeight);
                page.setPageCount(pageCount);
                page.kind = startInData;
                page.lineCount = endInData;
                page.setIndex(index);
                
                page.setPageRenderer(frameInfo);
                page.setLastPage(endInData == modelLength);
                frameInfo.setChapterId(chapterInfo.getChapterID());
                
                float value = 1.0f;
                if (page.getPageHeight() == 0) {
                    value = 1;
                } else {
                    value = (float) (page.getPageCount() * 1.0 / page.getPageHeight());
                    if (value < 0) {
                        value = 0;
                    }
                }
                
                String lineCountStr = percentFormat.format(100 * value) + "%";
                if (value > 1.0f) {
                    lineCountStr = "100%";
                    value = 1.0f;
                }
                
                final int wordOffset = content.transformOffset(startIndex,true);
                final int pageOffset = content.transformOffset(endIndex,true);
                
                page.setPage(new ReadPosition(wordOffset, startIndex));
                page.wordCount = wordOffset;
                page.flag = pageOffset;
                page.setExtraText(lineCountStr);
                page.setScale(100 * value);
                page.setOnlineSource(chapterInfo.mSourceType == ChapterSource.online
                        || chapterInfo.mSourceType == ChapterSource.cache_chapter);
                page.setSerial(chapterInfo.isSerial != null ? chapterInfo.isSerial.equals("1") : false);
                page.setClientView(listener);
                
                // Same free-space test as createPageForModel, again without the last-page
                // condition.
                if (adEnabled) {
                    
                    int bottomLeaveHeight = DisplayUtils.getScreenHeight(context)
                            - (int) frameInfo.getContentBottom();
                    
                    if (bottomLeaveHeight > (context.getResources().getDimensionPixelSize(R.dimen.ad_bar_height) +
                    		context.getResources().getDimensionPixelSize(R.dimen.ad_bottom_margin)) +
                    		context.getResources().getDimensionPixelSize(R.dimen.pay_bar_height) +
                    		context.getResources().getDimensionPixelSize(R.dimen.book_bottom_mrc_height)) { //书末页底部较大，才展示广告
                    	page.setTouchHandler(AdViewFactory.createAdView(context, page));
                    }
                }
                cachedPage = page;
            }else{
            	cachedPage = null;
            	return null;
            }
        }
        
        return cachedPage;
    }
    
    /**
     * 释放页面数据
     */
    public final synchronized void releasePageDetails() {
        // Releases everything this provider holds: the buffer, the current page (already out of
        // the list), the special page and the cached page.
        clearPageList();
        recyclePage(currentPage);
        currentPage = null;
        if (specialPage != null) {
            specialPage.recycle();
            specialPage = null;
        }
        releaseCachedPage();
    }
    
    public final void renderPage(final String chapterId, final String bookName,
            final PageContent content, final boolean isOnline, final ImageDownloader downloader) {
        // Delegates to ChapterImageLoader, which setLayoutView creates, so that call must come
        // first.
        pageRenderer.fetchChapterImages(chapterId, bookName, content, isOnline, downloader);
        
    }
}
