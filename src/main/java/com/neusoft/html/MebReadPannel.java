/*
 * Implements LayoutView by composing two helpers: an HtmlViewer that parses, pages and styles
 * content, and a SelectTextView that handles selection, highlight markers and touch. Most methods
 * forward to one of them, casting the shared page types to the concrete HtmlPage and
 * com.neusoft.html.PageContent classes those helpers take. clear() releases and nulls both
 * helpers. After that, the null-checked methods return -1, null, 0, an empty string or false,
 * while the unchecked ones require that clear() has not run. The current page, font size, line
 * space and paragraph space are cached in fields for the getters.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.layout.nodes.DrawableNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.page.PageContent;
import com.neusoft.html.page.ParseMode;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.ParagraphEntry;
import com.neusoft.html.page.PositionInfo;
import com.neusoft.html.page.RenderKind;

import java.util.List;

public class MebReadPannel implements LayoutView {
    private Context mContext;
    private float mFontSize;
    private float mLineSpace;
    /**
     * Last page passed to setPageContent, kept to detect page changes and to count its characters;
     * null until then and after clear().
     */
    private Object mPageInfo;
    private HtmlViewer mPageView;
    private float mParagraphSpace;
    private SelectTextView mSelectView;

    /**
     * Both helpers exist from construction until clear().
     */
    public MebReadPannel(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        this.mPageView = new HtmlViewer(this.mContext);
        this.mSelectView = new SelectTextView(this.mContext);
    }

    public int calculateVoiceArea(int startPos, int endPos, int offset, boolean flag) {
        if (this.mSelectView != null) {
            return this.mSelectView.findBoundary(startPos, endPos, offset, flag);
        }
        return -1;
    }

    /**
     * The selection view is released before the page viewer; mPageInfo is dropped too, so
     * getCurPageWordCount returns 0 afterwards.
     */
    public void clear() {
        if (this.mSelectView != null) {
            this.mSelectView.release();
            this.mSelectView = null;
        }
        if (this.mPageView != null) {
            this.mPageView.release();
            this.mPageView = null;
        }
        this.mPageInfo = null;
    }

    /**
     * The page must really be an HtmlPage that is also a DrawableNode, or the cast throws
     * ClassCastException; the node is then handed to the viewer's recycleNode.
     */
    public void clearPage(PageView pageView) {
        if (this.mPageView != null) {
            this.mPageView.recycleNode((DrawableNode) ((HtmlPage) pageView));
        }
    }

    public void clearVoiceArea() {
        if (this.mSelectView != null) {
            this.mSelectView.clearMarkers();
        }
    }

    /**
     * Goes through the static HtmlViewer.getInstance() rather than mPageView, so there is no null
     * guard here; the page must be an HtmlPage.
     */
    public void drawBookAnnotations(Canvas canvas, PageView page, boolean flag) {
        HtmlViewer.getInstance().drawAnnotations(canvas, (HtmlPage) page, flag);
    }

    public void drawTextSelector(Canvas canvas) {
        if (this.mSelectView != null) {
            this.mSelectView.draw(canvas);
        }
    }

    public RectF getCharacterRect(int pos) {
        return this.mSelectView != null ? this.mSelectView.getCharRect(pos) : null;
    }

    public int getCurPageWordCount() {
        // The characters of the page last given to setPageContent; 0 before there is one.
        return this.mPageInfo != null ? ((PageView) this.mPageInfo).getPageCharacterContent().length() : 0;
    }

    /**
     * Content height and width come from the viewer; these getters, like the other unguarded calls
     * below, require that clear() has not run.
     */
    public float getDrawHeight() {
        return this.mPageView.getContentHeight();
    }

    public float getDrawWidth() {
        return this.mPageView.getContentWidth();
    }

    public Object getLayoutLibrary() {
        return this.mPageView;
    }

    /**
     * Line height is read from the viewer, not from the mLineSpace value set through setLineSpace.
     */
    public float getLineHeight() {
        return this.mPageView.getLineSpacing();
    }

    /**
     * Returns the cached value, 0 until setLineSpace is first called.
     */
    public float getLineSpace() {
        return this.mLineSpace;
    }

    /**
     * A fresh two-element array filled in by the selection view's resetOffset; it stays {0, 0}
     * once clear() has run.
     */
    public int[] getLocation() {
        int[] result = new int[2];
        if (this.mSelectView != null) {
            this.mSelectView.resetOffset(result);
        }
        return result;
    }

    public Paint getPaint() {
        return this.mPageView.getPaint();
    }

    public PositionInfo getParaContent(int minParaId) {
        return this.mSelectView != null ? this.mSelectView.getSelectionAt(minParaId) : null;
    }

    /**
     * Returns 0 after clear(), which a caller cannot tell apart from a real offset of 0.
     */
    public int getParaEndPosition(int paraid, boolean pre) {
        return this.mPageView != null ? this.mPageView.getPageEndOffset(paraid, pre) : 0;
    }

    public String getPartText(int begin, int end) {
        return this.mPageView != null ? this.mPageView.getPageText(begin, end) : "";
    }

    /**
     * Unguarded, so clear() must not have run.
     */
    public String getSelectText() {
        return this.mSelectView.getSelectedText();
    }

    public PositionInfo getSelectedContent() {
        return this.mSelectView != null ? this.mSelectView.getSelection() : null;
    }

    /**
     * Cached value from setFontSize; 0 until that is called.
     */
    public float getTextSize() {
        return this.mFontSize;
    }

    public boolean isHighlightSelected() {
        return this.mSelectView != null ? this.mSelectView.hasMarkers() : false;
    }

    /**
     * Delegates to the viewer's streaming layout, passing the observer through; null after
     * clear().
     */
    public PageView layoutParagraph(ParagraphEntry paragraph, boolean parseNext,
            boolean layoutNext, HtmlViewerObserver observer) {
        return this.mPageView != null ? this.mPageView.layoutStream(paragraph, parseNext,
                layoutNext, observer) : null;
    }

    /**
     * The cast requires the argument to be the com.neusoft.html.PageContent class, which is a
     * different type from the com.neusoft.html.page.PageContent in the signature.
     */
    public PageView nextPage(PageContent book, int currentAlignPageNum, boolean withoutRegion) {
        return this.mPageView != null ? this.mPageView.getPageForward((com.neusoft.html.PageContent) book,
                currentAlignPageNum, withoutRegion) : null;
    }

    /**
     * Parses one HTML string into paginated content at the given width; null after clear().
     */
    public PageContent parseHtmlDocument(String html, ParseMode mode, boolean isFirstPara, int width,
            String baseUrl, boolean appendLogo) {
        return this.mPageView != null ? this.mPageView.paginate(html, mode, isFirstPara, width,
                baseUrl, appendLogo) : null;
    }

    public PageContent parseHtmlDocument(String path, List paras, String baseUrl,
            boolean freeMode, int[] baseState, int[] chapterState) {
        return this.mPageView != null ? this.mPageView.buildPageFromTexts(path, paras,
                baseUrl, freeMode, baseState, chapterState) : null;
    }

    public PageView prePage(PageContent book, int currentFirstPageNum, boolean withoutRegion) {
        return this.mPageView != null ? this.mPageView.getPageBackward((com.neusoft.html.PageContent) book,
                currentFirstPageNum, withoutRegion) : null;
    }

    /**
     * The object must be a SelectStatusNotify or the cast throws; unguarded against clear().
     */
    public void registerSelectObserver(Object obj) {
        this.mSelectView.setStatusListener((SelectStatusNotify) obj);
    }

    /**
     * A font color change is applied by having the viewer reset the whole page content.
     */
    public void resetFontColor(PageContent pageContent) {
        if (this.mPageView != null) {
            this.mPageView.resetPage((com.neusoft.html.PageContent) pageContent);
        }
    }

    public void resetFontFamily(PageContent pageContent) {
        if (this.mPageView != null) {
            this.mPageView.refreshFontFamily((com.neusoft.html.PageContent) pageContent);
        }
    }

    public void resetFontSize(PageContent pageContent) {
        if (this.mPageView != null) {
            this.mPageView.refreshFontSize((com.neusoft.html.PageContent) pageContent);
        }
    }

    /**
     * The parameters named alignPage and withoutRegion go to getPage as its third and fourth
     * arguments, in that order.
     */
    public PageView seekToPageByOffset(PageContent pageContent, int currentOffset, boolean alignPage,
            boolean withoutRegion) {
        return this.mPageView != null ? this.mPageView.getPage((com.neusoft.html.PageContent) pageContent, currentOffset,
                alignPage, withoutRegion) : null;
    }

    public void selectTextBetween(int begin, int end) {
        if (this.mSelectView != null) {
            this.mSelectView.selectRange(begin, end);
        }
    }

    public void setBookNoteFootBitmap(Bitmap bitmap) {
        if (this.mPageView != null) {
            this.mPageView.setBackgroundBitmap(bitmap);
        }
    }

    /**
     * A null family is ignored; a non-null one needs the viewer to exist.
     */
    public void setDefaultFont(String fontFamily) {
        if (fontFamily != null) {
            this.mPageView.setFontFamily(fontFamily);
        }
    }

    public void setDefaultImagePath(String path) {
        if (this.mPageView != null) {
            this.mPageView.setBaseUrl(path);
        }
    }

    public void setDefaultLineHeight(float defaultRelativeHeight) {
        if (this.mPageView != null) {
            this.mPageView.setLineRelativeHeight(defaultRelativeHeight);
        }
    }

    public void setDefaultParagraphMargin(float defaultMargin) {
        if (this.mPageView != null) {
            this.mPageView.setParagraphMargin(defaultMargin);
        }
    }

    public void setDefaultTextSize(float defaultTextSize) {
        if (this.mPageView != null) {
            this.mPageView.setTextSize(defaultTextSize);
        }
    }

    public void setDragArea(int dragMode) {
        if (this.mSelectView != null) {
            this.mSelectView.setTouchMode(dragMode);
        }
    }

    public void setExtraTitleColor(int color) {
        if (this.mPageView != null) {
            this.mPageView.setTitleColor(color);
        }
    }

    /**
     * Cached for getTextSize, then applied to the viewer; unguarded, so clear() must not have run.
     */
    public void setFontSize(float fontSize) {
        this.mFontSize = fontSize;
        this.mPageView.setFontSize(this.mFontSize);
    }

    public void setHighlightArea(int begin, int end) {
        if (this.mSelectView != null) {
            this.mSelectView.updateMarkers(begin, end);
        }
    }

    public void setHighlightColor(int color) {
        if (this.mSelectView != null) {
            this.mSelectView.setColor(color);
        }
    }

    /**
     * One BackgroundBox built from the four margins is passed to both helpers, so both receive the
     * same view size and margins; unguarded against clear().
     */
    public void setLayoutScale(int wd, int ht, float left, float top, float right, float bottom) {
        BackgroundBox viewport = new BackgroundBox(left, top, right, bottom);
        this.mPageView.setViewSize(wd, ht, viewport);
        this.mSelectView.setViewport(wd, ht, viewport);
    }

    /**
     * Cached for getLineSpace, then applied as the viewer's line scale.
     */
    public void setLineSpace(float lineSpace) {
        this.mLineSpace = lineSpace;
        this.mPageView.setLineScale(this.mLineSpace);
    }

    /**
     * The flag is forwarded to the viewer's setDebug.
     */
    public void setNeedReverseColor(boolean isNeedReverseColor) {
        if (this.mPageView != null) {
            this.mPageView.setDebug(isNeedReverseColor);
        }
    }

    public void setNoteMarkStyle(Bitmap[] cellBitmaps, Bitmap[] cellFocusedBitmaps, int leftPart,
            int rightPart) {
        if (this.mPageView != null) {
            this.mPageView.setNoteMarks(cellBitmaps, cellFocusedBitmaps, leftPart, rightPart);
        }
    }

    /**
     * The comparison with mPageInfo must run before mPageInfo is overwritten at the end. The
     * selection is reset only when a different page object arrives, so passing the same page again
     * keeps it. The page must be an HtmlPage for both helper calls.
     */
    public void setPageContent(PageView page) {
        if (this.mPageInfo != page && this.mSelectView != null) {
            this.mSelectView.reset();
        }
        if (this.mPageView != null) {
            this.mPageView.setCurrentPage((HtmlPage) page);
        }
        if (this.mSelectView != null) {
            this.mSelectView.setDocument((HtmlPage) page);
        }
        this.mPageInfo = page;
    }

    /**
     * Paragraph space is cached and applied as the viewer's top margin.
     */
    public void setParagraphSpace(float paragraphSpace) {
        this.mParagraphSpace = paragraphSpace;
        this.mPageView.setTopMargin(this.mParagraphSpace);
    }

    /**
     * Turns selection mode on or off; touchEvent checks isSelecting() to decide whether to consume
     * events.
     */
    public void setSelectAble(boolean selectAble) {
        this.mSelectView.setSelecting(selectAble);
    }

    public void setSelectLineWidth(float strokeWidth) {
        if (this.mSelectView != null) {
            this.mSelectView.setStrokeWidth(strokeWidth);
        }
    }

    public void setSelectMode(RenderKind mode) {
        if (this.mSelectView != null) {
            this.mSelectView.setSelectMode(mode);
        }
    }

    public void setTextColor(int color) {
        this.mPageView.setTextColor(color);
    }

    /**
     * Only a touch inside the selection view's bounds starts a selection. Coordinates are
     * truncated to int and shifted by the offset from resetOffset: a touch at (300.7, 500.2) with
     * offset (20, 100) becomes the point (280, 400). Touches outside the bounds return false.
     */
    public boolean setTouchSelect(MotionEvent motionEvent) {
        boolean result = false;
        Rect bounds = new Rect();
        this.mSelectView.getBounds(bounds);
        if (bounds.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            int[] offset = new int[2];
            this.mSelectView.resetOffset(offset);
            offset[0] = ((int) motionEvent.getX()) - offset[0];
            offset[1] = ((int) motionEvent.getY()) - offset[1];
            result = this.mSelectView.startSelection(new PointF(offset[0], offset[1]));
        }
        return result;
    }

    public void setUnderLineColor(int color) {
        if (this.mPageView != null) {
            this.mPageView.setUnderlineColor(color);
        }
    }

    public void setUnderLineWidth(float width) {
        if (this.mPageView != null) {
            this.mPageView.setUnderlineWidth(width);
        }
    }

    /**
     * While selecting, each event goes to the selection view and is reported as consumed;
     * otherwise this returns false so the caller can handle it. Unguarded against clear().
     */
    public boolean touchEvent(MotionEvent motionEvent) {
        if (this.mSelectView.isSelecting()) {
            this.mSelectView.onTouchEvent(motionEvent);
            return true;
        }
        return false;
    }
}
