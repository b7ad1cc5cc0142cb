/*
 * Reading-view contract that MebReadPannel implements: parsing HTML into page content, paging
 * forward, back or by offset, text selection and highlight ranges, touch handling, and typography
 * and viewport settings. A PageView obtained from a paging or layout method becomes current
 * through setPageContent, and the word count and selection methods then work on that page. clear
 * releases the underlying helpers.
 */
package com.neusoft.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.neusoft.html.page.PageContent;
import com.neusoft.html.page.ParseMode;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.ParagraphEntry;
import com.neusoft.html.page.PositionInfo;
import com.neusoft.html.page.RenderKind;

import java.util.List;

public interface LayoutView {
    /**
     * In MebReadPannel this forwards to the selection view's boundary search and returns -1 once
     * clear() has run.
     */
    int calculateVoiceArea(int start, int end, int step, boolean flag);

    void clear();

    void clearPage(PageView page);

    void clearVoiceArea();

    void drawBookAnnotations(Canvas canvas, PageView page, boolean flag);

    void drawTextSelector(Canvas canvas);

    RectF getCharacterRect(int pos);

    int getCurPageWordCount();

    float getDrawHeight();

    float getDrawWidth();

    Object getLayoutLibrary();

    float getLineHeight();

    float getLineSpace();

    int[] getLocation();

    Paint getPaint();

    PositionInfo getParaContent(int minParaId);

    int getParaEndPosition(int paraid, boolean pre);

    String getPartText(int start, int end);

    String getSelectText();

    PositionInfo getSelectedContent();

    float getTextSize();

    boolean isHighlightSelected();

    /**
     * Lays out one paragraph entry into a page; the observer is passed straight through to the
     * layout engine.
     */
    PageView layoutParagraph(ParagraphEntry paragraph, boolean parseNext,
            boolean layoutNext, HtmlViewerObserver observer);

    PageView nextPage(PageContent pageContent, int currentAlignPageNum, boolean withoutRegion);

    PageContent parseHtmlDocument(String title, ParseMode mode, boolean isFirstPara,
            int width, String baseUrl, boolean appendLogo);

    /**
     * Builds content from a path and a list of paragraphs rather than one HTML string, using the
     * given base and chapter state arrays.
     */
    PageContent parseHtmlDocument(String path, List paras, String baseUrl,
            boolean freeMode, int[] baseState, int[] chapterState);

    PageView prePage(PageContent pageContent, int currentAlignPageNum, boolean withoutRegion);

    void registerSelectObserver(Object obj);

    void resetFontColor(PageContent pageContent);

    void resetFontFamily(PageContent pageContent);

    void resetFontSize(PageContent pageContent);

    /**
     * MebReadPannel passes the last two flags straight through to the viewer's getPage in this
     * order.
     */
    PageView seekToPageByOffset(PageContent pageContent, int currentOffset, boolean findStart,
            boolean alignPage);

    void selectTextBetween(int begin, int end);

    void setBookNoteFootBitmap(Bitmap bitmap);

    void setDefaultFont(String fontFamily);

    void setDefaultImagePath(String path);

    void setDefaultLineHeight(float defaultRelativeHeight);

    void setDefaultParagraphMargin(float margin);

    void setDefaultTextSize(float defaultTextSize);

    void setDragArea(int dragMode);

    void setExtraTitleColor(int color);

    void setFontSize(float fontSize);

    void setHighlightArea(int begin, int end);

    void setHighlightColor(int color);

    void setLayoutScale(int wd, int ht, float left, float top, float right, float bottom);

    void setLineSpace(float lineSpace);

    void setNeedReverseColor(boolean isNeedReverseColor);

    void setNoteMarkStyle(Bitmap[] cellBitmaps, Bitmap[] cellFocusedBitmaps,
            int leftPart, int rightPart);

    /**
     * Makes the page current for drawing, selection and getCurPageWordCount.
     */
    void setPageContent(PageView page);

    void setParagraphSpace(float paragraphSpace);

    void setSelectAble(boolean selectAble);

    void setSelectLineWidth(float strokeWidth);

    void setSelectMode(RenderKind mode);

    void setTextColor(int color);

    /**
     * Starts a selection from a touch; returns whether one began.
     */
    boolean setTouchSelect(MotionEvent motionEvent);

    void setUnderLineColor(int color);

    void setUnderLineWidth(float width);

    /**
     * Returns true when an active selection consumed the event.
     */
    boolean touchEvent(MotionEvent motionEvent);
}
