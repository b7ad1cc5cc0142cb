/*
 * Runs the book reading screen as an activity that answers page, layout and speech callbacks from
 * the reading engine, the page view and the read-aloud controller. Up to six chapter slots around
 * the reading position share dirty flags and ad checks, and the loaders fill them. Page requests
 * pass from the page view through the page loader and fall back to the next chapter when a chapter
 * runs out. Layout is redone only when the dirty flag or the size calls for it. On stop it saves a
 * last-read JSON record and a stop log, and on a later start it resumes the reading guide.
 */
package com.obletec.reader;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import com.obletec.meb.MebBook;
import com.obletec.meb.ReaderStyle;
import com.obletec.reader.cache.ChapterCache;
import com.obletec.reader.engine.BottomMrcInfo;
import com.obletec.reader.engine.ReadingController;
import com.obletec.reader.guide.ReaderGuideManager;
import com.obletec.reader.helper.ActivityResultHandler;
import com.obletec.reader.loader.BookLoader;
import com.obletec.reader.page.ReaderPage;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.render.PageCache;
import com.obletec.reader.render.PageContainer;
import com.obletec.reader.tts.TtsController;
import com.obletec.reader.ui.BookBottomMrc;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.BookmarkPullHandler;
import com.obletec.reader.ui.BottomBar2;
import com.obletec.reader.ui.PageTurnView;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderLayoutUtils;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.reader.ui.ToolsDialog;
import com.obletec.reader.ui.chapterlist.ChapterListViewBook;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.view.ListeningTipDialog;
import com.obletec.utils.IntentExtraKeys;
import com.obletec.utils.chapter.ChapterInfo2;
import com.obletec.utils.daoframework.RecordEntry;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.BookshelfDao;
import com.obletec.utils.db.RecordDao;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the reading engine's event listener, the speech controller's listener and the UI
 * callback, so these overrides run on calls from those components rather than from this class.
 */
public class BookReader extends CMActivity implements ReadingController.ReaderEventListener,
        TtsController.TtsListener, ReaderCallback {

    /**
     * Integer constants for the loading and page state; lastPageIndex is compared with
     * STATE_LOADING in isChapterLoading.
     */
    static final class ReaderMode {
        public static final int STATE_ERROR = 0x00000004;
        public static final int STATE_LOADING = 0x00000002;
        public static final int FLIP = 0x00000003;
        public static final int LOADING = 0x00000001;
        /**
         * Lists the four states in ascending numeric order, 1 through 4.
         */
        private static final int[] MODE_VALUES = new int[]{LOADING, STATE_LOADING, FLIP,
                STATE_ERROR};

        protected ReaderMode() {
        }
    }

    /**
     * Reports true when no chapter list view exists; otherwise it reports the static catalogLoaded
     * flag shared by all chapter list views.
     */
    public final boolean hasChapterList() {
        return this.chapterListView != null ? ChapterListViewBook.catalogLoaded : true;
    }

    public final boolean isToolsBarShowing() {
        // True only when a bottom bar exists and is not hidden; a missing bar counts as not
        // showing.
        boolean bTool = this.bottomBar != null &&
                !(bottomBar.isHidden());
        return bTool;
    }

    /**
     * Rebuilds the visible pages after the page loader's cache is cleared, re-applying notes to
     * the current page and to the cached current slot.
     */
    final void refreshPage() {
        if (this.bookLoader != null) {
            this.bookLoader.clearCache();
        }
        applyNotesToChapter(currentPage);
        if (PageCache.getInstance() != null) {
            // With an idle page controller, pages are first set from the entry at lastPosition and
            // then the current slot is set again with notes applied; a busy or missing controller
            // gets the current slot and a chapter page refresh instead.
            if (pageController != null && !pageController.isBusy()) {
                this.pageView.setPages(PageCache.getInstance().getEntry(this.lastPosition));
                ReaderPage cur = (ReaderPage) (PageCache.getInstance().getEntry(PageCache.Slot.CURRENT).getPage());
                applyNotesToChapter(cur);
                this.pageView.setPages(PageCache.getInstance().getEntry(PageCache.Slot.CURRENT), cur, true);
            } else {
                this.pageView.setPages(PageCache.getInstance().getEntry(PageCache.Slot.CURRENT));
                refreshChapterPages(true);
            }
        }
        // Runs even when no page cache instance exists, so the view is always asked to redraw.
        this.pageView.refreshPages();
    }

    /**
     * Does nothing once the activity has finished; otherwise clears the pending update flag and
     * updates the page only after a first page has been rendered.
     */
    final void resumePage() {
        if (!this.activityFinished) {
            hasPendingUpdate = false;
            if (this.hasRenderedPage) {
                updateReadingPage();
            }
        }
    }

    /**
     * Returns false for a duplicate id and leaves the list and the result handler unchanged; the
     * list is created on first use.
     */
    public final boolean addPendingBook(String bookId) {
        if (this.chapterIds == null) {
            this.chapterIds = new ArrayList<>();
        }
        if (this.chapterIds.contains(bookId)) {
            return false;
        }
        this.chapterIds.add(bookId);
        if (this.activityResultHandler != null) {
            // Forwards only new ids to the result handler, passing the database handler along with
            // the id.
            this.activityResultHandler.addBook(this.dbHandler, bookId);
        }
        return true;
    }

    public static BookReader getInstance() {
        return instance;
    }

    @Override
    public final boolean isFullScreenMode() {
        return activityFinished;
    }

    /**
     * Maps the current reader settings to short labels and sends them as one tracking event;
     * unmatched setting values keep the default label set before each switch or chain.
     */
    public static void reportReaderParameters(Context context) {
        Map params = new HashMap();
        params.put("dayNight", ReaderSettings.isNightMode() ? "Night" : "Day");
        params.put("Birightness", String.valueOf(ReaderSettings.getBrightness()));
        params.put("textSize", String.valueOf(ReaderSettings.getTextSize()));
        params.put("theme", String.valueOf(ReaderSettings.getTheme()));

        String style = "default_style";
        // Line spacing styles 1 to 4 map to tight, default, loose and custom; any other value
        // keeps "default_style".
        switch (ReaderSettings.getLineSpacingStyle()) {
            case 1:
                style = "tight";
                break;
            case 2:
                style = "default_style";
                break;
            case 3:
                style = "loose";
                break;
            case 4:
                style = "custom";
                break;
            default:
                break;
        }
        params.put("style", style);

        String effect = "flip";
        // Page effects 0 to 3 map to none, simulation, flip and translation; other values keep
        // "flip".
        switch (ReaderSettings.getPageEffect()) {
            case 0:
                effect = "noEffect";
                break;
            case 1:
                effect = "simulation";
                break;
            case 2:
                effect = "flip";
                break;
            case 3:
                effect = "translation";
                break;
            default:
                break;
        }
        params.put("effect", effect);

        String font = "default_font";
        // Matches the stored font display name exactly against a fixed list; a name not in the
        // list is reported as "default_font".
        String fontName = ReaderSettings.getFontName();
        if (fontName.equals("normal")) {
            font = "default_font";
        } else if (fontName.equals("汉仪旗黑-40K UltraLight")) {
            font = "hei";
        } else if (fontName.equals("羿创优圆K Regular")) {
            font = "yuan";
        } else if (fontName.equals("汉仪楷体K Regular")) {
            font = "kai";
        } else if (fontName.equals("汉仪书宋二K Regular")) {
            font = "song";
        } else if (fontName.equals("汉仪小隶书简繁 Regular")) {
            font = "HyXiaoLiShu";
        } else if (fontName.equals("汉仪细行楷W Regular")) {
            font = "HyXiXingKai";
        } else if (fontName.equals("华康屏幕黑体W4-A")) {
            font = "HkPingMuHeiTi";
        } else if (fontName.equals("华康手札体W5-A")) {
            font = "HkShouZaTi";
        } else if (fontName.equals("华康少女文字W5-A")) {
            font = "HkShaoNvTi";
        } else if (fontName.equals("华康翩翩体W3-A")) {
            font = "HkPianPianTi";
        }

        params.put("font", font);

        String screen = "minute_1";
        // Screen-on time is in milliseconds, so 180000 yields "3minutes"; both Integer.MAX_VALUE
        // and -1 mean always on, and an unlisted value keeps "minute_1".
        switch (ReaderSettings.getScreenOnTime()) {
            case Integer.MAX_VALUE:
            case -1:
                screen = "always";
                break;
            case 60000:
                screen = "1minute";
                break;
            case 180000:
                screen = "3minutes";
                break;
            case 300000:
                screen = "5minutes";
                break;
            case 600000:
                screen = "10minutes";
                break;
            default:
                break;
        }
        params.put("screen", screen);

        EventTracker.onEvent(context, "bookReaderPage_pageParameters",
                params, 0);
        new StringBuilder("zxc umBookRreaderParameters = ").append(params.toString());
    }

    /**
     * Saves the chapter through the reading controller only when both a current chapter and a book
     * object are set.
     */
    private void saveChapterCache(ChapterInfo2Rsp chapter) {
        if (this.currentChapter != null && this.mebBook != null) {
            this.bookLoader2.saveChapter(chapter, this.mebBook);
        }
    }

    /**
     * Clears the page-dirty flag on each of the six chapter slots that is set; null slots are
     * skipped.
     */
    private void markChaptersClean() {
        if (this.previousChapter != null) {
            this.previousChapter.dirtyHtmlModelPages(false);
        }
        if (this.currentChapter != null) {
            this.currentChapter.dirtyHtmlModelPages(false);
        }
        if (this.nextChapter != null) {
            this.nextChapter.dirtyHtmlModelPages(false);
        }
        if (this.nextChapter2 != null) {
            this.nextChapter2.dirtyHtmlModelPages(false);
        }
        if (this.prevChapter != null) {
            this.prevChapter.dirtyHtmlModelPages(false);
        }
        if (this.nextChapterCache != null) {
            this.nextChapterCache.dirtyHtmlModelPages(false);
        }
    }

    /**
     * Sets the page-dirty flag on every non-null chapter slot, the counterpart of
     * markChaptersClean.
     */
    final void markChaptersDirty() {
        if (this.previousChapter != null) {
            this.previousChapter.dirtyHtmlModelPages(true);
        }
        if (this.currentChapter != null) {
            this.currentChapter.dirtyHtmlModelPages(true);
        }
        if (this.nextChapter != null) {
            this.nextChapter.dirtyHtmlModelPages(true);
        }
        if (this.nextChapter2 != null) {
            this.nextChapter2.dirtyHtmlModelPages(true);
        }
        if (this.prevChapter != null) {
            this.prevChapter.dirtyHtmlModelPages(true);
        }
        if (this.nextChapterCache != null) {
            this.nextChapterCache.dirtyHtmlModelPages(true);
        }
    }

    /**
     * False when no reading controller exists yet.
     */
    final boolean hasLoadedContent() {
        return this.bookLoader2 != null && this.bookLoader2.isContentLoaded();
    }

    /**
     * Picks between broadcasting the chapter change and asking the user to add the book to the
     * shelf before leaving.
     */
    final void checkBackToShelf() {
        // A book known to the book DAO skips the prompt entirely.
        if (BookDaoManager.getInstance().hasBook(this.contentId2)) {
            broadcastChapterChange();
        } else if ((this.bookShelfIds == null ||
                this.contentId2 == null || !this.bookShelfIds.contains
                (this.contentId2)) &&
                !BookshelfDao.getInstance().exists(this.contentId2) &&
                (this.loadingAnimation == null || !this
                        .loadingAnimation.isLoading())) {
            // Reached only when the book is in neither the in-memory shelf id list nor the shelf
            // DAO and no loading animation is running; with the prompt setting off it broadcasts
            // straight away.
            if (ReaderSettings.isAddToShelfPromptEnabled()) {
                EventTracker.onEvent(BookReader.this, "bookReader_backReaderPage_dialog");
                // The confirm and cancel listeners take over the follow-up, so no broadcast
                // happens here when the dialog is shown.
                CommonDialogs.showFullDialog(this.appContext, null,
                        this.appContext.getResources().getString(R.string
                                .like_book_add_booksheft), this.appContext
                                .getResources().getString(R.string.add_to_bookshelf),
                        this.appContext.getResources().getString(R.string.button_cancel), new AddToShelfConfirmListener
                                (this), new AddToShelfCancelListener(this), null);
            } else {
                broadcastChapterChange();
            }
        } else {
            broadcastChapterChange();
        }
    }

    /**
     * Accepts the new list only when there is no list yet or it is at least as long as the current
     * one, so a shorter list is ignored.
     */
    public final void updateChapterList(List<ChapterInfo2> list) {
        if (this.chapterItems == null || this.chapterItems.size() <= list
                .size()) {
            try {
                this.chapterItems = list;
                // chapterListPosition holds the chapter count and later serves as the divisor for
                // book progress in updateCatalogInfo.
                this.chapterListPosition = this.chapterItems.size();
                if (this.progressView != null) {
                    if (hasChapterCount()) {
                        this.progressView.setChapterCount(this.chapterListPosition);
                    }
                    if (this.chapterItems != null && this.chapterItems
                            .size() > 0) {
                        this.progressView.setChapters(this.chapterItems);
                    }
                }
                // Any exception in these steps is caught and dropped, so chapterItems may already
                // hold the new list when a later step fails.
                refreshPageView();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Works out the page's display title and whole-book progress from the chapter list, matching
     * the chapter by id with a linear scan.
     */
    private void updateCatalogInfo(ReaderPage page, int currentProgress, boolean animated) {
        int currentIndex = currentProgress - 1;
        String locationInfo = page.getChapterTitle();
        List<ChapterInfo2> chapterItems = this.chapterItems;
        if (chapterItems != null) {
            String chapterID = page.getChapterId();
            ChapterInfo2 currentChapter = null;
            // The lookup runs only when the page has a chapter id and the list is longer than
            // currentIndex, with currentIndex being currentProgress minus one.
            if (!(chapterID == null || chapterItems == null || chapterItems.size() <= currentIndex)) {
                if (currentIndex >= 0) {
                    chapterItems.get(currentIndex);
                }
                for (ChapterInfo2 info : chapterItems) {
                    if (chapterID.equals(info.getChapterId())) {
                        currentChapter = info;
                        break;
                    }
                }

            }
            if (currentChapter != null) {
                float weight = page.getProgress();
                // The last page of the last chapter is forced to 100 so the book reads as fully
                // finished.
                if (page.isLastPage() && chapterItems.indexOf(currentChapter) == chapterItems.size() - 1) {
                    weight = 100.0f;
                }
                // Progress is (100 × chapter index + in-chapter progress) / chapter count; chapter
                // index 4, page progress 50 and 10 chapters give (400 + 50) / 10 = 45.
                float percent = (((float) 100.0) * ((float) chapterItems.indexOf
                        (currentChapter)) + weight) / ((float) this.chapterListPosition);
                String item = currentChapter.getVolumeName();
                String chapterName = currentChapter.getChapterName();
                // The volume name and a catalog label are prefixed only when the title does not
                // already contain the chapter name, or the chapter has no name.
                if (item != null &&
                        locationInfo != null &&
                        (chapterName == null ||
                                !locationInfo.contains(chapterName))) {
                    locationInfo = getResources().getString(R.string.bookreader_catalog_name) +
                            item +
                            " " + locationInfo;
                }
                page.setBookProgress(percent);
            } else if (!animated && this.chapterListView != null) {
                if (this.chapterListView.isCatalogVisible()) {
                    this.chapterListView.reloadCatalog();
                } else {
                    this.chapterListView.loadCatalog(false);
                }
            }
        }
        // Set in every case; without a list or a match it stays as the page's own chapter title.
        page.displayTitle = locationInfo;
    }

    final boolean hasChapterCount() {
        return this.chapterListPosition > 0;
    }

    /**
     * Marks the activity as stopped so onStart can tell a restart from the first start.
     */
    @Override
    protected void onStop() {
        this.stopped = true;
        if (this.ttsController != null) {
            isAppOnForeground();
        }
        // The log and last-read record are saved only when this reader is the top or second
        // activity.
        if (isBookReaderTopOrSecond(BookReader.this)) {
            Date date = new Date(System.currentTimeMillis());
            ReaderSettings.saveStopLog(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date) + ", mBookName = " +
                    this.bookName2 + " ," + "chapterName = " + getCurrentChapterName() + ", isPlaying = " + isTtsPlaying());
            JSONObject obj = new JSONObject();
            // The offset stays 0 when there is no current page or no position on it.
            int readerOffset = 0;
            String currentChapterId2 = null;
            if (currentPage != null && currentPage.getPosition() != null) {
                readerOffset = currentPage.getPosition().getOffset();
            }
            if (currentChapter != null) {
                currentChapterId2 = currentChapter.getChapterID();
                currentChapter.getChapterName();
            }
            // No record is written when the current chapter or its id is missing; null book fields
            // are stored as empty strings so every key is present.
            if (currentChapterId2 != null) {
                try {
                    obj.put("CONTENT_ID_TAG", this.contentId2);
                    obj.put("CHAPTER_ID_TAG", currentChapterId2);
                    obj.put("READER_OFFSET", readerOffset);
                    if (this.bigLogo != null) {
                        obj.put("BIG_LOGO_TAG", this.bigLogo);
                    } else {
                        obj.put("BIG_LOGO_TAG", "");
                    }
                    if (this.bookType != null) {
                        obj.put("SMALL_LOGO_TAG", this.bookType);
                    } else {
                        obj.put("SMALL_LOGO_TAG", "");
                    }
                    if (this.bookName2 != null) {
                        obj.put("BOOKNAME_TAG", this.bookName2);
                    } else {
                        obj.put("BOOKNAME_TAG", "");
                    }
                    if (this.authorName != null) {
                        obj.put("AUTHOR_NAME_TAG", this.authorName);
                    } else {
                        obj.put("AUTHOR_NAME_TAG", "");
                    }
                    obj.put(IntentExtraKeys.SOURCE_TAG, "BookReader");
                    obj.put("PATH", "");
                    ReaderSettings.saveLastReadRecord(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.saveChapterCache();
        }
        super.onStop();
    }

    /**
     * Resumes the reading guide only after a real stop, and only when a page has been rendered and
     * the content has loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (this.stopped) {
            this.stopped = false;
            if (this.hasRenderedPage && this.bookLoader2 != null && this.bookLoader2.isContentLoaded()) {
                ReaderGuideManager.getInstance().resume();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ReaderSettings.onReaderRestart();
    }

    /**
     * Returns null without a current chapter, an empty string when the chapter's id is null, and
     * the trimmed id otherwise.
     */
    final String getCurrentChapterId() {
        String str = null;
        if (this.currentChapter != null) {
            str = this.currentChapter.getChapterID();
            if (str == null) {
                str = "";
            } else {
                str = str.trim();
            }
        }
        return str;
    }

    @Override
    public final ChapterInfo2Rsp getCurrentChapter() {
        return this.currentChapter;
    }

    @Override
    public final boolean isTtsPlaying() {
        return this.ttsController != null && this.ttsController.isPlaying();
    }

    @Override
    public final boolean isPageRendered() {
        return this.hasRenderedPage;
    }

    /**
     * True when the controller's load state is 2, or when the current chapter is a cache chapter
     * whose next chapter is unconfirmed and whose isFinished is not "1" (null counts as not
     * finished); the reading controller must be non-null.
     */
    @Override
    public final boolean isNextChapterPending() {
        boolean z = true;
        if (this.bookLoader2.getLoadState() != 2 && (
                this.currentChapter == null ||
                        !this.currentChapter.isCacheChapter() ||
                        this.currentChapter.mNextChapterConfirmed ||
                        this.currentChapter.isFinished != null &&
                                this.currentChapter.isFinished.equalsIgnoreCase
                                        ("1"))) {
            z = false;
        }
        return z;
    }

    /**
     * True only while lastPageIndex equals STATE_LOADING (2) and the given id matches the stored
     * chapter id.
     */
    @Override
    public final boolean isChapterLoading(String str) {
        return this.lastPageIndex == ReaderMode.STATE_LOADING &&
                this.chapterId != null &&
                this.chapterId.equals(str);
    }

    private boolean isChapterReady() {
        return this.bookLoader2 != null &&
                this.bookLoader2.isChapterReady();
    }

    /**
     * Dismisses the loading dialog before retrying with the stored chapter id and page index, and
     * does nothing when the controller refuses a retry.
     */
    public final void retryLoadChapter() {
        if (this.bookLoader2 != null && this.bookLoader2.canRetry()) {
            dismissLoadingDialog();
            this.bookLoader2.loadChapter(this.chapterId, this.pageIndex);
        }
    }

    /**
     * Drops the neighbouring next and previous chapter slots and this book's chapter cache, then
     * reloads the current chapter at its current offset.
     */
    public final void reloadCurrentChapter() {
        if (this.currentChapter != null) {
            this.chapterCount2 = 1;
            this.nextChapter2 = null;
            this.prevChapter = null;
            ChapterCache.clear(this.contentId2);
            // The page index is set to -2 and the offset is passed alongside, and chapterId is
            // updated so retries and isChapterLoading refer to this chapter.
            this.pageIndex = -2;
            this.pageOffset = getCurrentOffset();
            this.chapterId = this.currentChapter.getChapterID();
            if (this.bookLoader2 != null) {
                this.bookLoader2.loadChapter(this.currentChapter, this.pageIndex, this.pageOffset);
            }
        }
    }

    /**
     * Null until the reading controller exists.
     */
    final ReaderStyle getPlayerInfo() {
        return this.bookLoader2 != null ? this.bookLoader2.getReaderStyle() :
                null;
    }

    /**
     * Shows the tools guide only when the setting asks for it, the guide flag is "1", the activity
     * is not finished and the menu panel is open; it is marked shown so the setting can stop
     * asking.
     */
    final void showPendingDialog() {
        if (ReaderSettings.needToolsGuide() && "1".equals(this.guideFlag) && !this.isFinished &&
                this.toolsBar != null && this.toolsBar.menuPanel.isPanelShown()) {
            if (this.errorDialog == null) {
                this.errorDialog = new ToolsDialog(this.appContext);
            }
            this.errorDialog.setGuideType(3);
            this.errorDialog.show();
            ReaderSettings.setToolsGuideShown();
        }
    }

    final void showTipDialog() {
        // Only a page with a content view, not a special page, and with a start offset different
        // from its end offset gets the tip; a page with equal offsets is skipped.
        if (this.currentPage != null && this.currentPage.getContentView() != null &&
                !this.currentPage.isSpecialPage() &&
                (this.currentPage.startOffset == this.currentPage.endOffset ? 1 :
                        null) == null) {
            // The band scales a 540 to 758 pixel band on a 1280 high view; for a 1920 high view it
            // spans 810 to 1137.
            int startY = (int) ((((double) this.viewHeight) * 540.0d) * 1.0d / 1280.0d);

            int endY = ((int) ((((double) this.viewHeight) * 218.0d) * 1.0d / 1280.0d)) + startY;
            if (this.leftSettingWidget == null) {
                this.leftSettingWidget = new ToolsDialog(this.appContext, (byte) 0);
            }
            this.leftSettingWidget.setGuideType(5);
            // Tip position 0 when text lies in the band, 1 when text lies only above it, and 2
            // otherwise.
            if (this.currentPage.getContentView().hasTextInArea(0, startY, this.viewWidth, endY)) {
                this.leftSettingWidget.setTipPosition(0);
            } else if (this.currentPage.getContentView().hasTextInArea(0, 0, this.viewWidth, startY)) {
                this.leftSettingWidget.setTipPosition(1);
            } else {
                this.leftSettingWidget.setTipPosition(2);
            }
            this.leftSettingWidget.show();
            ReaderSettings.setFlipTipGuideShown();
            // The chapter lock is cleared only after the tip has been shown.
            this.chapterLocked = false;
        }
    }

    /**
     * Shows the shelf guide when the setting asks for it and isBookInShelf returns false, reusing
     * the same dialog as the flip tip.
     */
    public final void showShelfGuide() {
        boolean z = ReaderSettings.needShelfGuide();
        boolean isBookInShelf = isBookInShelf();
        if (z && !isBookInShelf) {
            if (this.leftSettingWidget == null) {
                this.leftSettingWidget = new ToolsDialog(this.appContext, (byte) 0);
            }
            this.leftSettingWidget.setGuideType(0);
            this.leftSettingWidget.show();
            ReaderSettings.setShelfGuideShown();
        }
    }

    /**
     * Returns true only when the first stored record's type equals ListeningTipDialog.TYPE,
     * ignoring case; an empty list, a null type or any exception gives false.
     */
    static boolean isBookInShelf() {
        RecordEntry entry = null;
        try {
            List<RecordEntry> list = RecordDao.getInstance().getAll();
            if (!list.isEmpty()) {
                entry = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (entry != null) {
            String type = entry.getType();
            if (type != null && type.equalsIgnoreCase(ListeningTipDialog.TYPE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the permission dialog whose button goes to settings through PermissionSettingListener,
     * then logs a tracking event.
     */
    final void showPermissionDialog() {
        CommonDialogs.showTitledDialog(this.appContext, getResources().getString(R.string.permission_dialog_title), getResources().getString(R.string.permission_dialog_message_base_permission), getResources().getString(R.string.permission_dialog_go_setting_now), new PermissionSettingListener(this));
        EventTracker.onEvent(this, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE");
    }

    /**
     * The controller is created once and reused. An http cover URL takes precedence over the local
     * cover path.
     */
    final void startTts() {
        boolean enabled = true;
        // Book info and the current page are handed over only on creation, so later calls keep the
        // first values.
        if (this.ttsController == null) {
            this.ttsController = new TtsController(this.appContext, this, this.bookmarkView, true, true);
            this.ttsController.setBookMarkPullListener(this.bookMarkPullListener);
            String coverPathTemp = this.coverPath;
            if (this.bigLogo != null && this.bigLogo.startsWith("http://")) {
                coverPathTemp = this.bigLogo;
            }
            this.ttsController.setBookInfo(contentId2, this.bookName2, coverPathTemp, this.bookLoader2
                    .getBookInfo());
            this.ttsController.setCurrentPage(this.currentPage);
        }
        // Restarts when no refresh is pending and the controller is unprepared or has completed.
        boolean restart = !this.needsRefreshOnShow
                && (!this.ttsController.isPrepared() || this.ttsController.isCompleted());
        // A collapsed float view forces the panel to show; otherwise the panel shows only on
        // restart.
        boolean showPanel = this.ttsController.isFloatViewShown() && !this.ttsController.isFloatViewExpanded()
                ? true : restart;
        // A pending refresh starts speech with enabled set to false.
        this.ttsController.start(this.needsRefreshOnShow.booleanValue() ? false : enabled, showPanel);
    }

    @Override
    public final boolean isChapterSwitching() {
        return this.chapterSwitching;
    }

    @Override
    public final ReaderPage getNextPage(ReaderPage page) {
        ReaderPage nextPage = null;
        if (this.currentPage != null) {
            if (this.bookLoader != null) {
                if (page != null) {
                    nextPage = this.bookLoader.nextPage(page);
                } else if (this.currentPage != null) {
                    nextPage = this.bookLoader.nextPage(this.currentPage);
                }
                if (nextPage == null) {
                    // An ad chapter queued next is dropped instead of turning into the next chapter
                    if (!this.hasLoadedContent() || this.nextChapter2 == null ||
                            !"2".equals(this.nextChapter2.mChargeOrAd)) {
                        return getNextChapterPage();
                    }
                    // The ad slot is cleared and null returned, so the page view gets no page for
                    // this turn.
                    this.nextChapter2 = null;
                }
            }
        }
        return nextPage;
    }

    @Override
    public final void requestRedraw(boolean immediate) {
        if (this.activityResultHandler != null) {
            this.activityResultHandler.cancel();
        }
        this.isPageDirty = true;
        try {
            // The immediate path removes any queued copy of the runnable before posting, so at
            // most one is pending; otherwise the next page is turned right away on this thread.
            if (immediate && this.uiHandler != null && this.clearRunnable != null) {
                this.uiHandler.removeCallbacks(this.clearRunnable);
                this.uiHandler.post(this.clearRunnable);
            } else {
                turnToNextPage();
            }
        } catch (Exception | Error e) {
        }
    }

    @Override
    public final BottomMrcInfo.Entry getBottomMrcEntry() {
        return this.bottomMenu == null ? null :
                this.bottomMenu.getMrcEntry();
    }

    @Override
    public final void clearAdChapters() {
        boolean shouldClear = true;
        if (this.hasLoadedContent() && !this.bookOpened) {
            this.bookOpened = true;
            // When the current chapter is an ad ("2"), the cache is cleared without dropping
            // slots; otherwise the next ad slot is dropped, or if that is not an ad then the
            // previous one, and with neither the cache is kept.
            if (this.currentChapter == null || !"2".equals(this.currentChapter.mChargeOrAd)) {
                if (this.nextChapter2 != null && "2".equals(this.nextChapter2.mChargeOrAd)) {
                    this.nextChapter2 = null;
                } else if (this.prevChapter != null && "2".equals(this.prevChapter.mChargeOrAd)) {
                    this.prevChapter = null;
                } else {
                    shouldClear = false;
                }
            }
            if (shouldClear) {
                ChapterCache.clear(this.contentId2);
            }
        }
    }

    @Override
    public final void refreshToolsBar() {
        // Does nothing when the tools bar or its status panel is missing.
        if (this.toolsBar != null && this.toolsBar.statusPanel != null) {
            this.toolsBar.statusPanel.refresh();
        }
    }

    @Override
    public final void onPageInvalidated() {
        this.isPageDirty = true;
        if (this.pageView != null && this.pageView.isLaidOut()) {
            this.pageView.requestRelayout();
        }
    }

    @Override
    public final void onLayoutChanged(int animationStyle, int newWidth, int newHeight) {
        if (this.pageView != null) {
            if (this.isPageDirty || !this.pageView.isLaidOut() || this.layoutWidth != newWidth || this.layoutHeight != newHeight) {
                this.layoutWidth = newWidth;
                this.layoutHeight = newHeight;
                this.pageView.layoutPages(animationStyle, newWidth, newHeight);
            }
        }
        // Cleared even without a page view, so a dirty mark never outlasts one layout call.
        this.isPageDirty = false;
    }


    PageContainer pageController;

    PageTurnView pageView;

    PullAddBookMarkView bookmarkView;

    int marginTop;

    int lineSpacing;

    /**
     * Static reference returned by getInstance.
     */
    public static BookReader instance = null;

    private String chargeModeText;

    int marginLeft;

    int fontSize;

    int fontSize2;

    /**
     * Six chapter slots are kept: these three, plus nextChapter2, prevChapter and
     * nextChapterCache; all six are flagged by markChaptersDirty and markChaptersClean.
     */
    ChapterInfo2Rsp previousChapter;
    ChapterInfo2Rsp currentChapter;
    ChapterInfo2Rsp nextChapter;

    BottomBar2 bottomBar;

    ChapterListViewBook chapterListView;

    Context appContext;

    ReaderPage currentPage;

    BookLoader bookLoader;

    int viewWidth;

    int viewHeight;

    boolean isPageDirty;

    private int lastMenuIndex;
    ReaderLayoutUtils moreMenuView;

    ReaderProgressView progressView;

    ReaderLightSettingView lightSettingView;
    ReaderMoreView moreView;

    int bookOpenState;

    int currentPage2;

    float lineSpacing2;
    float lineSpacingPercent;

    float brightness2;

    float horizontalSpace;

    int chapterIndex;

    /**
     * Chapter count taken from the accepted chapter list; zero means unknown, which makes
     * hasChapterCount false.
     */
    int chapterListPosition;

    List<ChapterInfo2> chapterItems;

    ToolsDialog leftSettingWidget;
    ToolsDialog errorDialog;

    BookBottomMrc bottomMenu;

    TtsController ttsController;

    ActivityResultHandler activityResultHandler;

    public ReaderToolsBar toolsBar;
    boolean activityFinished;

    private boolean backPressed;
    public boolean dialogShowing = false;

    boolean dialogShown = false;

    private Dialog dialog = null;

    LoadingDialog progressDialog2 = null;

    BookLoadingAnimationLayout loadingAnimation = null;

    String bigLogo = null;
    private String bookType = null;
    String contentId2 = null;
    String bookName2 = null;
    String authorName = null;

    private String coverPath = null;

    /**
     * Neighbour slots that ad checks may drop; reloadCurrentChapter clears nextChapter2 and
     * prevChapter.
     */
    ChapterInfo2Rsp nextChapter2 = null;
    ChapterInfo2Rsp prevChapter = null;
    ChapterInfo2Rsp nextChapterCache = null;
    /**
     * Chapter id, page index and offset of the latest chapter load request, reused by retries.
     */
    String chapterId;
    int pageIndex;
    int pageOffset;
    int chapterCount2;
    GestureDetector gestureDetector;

    /**
     * Compared with ReaderMode.STATE_LOADING to decide whether a chapter is still loading.
     */
    int lastPageIndex;
    List<String> bookShelfIds;
    /**
     * Gates page updates and guide resumption until a first page has been rendered.
     */
    boolean hasRenderedPage;

    Handler uiHandler;

    /**
     * Held as a Boolean starting at FALSE and unboxed in startTts.
     */
    private Boolean needsRefreshOnShow = Boolean.FALSE;
    int lastPosition;
    boolean chapterSwitching;
    /**
     * Ids added through addPendingBook, with duplicates rejected.
     */
    List<String> chapterIds;
    boolean isFinished;
    String guideFlag;
    ReadingController bookLoader2;
    /**
     * One-shot flag for clearAdChapters.
     */
    private boolean bookOpened;
    boolean chapterLocked;
    /**
     * Last size passed to the page view, compared in onLayoutChanged.
     */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Set in onStop and cleared in onStart.
     */
    private boolean stopped;


    BookmarkPullHandler.BookMarkPullListener bookMarkPullListener;
    boolean hasPendingUpdate;
    Handler dbHandler;
    MebBook mebBook;
    /**
     * Posted by requestRedraw on the UI handler for immediate redraws.
     */
    private Runnable clearRunnable;
}
