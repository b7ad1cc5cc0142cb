/*
 * Holds one laid-out page of a chapter, text, image or flow by pageType, with its character range,
 * a renderer, an optional ad bar and reading-progress state. draw paints a background colour and
 * optional backdrop, then the renderer, then the ad bar on top; touches go to the ad bar first and
 * reach the renderer only when the bar does not handle them. Ad clicks are forwarded to the page
 * listener and ad closes to the client view. Offsets pass through the transformer only when it is
 * a PageContent. recycle detaches the renderer, transformer and client view, and clone copies
 * fields shallowly except for the chapter info.
 */
package com.obletec.reader.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obletec.reader.ad.AdActionListener;
import com.obletec.reader.ad.AdBarView;
import com.obletec.reader.page.ReadPosition;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.ui.ReaderNoteController;
import com.neusoft.html.page.PageContent;
import com.neusoft.html.page.PageType;
import com.neusoft.html.page.PageView;

/**
 * 图片与文字共有
 */
public class PageElement implements AdActionListener, Cloneable {
    /**
     * With endIndex, the page's character range; isLastPage treats an empty range as the last
     * page, and both progress getters read startIndex.
     */
    public int startIndex; //文字起始
    public int endIndex; //文字内容结束
    public String name;
    /**
     * When non-null, getReadProgress returns totalProgress, getDisplayName, getChapterId and
     * getChapterName draw on it, and clone copies it separately.
     */
    public Chapter info;
    public int flag;
    public int wordCount;
    public int lineCount;
    public String title;
    /**
     * Used for offset mapping only when it is a PageContent; any other value, or null, leaves
     * offsets unchanged.
     */
    public Object transformer;
    /**
     * isChapterStart requires this to be 0.
     */
    public int kind;

    private int index;
    private PageListener listener;
    private String title2;
    private int pageWidth;
    private int pageHeight;
    private String contentText;
    private int pageCount;
    private boolean mediaPage;
    private boolean textLoaded;
    private ReadPosition page;
    private String sourceUrl;
    private boolean recycled = false;
    private boolean hidden = false;
    private boolean autoLayout = true;
    private boolean textEnabled = true;
    private boolean bookmarked = false;
    private boolean dirty = false;
    private boolean cached = false;
    private boolean locked = false;
    private boolean loaded;
    private float fontSize = 0.0F;
    /**
     * Starts at -1 until setScale assigns a value.
     */
    private float scale = -1.0F;
    /**
     * Starts empty, so getExtraText returns null only after setExtraText(null).
     */
    private String extraText = "";
    private ChapterInfo2Rsp chapterInfo;
    private PageView pageRenderer;
    private AdBarView touchHandler;
    protected int pageType = 0; // 0:text; 1:image; 2:flow
    protected ReaderNoteController clientView;
    public String chapterId;
    private boolean wholeChapter;
    private boolean hasNextChapter;
    private boolean hasPrevChapter;
    private boolean lastPage;
    private boolean lastInChapter;
    private boolean onlineSource;
    private boolean serial;
    private boolean jumped;
    private float totalProgress;

    @Override
    public Object clone() throws CloneNotSupportedException{
        return copy();
    }

    public final void setTitle(String title){
        this.title2 = title;
    }

    public final void setPageWidth(int width){
        this.pageWidth = width;
    }

    public final void setPageHeight(int height){
        this.pageHeight = height;
    }

    public final void setContentText(String text){
        this.contentText = text;
    }

    public final void setPageCount(int count){
        this.pageCount = count;
    }

    public final void setMediaPage(boolean flag){
        this.mediaPage = flag;
    }

    public final void setTextLoaded(boolean flag){
        this.textLoaded = flag;
    }

    public final String getTitle() {
        return title2;
    }

    public final int getPageWidth() {
        return pageWidth;
    }

    public final int getPageHeight() {
        return pageHeight;
    }

    public final String getContentText() {
        return contentText;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final boolean isMediaPage() {
        return mediaPage;
    }

    public final boolean isTextLoaded(){
        return textLoaded;
    }

    public final boolean hasImage(String src) {
        return this.pageRenderer != null && this.pageRenderer.hasImage(src);
    }

    public final void setSourceUrl(String src) {
        this.sourceUrl = src;
    }

    public final String getSourceUrl() {
        return sourceUrl;
    }

    public final boolean isRecycled() {
        return recycled;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean isHidden) {
        this.hidden = isHidden;
    }

    /**
     * super.clone copies fields shallowly: renderer, touch handler, listener, chapter response and
     * strings stay shared with the original; only info is replaced by the result of info.copy().
     */
    private PageElement copy(){
        PageElement page = null;
        try {
            page = (PageElement) super.clone();
            if (info != null) {
                page.info = info.copy();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Sets recycled first, clears the renderer before dropping it, and keeps the touch handler but
     * calls its onFrameDrawn.
     */
    public void recycle(){
        recycled = true;
        if (pageRenderer != null) {
            pageRenderer.clear();
            pageRenderer = null;
        }
        transformer = null;
        clientView = null;
        if (touchHandler != null) {
            touchHandler.onFrameDrawn();
        }
    }

    public boolean draw(Canvas canvas, int w, int h, int defColor, Bitmap bmp) {
        // Background fill and backdrop are skipped unless both sizes are positive; the backdrop is
        // stretched from its full bounds to w by h.
        if (w > 0 && h > 0) {
            canvas.drawColor(defColor);
            if (bmp != null) {
                canvas.drawBitmap(bmp,
                        new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                        new Rect(0, 0, w, h), null);
            }
        }
        // Runs whether or not the sizes are positive, so a renderer must be set and the page not
        // recycled before draw is called.
        this.pageRenderer.draw(canvas);
        if (this.touchHandler != null) {
            this.touchHandler.drawContent(canvas);
        }
        return false;
    }

    public final AdBarView getTouchHandler() {
        return touchHandler;
    }

    public final void setTouchHandler(AdBarView view) {
        this.touchHandler = view;
    }

    /**
     * Setting a listener also starts loadAd on an attached touch handler, so attach the handler
     * first if its ad should load.
     */
    public final void setListener(PageListener listener){
        this.listener = listener;
        if (this.touchHandler != null) {
            this.touchHandler.loadAd();
        }
    }

    @Override
    public final void onAdClicked() {
        if (this.listener != null) {
            // Hands this page to the listener so it can refresh it.
            this.listener.onPageUpdated(this);
        }
    }

    @Override
    public final void onAdClosed() {
        // Requires a client view; recycle sets it to null.
        this.clientView.onAdRemoveClick();
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setIndex(int index){
        this.index = index;
    }

    public final int getIndex(){
        return this.index;
    }

    /**
     * Example: kind 0, index 3 and locked gives true; kind 0, index 3 and unlocked gives false.
     */
    public final boolean isChapterStart(){
        return kind == 0 && (index == 0 || locked);
    }

    public final void setChapterInfo(ChapterInfo2Rsp chapterInfo){
        this.chapterInfo = chapterInfo;
    }

    public final ChapterInfo2Rsp getChapterInfo(){
        return chapterInfo;
    }

    public final void setPage(ReadPosition page){
        this.page = page;
    }

    public final ReadPosition getPage(){
        return page;
    }

    /**
     * Non-text pages count as blank, and a text page without a renderer does not; with a renderer,
     * a page is blank if it reports no text or nothing remains after stripping.
     */
    public final boolean isBlankPage(){
        boolean flag = true;
        if (isTextPage()) {
            if (pageRenderer != null) {
                String content = pageRenderer.getPageCharacterContent().trim();
                if (pageRenderer.isNoneTextPage()) {
                    return true;
                }
                // Each listed character is removed one by one: Chinese and ASCII punctuation,
                // non-breaking and ideographic spaces, and control-character ranges; for example
                // "“，。”" leaves "", so the page is blank, while "“好”" leaves "好".
                String temp = "[“（{【‘《〈「｛(，。 、；：？！）}】…～—’》”,.;:?!．)〉｝］」\\xa0\\u3000\\ue004\\x00-\\x1f\\x80-\\x9f\\x7f]";
                content = content.replaceAll(temp, "");
                if (!"".equals(content)) {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Non-text pages count as image-only; a text page does only when its renderer reports a media
     * page, and without a renderer it does not.
     */
    public final boolean isImageOnly(){
        boolean flag = false;
        if (isTextPage()) {
            if (pageRenderer != null) {
                flag = pageRenderer.isMediaPage();
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Same as toOffset(i, false); instanceof is false for null, so a missing transformer returns
     * i.
     */
    public final int toCharOffset(int i) {
        if (this.transformer != null && this.transformer instanceof PageContent) {
            return ((PageContent) this.transformer).transformOffset(i, false);
        }
        return i;
    }

    /** As toCharOffset, in the direction given. */
    public final int toOffset(int i, boolean direction) {
        if (this.transformer instanceof PageContent) {
            return ((PageContent) this.transformer).transformOffset(i, direction);
        }
        return i;
    }

    public final void setAutoLayout(boolean flag){
        this.autoLayout = flag;
    }

    public final boolean isAutoLayout(){
        return autoLayout;
    }

    public final void setTextEnabled(boolean flag){
        this.textEnabled = flag;
    }

    public final boolean isTextEnabled(){
        return this.textEnabled;
    }

    /**
     * Does not read the lastPage field; it judges only by the renderer and the range.
     */
    public final boolean isLastPage() {
        if (this.pageRenderer == null || this.pageRenderer == null) {
            return true;
        }
        // An empty range, for example start 120 and end 120, counts as the last page.
        if (this.startIndex == this.endIndex) {
            return true;
        }
        return false;
    }

    public final void setBookmarked(boolean flag){
        this.bookmarked = flag;
    }

    public final boolean isBookmarked(){
        return bookmarked;
    }

    /**
     * Image pages (type 1) qualify only through the renderer's IMGPAGE type; flow pages qualify
     * without a renderer.
     */
    public final boolean needsSpecialRender() {
        boolean flag = false;
        if ((pageRenderer != null && pageRenderer.getPageType() == PageType.IMGPAGE) || isFlowPage()) {
            flag = true;
        }
        return flag;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setCached(boolean cached){
        this.cached = cached;
    }

    public void onTextChanged(String text){

    }

    public boolean onTouch(MotionEvent event) {
        boolean flag = false;
        // The ad bar takes the touch first; the renderer sees it only when the bar is absent or
        // declines it.
        if (this.touchHandler != null &&
                this.touchHandler.handleTouch(event)) {
            flag = true;
        }else if (this.pageRenderer != null) {
            flag = this.pageRenderer.onTouchEvent(event);
        }
        return flag;
    }

    /**
     * Forwards the view only to the renderer present now, so set the renderer before the client
     * view, or the renderer never receives it.
     */
    public final void setClientView(ReaderNoteController view) {
        this.clientView = view;
        if (this.pageRenderer != null) {
            this.pageRenderer.setClientInteractive(this.clientView);
        }
    }

    public final void setFontSize(float size){
        this.fontSize = size;
    }

    public final float getFontSize(){
        return fontSize;
    }

    public final void setScale(float scale){
        this.scale = scale;
    }

    public final float getScale(){
        return scale;
    }

    public final boolean isLoaded(){
        return loaded;
    }

    public final void setLoaded(boolean loaded){
        this.loaded = loaded;
    }

    public final int getPageType(){
        return pageType;
    }

    public final boolean isImagePage(){
        return pageType == 1;
    }

    public final boolean isFlowPage(){
        return pageType == 2;
    }

    public final boolean isTextPage(){
        return pageType == 0;
    }

    public final PageView getPageRenderer(){
        return pageRenderer;
    }

    public final void setPageRenderer(PageView pageRenderer){
        this.pageRenderer = pageRenderer;
    }

    public final String getExtraText(){
        return extraText;
    }

    public final void setExtraText(String s){
        extraText = s;
    }

    /**
     * With info, returns its subtitle if non-empty, else the chapter offset as text (null subtitle
     * and offset 5 give "5"); without info, returns name.
     */
    public final String getDisplayName(){
        if (info != null) {
            if (info.subtitle == null || info.subtitle.length() <= 0) {
                return "" + info.chapterOffset;
            }
            return info.subtitle;
        }
        return name;
    }

    /**
     * Called with the page whose ad was clicked.
     */
    public interface PageListener{
        void onPageUpdated(PageElement element);
    }

    /** A local book's page names its chapter by the key it is found by: an epub's href, else its offset. */
    public final String getChapterId() {
        // An explicit chapterId wins; with neither chapterId nor info the result is null, and
        // unlike getDisplayName it never falls back to name.
        if (chapterId == null && info != null) {
            return info.subtitle == null || info.subtitle.length() == 0 ? String.valueOf(info.chapterOffset) : info.subtitle;
        }
        return chapterId;
    }

    public final void setWholeChapter(boolean wholeChapter) {
        this.wholeChapter = wholeChapter;
    }

    public final boolean isWholeChapter() {
        return wholeChapter;
    }

    public final void setHasNextChapter(boolean hasNextChapter) {
        this.hasNextChapter = hasNextChapter;
    }

    public final void setHasPrevChapter(boolean hasPrevChapter) {
        this.hasPrevChapter = hasPrevChapter;
    }

    public final boolean hasNextChapter() {
        return hasNextChapter;
    }

    public final boolean hasPrevChapter() {
        return hasPrevChapter;
    }

    /**
     * How far into the book the page starts, in percent (the progress panel puts its thumb there):
     * a local book's total progress, an online chapter's page by the chapter's order among the
     * book's chapters; -1 while the chapter's length or the book's chapter count is not known.
     */
    public final float getReadProgress() {
        if (info != null) {
            return totalProgress;
        }
        // These guards also keep the division below from dividing by zero.
        if (chapterInfo == null || chapterInfo.getTotalCount() <= 0 || chapterInfo.getBookTotalRecordCount() <= 0) {
            return -1;
        }
        // orderNum counts from 1; for example orderNum 3, startIndex 500, total count 2000 and 10
        // chapters give (2 + 0.25) × 100 / 10 = 22.5, and min caps the in-chapter share at 1.
        return (chapterInfo.orderNum - 1 + Math.min(1f, (float) startIndex / chapterInfo.getTotalCount())) * 100f
                / chapterInfo.getBookTotalRecordCount();
    }

    /**
     * Whether the page ends where the loaded content ends; isLastPage tells the same from the
     * page's own range.
     */
    public final void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public final void setLastInChapter(boolean lastInChapter) {
        this.lastInChapter = lastInChapter;
    }

    public final boolean isLastInChapter() {
        return lastInChapter;
    }

    public final void setOnlineSource(boolean onlineSource) {
        this.onlineSource = onlineSource;
    }

    public final void setSerial(boolean serial) {
        this.serial = serial;
    }

    /** The name of the page's chapter in a local book: the chapter's title, else the page's own. */
    public final String getChapterName() {
        return info != null ? info.title : title;
    }

    /**
     * How far into its chapter a local book's page starts, in percent; the page height holds the
     * chapter length there (0 while it is unknown).
     */
    public final float getChapterProgress() {
        int length = getPageHeight();
        // Example: startIndex 300 with height 1200 gives 25; a startIndex past the length is
        // capped at 100.
        return length > 0 ? Math.min(100f, startIndex * 100f / length) : 0f;
    }

    /** Progress through the whole book, in percent, as the local reader works it out. */
    public final void setTotalProgress(float totalProgress) {
        this.totalProgress = totalProgress;
    }

    public final float getTotalProgress() {
        return totalProgress;
    }

    /** Marks the page as reached by a jump rather than by turning. */
    public final void markJump() {
        // Nothing in this class clears the flag, so it stays set for the page's lifetime, and
        // clones copy it.
        jumped = true;
    }

    public final boolean isJumped() {
        return jumped;
    }
}
