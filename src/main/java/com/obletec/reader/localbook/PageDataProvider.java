/*
 * Turns a local epub, txt or umd book into laid-out pages, one page at a time. openBook starts a
 * chain: ParserInitThread creates the parser, ParseHandler starts BookLoadThread, and that thread
 * calls loadChapterList and reports through the message handler. nextPage and previousPage read
 * paragraphs from the parser at readOffset and lay them out through observers that pull more text.
 * Each result is wrapped in a PageElement with chapter-relative byte offsets. A few neighbouring
 * pages are kept in cachedPages so that turning back and forth reuses them.
 */
package com.obletec.reader.localbook;

import android.content.Context;
import android.os.Handler;

import com.obletec.config.ConfigFlags;
import com.obletec.reader.R;
import com.obletec.reader.content.ContentElement;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.parser.TextPageParser;
import com.obletec.reader.epub.EpubChapterParser;
import com.obletec.reader.txt.LocalTxtParser;
import com.obletec.reader.umd.UmdParser;
import com.obletec.utils.FileUtils;
import com.obletec.utils.ToastUtil;
import com.neusoft.html.LayoutView;
import com.neusoft.html.page.PageView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageDataProvider {
    /**
     * Receives load states from ParseHandler: 5 when parser creation begins and 0 when the
     * chapter-list load starts.
     */
    public interface ProgressListener {
        void onProgress(int state);
    }

    private final String logTag = "PageDataProvider";

    protected Context context;

    protected String filePath;

    protected PageElement currentPage = null;

    /**
     * Chapter-relative byte offset where layout begins when there is no current page; jumps,
     * chapter changes and resets set it.
     */
    private int offset = 0;

    /**
     * Whole-book chapter list, filled by loadChapterList for epub and umd or by ChapterListThread
     * for txt, and null until then.
     */
    List<Chapter> chapters = null;

    private DecimalFormat percentFormat = new DecimalFormat("#0.0");

    ProgressListener progressListener;

    /**
     * Passed to every layoutParagraph call; ParserInitThread sets it false for txt and true
     * otherwise.
     */
    boolean layoutFlag = true;

    private LayoutView layoutView;

    private boolean chapterLoaded = false;

    /**
     * Pages around the current one, kept in reading order; cachePage trims the list and
     * recyclePage releases what is dropped.
     */
    private List<PageElement> cachedPages = null;

    String fileType;

    /**
     * True once the chapter list is usable; while it is false, txt books are paged by whole-file
     * offsets and the parser's total length.
     */
    public boolean parserReady;

    /**
     * Direction codes for cachePage; seekToProgress also uses them to choose between nextPage and
     * previousPage.
     */
    private final int forwardDirection = 1;

    private final int backwardDirection = 2;

    TextPageParser bookParser;

    /**
     * Chapter being paged: its startOffset plus a page index gives the parser offset, and its
     * endOffset bounds the page indexes.
     */
    Chapter currentChapter;

    Thread loadThread;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the provider; background
     * threads post 5 and 6 to it.
     */
    Handler parseHandler = new ParseHandler(this);

    /**
     * Created on demand by ParseHandler; receives 1 or -1 from BookLoadThread and 3 or 4 from
     * ChapterListThread.
     */
    Handler messageHandler;

    private final int backwardFlag = 2;

    /**
     * Absolute parser offset shared with the page observers; each layout step reads here and moves
     * it to the end of the paragraph read (forwards) or its start (backwards).
     */
    int readOffset;

    /**
     * When true, linkChapterNeighbors sets a chapter's startOffset to its chapterOffset rather
     * than 0.
     */
    public boolean useTxtOffset = false;

    Thread chapterListThread;

    public PageDataProvider(Context ctx) {
        this.context = ctx;
        bookParser = null;
    }

    // Txt books build their chapter list on a background thread; other formats are ready at once.
    boolean startChapterListThread() {
        if (bookParser != null) {
            if (!fileType.equalsIgnoreCase("txt")) {
                parserReady = true;
            } else if (chapterListThread != null) {
                chapterListThread.interrupt();
                chapterListThread = null;
            } else {
                // parserReady stays false until ChapterListThread stores the chapters.
                parserReady = false;
                chapterListThread = new ChapterListThread(this);
                chapterListThread.setPriority(1);
                chapterListThread.start();
            }
        }
        return true;
    }

    // Numbers the chapters from 1 in list order.
    void numberChapters() {
        if (chapters != null) {
            int size = chapters.size();
            if (size > 0) {
                // Indexes start at 1, so three chapters get 1, 2 and 3.
                for (int i = 1; i <= size; i++) {
                    chapters.get(i - 1).setIndex(i);
                }
            }
        }
    }

    public final void setLayoutView(final LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    /**
     * Stores the book and the start position, then returns at once. Until the parser exists,
     * bookParser is null and page requests return null.
     */
    public final void openBook(final String filePath, final Chapter openedCh, final int offset) {
        parserReady = false;
        this.filePath = filePath;
        this.offset = offset;
        currentChapter = openedCh;
        fileType = FileUtils.getSuffix(this.filePath);
        new ParserInitThread(this).start();
    }

    public final void setProgressListener(final ProgressListener l) {
        progressListener = l;
    }

    /**
     * Returns the cached page before the current one if there is one. Otherwise it lays text out
     * backwards from the current page's start, or loads the previous chapter's last page at the
     * chapter start. Returns null at the book start, without a parser, or when nothing could be
     * read.
     */
    public final PageElement previousPage() {
        PageElement page = null;
        if (!isAtBookStart() && bookParser != null && currentChapter != null) {
            // With no current page, layout starts from offset, which jumps and chapter loads set.
            int curIndex = offset;
            if (currentPage != null) {
                curIndex = currentPage.startIndex;
                if (cachedPages != null) {
                    // The cache is in reading order, so the entry at index - 1 is the page before.
                    int currentIndex = cachedPages.indexOf(currentPage);
                    if (currentIndex > 0) {
                        currentPage = cachedPages.get(currentIndex - 1);
                        if (currentPage != null) {
                            return currentPage;
                        }
                    }
                }
            }

            // Only with a chapter list is the previous chapter loaded; before that, txt keeps
            // reading backwards across the file.
            if (parserReady && curIndex <= 0) {
                page = loadChapter(currentChapter.getPrevious(), false);
            } else {
                // Turns the chapter-relative index into a parser offset: for example, index 300 in
                // a txt chapter with startOffset 5000 reads from 5300.
                readOffset = (int) (curIndex + currentChapter.startOffset);
                ContentElement paragraph = bookParser.readLine(readOffset, false);
                if (paragraph != null) {
                    // Backward layout continues from this paragraph's start, and
                    // PreviousPageObserver keeps moving readOffset further back.
                    readOffset = paragraph.getStartInData();
                    PageView pageView = null;
                    try {
                        pageView = layoutView.layoutParagraph(paragraph, false, layoutFlag, new PreviousPageObserver(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With next false, buildPage ends the page at curIndex and starts it at
                    // curIndex minus the page's byte count.
                    currentPage = buildPage(currentChapter, pageView, curIndex, false);
                    if (currentPage == null) {
                        page = null;
                    } else if (currentPage.startIndex == 0) {
                        // Reached the chapter start: lay the first page out forwards from offset 0
                        page = seekToProgress(0, false);
                    } else {
                        // Backward pages go to the front of the cache.
                        cachePage(currentPage, backwardDirection);
                        page = currentPage;
                    }
                } else {
                    page = null;
                }
            }
        }

        return page;
    }

    /**
     * Returns the cached page after the current one if there is one. Otherwise it lays text out
     * forwards from the current page's end, or loads the next chapter's first page once the
     * chapter is used up. Returns null at the book end, without a parser, or when nothing could be
     * read.
     */
    public final PageElement nextPage() {
        PageElement page = null;
        if (!isAtBookEnd() && bookParser != null && currentChapter != null) {
            int curIndex = offset;
            if (currentPage != null) {
                curIndex = currentPage.endIndex;
                if (cachedPages != null) {
                    int currentIndex = cachedPages.indexOf(currentPage);
                    // -1 means the current page is not cached, as right after a jump, so the page
                    // is laid out instead.
                    if (currentIndex < cachedPages.size() - 1 && currentIndex != -1) {
                        currentPage = cachedPages.get(currentIndex + 1);
                        if (currentPage != null) {
                            return currentPage;
                        }
                    }
                }
            }

            // A curIndex at or past endOffset means the chapter has been read to its end.
            if (parserReady && curIndex >= currentChapter.endOffset) {
                page = loadChapter(currentChapter.getNext(), true);
            } else {
                // For example, index 1200 in a chapter with startOffset 0 reads from parser offset
                // 1200.
                readOffset = (int) (curIndex + currentChapter.startOffset);
                ContentElement paragraph = bookParser.readLine(readOffset, true);
                if (paragraph != null) {
                    readOffset = paragraph.getEndInData();
                    PageView pageView = null;
                    try {
                        pageView = layoutView.layoutParagraph(paragraph, true, layoutFlag, new NextPageObserver(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                    currentPage = buildPage(currentChapter, pageView, curIndex, true);
                    cachePage(currentPage, forwardDirection);
                    page = currentPage;
                } else {
                    page = null;
                }
            }
        }

        return page;
    }

    /**
     * Drops every cached page but keeps the current page's start in offset, so the next nextPage
     * lays that page out again from the same place.
     */
    public final void resetCurrentPage() {
        if (currentPage != null) {
            offset = currentPage.startIndex;
            clearAllPages();
            currentPage = null;
        }
    }

    /**
     * Does the same reset, then lays the page out again straight away from its old start.
     */
    public final PageElement resetAndNextPage() {
        if (currentPage != null) {
            offset = currentPage.startIndex;
            clearAllPages();
            currentPage = null;
        }
        return nextPage();
    }

    /**
     * With a chapter list, the book start is index 0 of a chapter with no previous chapter, which
     * textLoaded records. For txt before the list exists, it is index 0 of a page whose width
     * field, holding the chapter startOffset, is 0.
     */
    public final boolean isAtBookStart() {
        return (parserReady && currentPage != null && !currentPage.isTextLoaded() && currentPage
                .startIndex == 0)
                || ((!parserReady && fileType.equalsIgnoreCase("txt")) && (currentPage != null
                && currentPage.startIndex == 0 && currentPage.getPageWidth() == 0));
    }

    /**
     * mediaPage records whether a next chapter exists and pageHeight holds the chapter length, so
     * the end is the last chapter's final page. For txt before the list exists, buildPage sets
     * hidden on a page that reaches the parser's total length.
     */
    public final boolean isAtBookEnd() {
        return (parserReady && currentPage != null && !currentPage.isMediaPage() && currentPage
                .endIndex >= currentPage.getPageHeight())
                || ((!parserReady && fileType.equalsIgnoreCase("txt")) && currentPage != null
                && currentPage.isHidden());
    }

    /**
     * Needs the chapter list; without it, shows a parsing toast and returns null. Otherwise it
     * moves to the next chapter and lays out that chapter's first page from offset 0.
     */
    public final PageElement nextChapter() {
        PageElement page = null;
        if (!parserReady) {
            ToastUtil.showToast(context, context.getString(R.string.parsing_chapter));
        } else if (currentChapter != null && currentChapter.getNext() != null) {
            offset = 0;
            // Takes the current page out of the cache first so it is not recycled.
            clearPagesExceptCurrent();
            currentPage = null;
            // A false chapterLoaded lets linkChapterNeighbors register the new chapter with the
            // parser and set its endOffset.
            chapterLoaded = false;
            currentChapter = currentChapter.getNext();
            linkChapterNeighbors();
            page = nextPage();
        }
        return page;
    }

    /**
     * Works like nextChapter but moves back; the chapter still opens at its first page, because
     * offset is 0 and nextPage is used.
     */
    public final PageElement previousChapter() {
        PageElement page = null;
        if (!parserReady) {
            if (null != context) {
                ToastUtil.showToast(context, context.getString(R.string.parsing_chapter));
            }
        } else if (currentChapter != null && currentChapter.getPrevious() != null) {
            offset = 0;
            clearPagesExceptCurrent();
            currentPage = null;
            chapterLoaded = false;
            currentChapter = currentChapter.getPrevious();
            linkChapterNeighbors();
            page = nextPage();
        }
        return page;
    }

    /**
     * The book's first page: the first chapter opened at its start, or offset 0 of the open
     * chapter while there is no chapter list.
     */
    public final PageElement firstPage() {
        if (chapters != null && !chapters.isEmpty()) {
            return loadChapter(chapters.get(0), true);
        }
        return jumpToOffset(0);
    }

    /**
     * Opens the current chapter at a chapter-relative byte index. If an exception is thrown, it
     * returns whatever currentPage holds at that point.
     */
    public final PageElement jumpToOffset(final int index) {
        PageElement page;
        try {
            clearPagesExceptCurrent();
            currentPage = null;
            offset = index;
            page = nextPage();
        } catch (Exception ex) {
            page = currentPage;
        }
        return page;
    }

    /**
     * Opens the current chapter at a percentage of its endOffset. 100 lays out backwards from the
     * end to show the last page; every other value lays out forwards. For values between 0 and
     * 100, the target index is adjusted against the line the parser returns there.
     */
    public final PageElement seekToProgress(final int process, final boolean flag) {
        PageElement page;
        try {
            long totalLen = currentChapter.endOffset;
            // Only a call with flag true warns about an empty chapter, and the seek still goes
            // ahead.
            if (0 == totalLen && flag) {
                ToastUtil.showToast(context, context.getString(R.string.empty_chapter));
            }
            int index = 0;
            byte[] buff = null;
            String data = null;
            // Starts as backwards; every case except 100 changes it to forwards.
            int flage = backwardDirection;
            if (process != 100) {
                switch (process) {
                    case 0:
                        flage = forwardDirection;
                        break;
                    default:
                        // totalLen is a long, so the product cannot overflow an int: for example,
                        // 10000 * 25 / 100 = 2500.
                        index = (int) (totalLen * process / 100);
                        // Txt parsers take absolute file offsets, so the chapter's startOffset is
                        // added; other formats read the chapter-relative index.
                        if (fileType.equalsIgnoreCase("txt")) {
                            buff = bookParser.readLineBytes((int) (currentChapter.startOffset + index));
                        } else {
                            buff = bookParser.readLineBytes(index);
                        }
                        data = new String(buff, bookParser.getEncoding());
                        // For a line of fewer than two characters, index moves back by the line's
                        // whole byte length.
                        if (data.length() < 2) {
                            index = index - buff.length;
                            flage = forwardDirection;
                        } else {
                            flage = forwardDirection;
                            data = data.substring(0, data.length() - 2);
                            // For example, at index 2500 with a 40-byte line whose text without
                            // its last two characters is 38 bytes, index becomes 2500 - 40 + 38 =
                            // 2498.
                            index = index - buff.length + data.getBytes(bookParser.getEncoding()).length;
                            // For epub, the text read at the new index is checked so the page does
                            // not begin inside markup.
                            if (fileType.equalsIgnoreCase("epub")) {
                                buff = bookParser.readLineBytes(index);
                                data = new String(buff, bookParser.getEncoding());
                                String[] rightItem = data.split("<");
                                String[] leftItem = data.split(">");
                                if (rightItem == null && leftItem == null) {
                                    break;
                                }
                                // An unclosed tag: step back to its start
                                if (rightItem.length != leftItem.length) {
                                    // For example, with data "ab<p" the splits give 2 and 1
                                    // pieces, and index drops by the 2 bytes of "<p".
                                    int oriI = data.lastIndexOf("<");
                                    if (oriI >= 0 && oriI <= data.length()) {
                                        data = data.substring(oriI);
                                        index = index - data.getBytes(bookParser.getEncoding()).length;
                                    }
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("< num:");
                                    sb.append(rightItem.length);
                                    sb.append(", > num: ");
                                    sb.append(leftItem.length);
                                }
                            }
                        }
                        break;
                }
            } else {
                // Starting at the chapter end makes previousPage lay out the chapter's last page.
                index = (int) totalLen;
            }
            clearPagesExceptCurrent();
            currentPage = null;
            offset = index;
            if (flage == forwardDirection) {
                page = nextPage();
            } else {
                page = previousPage();
            }
        } catch (Exception ex) {
            page = currentPage;
        }
        return page;
    }

    /**
     * Returns a parser chosen by the file suffix. An existing parser is reused when its book id
     * equals the path, ignoring case; otherwise it is released and replaced. Suffixes in
     * ConfigFlags.DocumentTypes.documentExtensions are read with UmdParser under the same rule. A
     * failed construction leaves bookParser null, and a null fileType returns null.
     */
    public final TextPageParser createBookParser() {
        TextPageParser textPageParser = null;

        if (fileType != null) {
            try {
            if (fileType.equalsIgnoreCase("epub")) {
                if (bookParser == null) {
                    bookParser = new EpubChapterParser(filePath);
                } else if (!filePath.equalsIgnoreCase(bookParser.getBookId())) {
                    releaseBookParser();
                    bookParser = new EpubChapterParser(filePath);
                }
            } else if (fileType.equalsIgnoreCase("txt")) {
                if (bookParser == null) {
                    bookParser = new LocalTxtParser(context, filePath);
                } else if (!filePath.equalsIgnoreCase(bookParser.getBookId())) {
                    releaseBookParser();
                    bookParser = new LocalTxtParser(context, filePath);
                }
            } else if (fileType.equalsIgnoreCase("umd")) {
                if (bookParser == null) {
                    bookParser = new UmdParser(filePath);
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("PageDataProvider mBookParser filePath=");
                    builder.append(bookParser.getBookId());
                    if (!filePath.equalsIgnoreCase(bookParser.getBookId())) {
                        releaseBookParser();
                        bookParser = new UmdParser(filePath);
                    }
                }
            }
            int k = 0;
            while (k < ConfigFlags.DocumentTypes.documentExtensions.length) {

                if (this.fileType.equalsIgnoreCase(ConfigFlags.DocumentTypes.documentExtensions[k])) {
                    if (null == this.bookParser) {
                        this.bookParser = new UmdParser(this.filePath);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("PageDataProvider mBookParser filePath=");
                        builder.append(this.bookParser.getBookId());
                        if (!this.filePath.equalsIgnoreCase(this.bookParser.getBookId())) {
                            releaseBookParser();
                            this.bookParser = new UmdParser(this.filePath);
                        }
                    }
                }
                k++;
            }
            }catch (NullPointerException e) {
            e.printStackTrace();
            bookParser = null;
            } catch (Exception e) {
            e.printStackTrace();
            bookParser = null;
            }
                textPageParser = bookParser;
            }

        return textPageParser;
        }

    /**
     * Stops the parser, calls cancel on a txt parser, releases it and clears the field; callers
     * assign a new parser right after.
     */
    private void releaseBookParser() {
        bookParser.stop();
        if (bookParser instanceof LocalTxtParser) {
            ((LocalTxtParser) bookParser).cancel();
        }
        bookParser.release();
        bookParser = null;
    }

    /**
     * Wraps a laid-out view in a PageElement with chapter-relative byte offsets and progress
     * fields, or returns null without a view. Some PageElement fields hold chapter state:
     * pageWidth is the chapter startOffset, textLoaded and mediaPage record previous and next
     * chapters, pageHeight is the length progress is measured against, and pageCount is the
     * reading position.
     */
    private synchronized PageElement buildPage(final Chapter chapter, final PageView pageView, final int startIndex,
                                               final boolean next) {
        PageElement page = null;
        if (pageView == null) {
            page = null;
        } else {
            page = new PageElement();
            page.setPageRenderer(pageView);

            String text = pageView.getOrgText();
            // Offsets count bytes in the parser's encoding, not characters.
            int currOffset = startIndex + countBytes(text);
            page.setContentText(text);

            if (!next) {
                // For example, going backwards from 3000 with a 1200-byte page gives a page from
                // 1800 to 3000.
                page.startIndex = startIndex - countBytes(text);
                page.endIndex = startIndex;
            } else {
                page.startIndex = startIndex;
                page.endIndex = currOffset;
            }
            // A txt page laid out backwards before the list exists can start before the chapter.
            // It is made absolute by adding chapterOffset, so 5000 + -400 gives 4600, and the
            // chapter is set to start at 0 with no title.
            if ((!parserReady) && (page.startIndex < 0) && fileType.equalsIgnoreCase("txt")) {
                page.startIndex = (int) (currentChapter.chapterOffset + page.startIndex);
                page.endIndex = (countBytes(text) + page.startIndex);
                chapter.title = "";
                currentChapter.chapterOffset = 0;
                currentChapter.startOffset = 0;
            }
            page.setPageWidth((int) chapter.startOffset);
            page.info = chapter;
            page.setSourceUrl(chapter.subtitle);
            page.setTextLoaded(chapter.getPrevious() != null);
            page.setMediaPage(chapter.getNext() != null);
            long totalLength = 0;
            if (fileType.equalsIgnoreCase("txt")) {
                // Before the list exists, a txt page only records whether it reaches the end of
                // the file, with pageHeight 0 and no progress.
                if (!parserReady) {
                        if (page.endIndex >= bookParser.getTotalLength()) {
                            page.setHidden(true);
                            page.setHidden(true);
                        } else {
                            page.setHidden(false);
                            page.setHidden(false);
                        }
                        page.setPageHeight(0);
                        return page;
                } else {
                    // With the list, txt progress is measured against the chapter length; other
                    // formats use the parser's total length.
                    totalLength = (int) chapter.endOffset;
                    page.setPageHeight((int) totalLength);
                }
            } else {
                totalLength = bookParser.getTotalLength();
                page.setPageHeight((int) totalLength);
            }
            // pageCount is the page start, or the total length when the page ends past it.
            page.setPageCount(page.endIndex > totalLength ? (int) totalLength : page.startIndex);
            page.setTitle(chapter.title);

            float readedPercent = 0;
            if (page.getPageHeight() == 0) {
                // A pageHeight of 0 counts as fully read.
                readedPercent = 1;
            } else {
                // For example, pageCount 2500 over pageHeight 10000 gives 0.25, shown as "25.0%".
                readedPercent = (float) (page.getPageCount() * 1.0 / page.getPageHeight());
                if (readedPercent < 0) {
                    readedPercent = 0;
                }
            }

            String percentString = percentFormat.format(readedPercent * 100) + "%";

            if (readedPercent > 1) {
                percentString = "100%";
                readedPercent = 1;
            }

            page.setExtraText(percentString);
            // fontSize carries the read percentage here, from 0 to 100.
            page.setFontSize(readedPercent * 100);
            // hidden and bookmarked both mark a page that reaches the end of its range.
            if (page.endIndex >= page.getPageHeight()) {
                page.setHidden(true);
                page.setBookmarked(true);
            } else {
                page.setHidden(false);
                page.setBookmarked(false);
            }
        }
        return page;
    }

    /**
     * Byte length of the text in the parser's encoding; returns 0 for null or empty text or an
     * unsupported encoding.
     */
    private int countBytes(String data) {
        int count = 0;
        try {
            if (data != null && data.length() != 0) {
                count = data.getBytes(bookParser.getEncoding()).length;
            }
        } catch (final UnsupportedEncodingException e) {
        }
        return count;
    }

    /**
     * Adds a page at the end (forward) or the front (backward), so the cache holds at most three
     * pages after each add. Forward drops pages from the front until two remain, then appends.
     * Backward keeps the first two, drops the rest, then prepends. For example, with five cached
     * pages a forward add removes three and leaves three.
     */
    private synchronized void cachePage(final PageElement page, final int direction) {
        if (page != null) {
            if (cachedPages == null) {
                cachedPages = new ArrayList<PageElement>();
            }

            PageElement tmp;
            int length = cachedPages.size();
            switch (direction) {
                case forwardDirection:
                    for (int i = 0; i < length - 2; i++) {
                        tmp = cachedPages.get(0);
                        recyclePage(tmp);
                        cachedPages.remove(tmp);
                    }

                    cachedPages.add(page);
                    break;
                case backwardDirection:
                    for (int i = backwardFlag; i < length; i++) {
                        tmp = cachedPages.get(backwardFlag);
                        recyclePage(tmp);
                        cachedPages.remove(tmp);
                    }

                    cachedPages.add(0, page);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the page's view from the layout view, clears the view itself, then recycles the
     * PageElement.
     */
    private synchronized void recyclePage(final PageElement page) {
        if (page != null) {
            final PageView pageView = page.getPageRenderer();
            if (pageView != null && layoutView != null) {
                layoutView.clearPage(pageView);
                pageView.clear();
            }
            page.recycle();
        }
    }

    /**
     * Recycles every cached page, including the current one if it is cached, and drops the list so
     * the next cachePage starts a new one.
     */
    private synchronized void clearAllPages() {
        if (cachedPages != null) {
            PageElement page = null;
            for (final Iterator<PageElement> it = cachedPages.iterator(); it.hasNext(); ) {
                page = it.next();
                recyclePage(page);
            }

            cachedPages.clear();
            cachedPages = null;
        }
    }

    /**
     * Like clearAllPages, but takes the current page out of the list first so it is kept; callers
     * then set currentPage to null themselves.
     */
    private synchronized void clearPagesExceptCurrent() {
        if (cachedPages != null) {
            if (currentPage != null) {
                cachedPages.remove(currentPage);
            }
            PageElement page = null;
            for (final Iterator<PageElement> it = cachedPages.iterator(); it.hasNext(); ) {
                page = it.next();
                recyclePage(page);
            }

            cachedPages.clear();
            cachedPages = null;
        }
    }

    /**
     * Returns the cached page after the given page, or lays one out when the given page is the
     * last one cached; nothing happens without a cache. A null page starts at index 0. The
     * parameter hides the field, so the provider's current page stays the same, but the cache and
     * readOffset still change.
     */
    public final synchronized PageElement findNextPage(final Chapter info, final PageElement currentPage) {
        PageElement page = null;
        if (bookParser != null) {
            int curIndex;
            if (currentPage == null) {
                curIndex = 0;
            } else {
                curIndex = currentPage.endIndex;
            }
            // Before the list exists, stops at the parser's total length; after that, stops at the
            // page's pageHeight, which is the chapter length.
            if ((parserReady || curIndex < bookParser.getTotalLength())
                    && (!parserReady || currentPage == null || curIndex < currentPage.getPageHeight())
                    && cachedPages != null) {
                int currentIndex = cachedPages.indexOf(currentPage);
                if ((currentIndex + 1) == cachedPages.size()) {
                    readOffset = (int) (curIndex + info.startOffset);
                    ContentElement paragraph = bookParser.readLine(readOffset, true);
                    if (paragraph != null) {
                        readOffset = paragraph.getEndInData();
                        PageView pageView = layoutView.layoutParagraph(paragraph, true, layoutFlag, new ChapterObserver(this, info));
                        page = buildPage(info, pageView, curIndex, true);
                        cachePage(page, forwardDirection);
                    }
                } else {
                    page = cachedPages.get(currentIndex + 1);
                }
            }
        }
        return page;
    }

    /**
     * Resets the layout view's font color and clears extra regions on the cached views; page text
     * and offsets stay as they are.
     */
    public final synchronized void resetPageStyles() {
        if (layoutView != null) {
            layoutView.resetFontColor(null);
        }
        if (cachedPages != null) {
            for (PageElement page : cachedPages) {
                PageView view = page.getPageRenderer();
                if (view != null) {
                    view.clearExtraRegions();
                }
            }
        }
    }

    /**
     * Runs on BookLoadThread. For epub and umd it fetches the chapter list once and links the
     * current chapter to its neighbours, returning false for an empty list; txt returns true
     * without loading anything. A null list throws NullPointerException, which BookLoadThread
     * reports as -1.
     */
    final boolean loadChapterList() throws NullPointerException {
        boolean ret = true;
        if (chapters == null && fileType != null) {
            boolean s = true;
            if (fileType.equalsIgnoreCase("epub") || fileType.equalsIgnoreCase("umd")) {
                if (fileType.equalsIgnoreCase("epub")) {
                    chapters = bookParser.getChapters();
                    s = chapters.size() > 0;
                } else if (fileType.equalsIgnoreCase("umd")) {
                    chapters = bookParser.getChapters();
                    s = chapters.size() > 0;
                }

                if (s) {
                    linkChapterNeighbors();
                }
                ret = s;
            }
        }
        // This sits outside the load-once check, so a repeat call still marks epub and umd as
        // ready.
        if (fileType.equalsIgnoreCase("epub") || fileType.equalsIgnoreCase("umd")) {
            parserReady = true;
        }
        return ret;
    }

    /**
     * Replaces currentChapter with its matching list entry and links it to its neighbours in list
     * order, then copies the links and length onto the current page. For non-txt books, the
     * chapter is registered with the parser once per chapterLoaded cycle. Finally the chapter's
     * startOffset is set for the offset mode.
     */
    final void linkChapterNeighbors() {
        if (currentChapter != null) {
            if (chapters != null && chapters.size() > 0) {
                try {
                    currentChapter = bookParser.matchChapter(chapters, currentChapter);
                    // For example, with five chapters at position 0, previous stays null and next
                    // is chapters[1]; at position 4 only previous is set.
                    int position = chapters.indexOf(currentChapter);
                    int count = chapters.size();

                    // Old links are cleared first so that the first and last chapters have no
                    // leftover neighbours.
                    currentChapter.setNext(null);
                    currentChapter.setPrevious(null);

                    if (position > 0) {
                        currentChapter.setPrevious(chapters.get(position - 1));
                    }

                    if (position < (count - 1)) {
                        currentChapter.setNext(chapters.get(position + 1));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            if (currentPage != null && currentChapter != null) {
                currentPage.setTitle(currentChapter.title);
                currentPage.setPageHeight((int) currentChapter.endOffset);
                currentPage.setTextLoaded(currentChapter.getPrevious() != null);
                currentPage.setMediaPage(currentChapter.getNext() != null);
            }

            if (!chapterLoaded && currentChapter != null && !fileType.equalsIgnoreCase("txt")) {
                bookParser.addChapter(currentChapter);
                // For non-txt books, the chapter's endOffset is set to the parser's total length
                // after addChapter.
                currentChapter.endOffset = bookParser.getTotalLength();
                chapterLoaded = true;
            }

            if (currentChapter != null) {
                if (useTxtOffset) {
                    currentChapter.startOffset = currentChapter.chapterOffset;
                } else {
                    currentChapter.startOffset = 0;
                }
            }
        }
    }

    public final List<Chapter> getChapters() {
        return chapters;
    }

    /**
     * Stops and releases the parser, interrupts both worker threads, removes pending 3 and 4
     * messages and drops the handlers, then recycles all cached pages and clears the references.
     * ParserInitThread does nothing once parseHandler is null, so a later openBook builds no
     * parser.
     */
    public final void close() {
        currentChapter = null;
        if (bookParser != null) {
            bookParser.stop();
            if (fileType != null && fileType.equalsIgnoreCase("txt")) {
                ((LocalTxtParser) bookParser).cancel();
            }
            bookParser.release();
            bookParser = null;
        }

        if (chapterListThread != null) {
            chapterListThread.interrupt();
            chapterListThread = null;
        }

        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }

        if (messageHandler != null) {
            messageHandler.removeMessages(3);
            messageHandler.removeMessages(4);
            messageHandler = null;
        }

        if (parseHandler != null) {
            parseHandler = null;
        }

        clearAllPages();
        currentPage = null;
        fileType = null;
        currentChapter = null;
        filePath = null;
        context = null;

        if (chapters != null) {
            chapters.clear();
            chapters = null;
        }

        progressListener = null;
        percentFormat = null;
        layoutView = null;
    }

    /**
     * Makes info the current chapter and shows its first page (next true) or its last page (next
     * false). While a list exists, chapters with an endOffset of 0 or less are skipped in the same
     * direction, stopping at the book's end. For example, going forward from an empty chapter 3
     * with an empty chapter 4 opens chapter 5 at offset 0.
     */
    public final PageElement loadChapter(final Chapter info, final boolean next) {
        PageElement page = null;
        if (info != null) {
            currentChapter = info;
            clearPagesExceptCurrent();
            currentPage = null;
            chapterLoaded = false;
            linkChapterNeighbors();
            if (currentChapter.endOffset <= 0 && chapters != null) {
                while (currentChapter.endOffset <= 0) {
                    Chapter chapter;
                    if (next) {
                        chapter = currentChapter.getNext();
                    } else {
                        chapter = currentChapter.getPrevious();
                    }
                    if (chapter == null) {
                        break;
                    }
                    currentChapter = chapter;
                    chapterLoaded = false;
                    linkChapterNeighbors();
                }
            }
            if (next) {
                offset = 0;
                page = nextPage();
            } else {
                // Starting at endOffset makes previousPage lay out backwards to the chapter's last
                // page.
                offset = (int) currentChapter.endOffset;
                page = previousPage();
            }
        }
        return page;
    }

}
