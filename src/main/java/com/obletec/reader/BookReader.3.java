/*
 * Runs the book reading screen. It routes touch and key input among gesture overlays, menus,
 * popups, text to speech and the page flipper, and loads chapters and composes the page to show.
 * loadChapter reads the requested chapterId, pageIndex and pageOffset fields. If currentChapter,
 * nextChapter2 or prevChapter already holds that page, it moves the chapter into previousChapter
 * and calls sinkOnlineData directly; otherwise it asks bookLoader2 to fetch the chapter.
 * sinkOnlineData resolves the page sentinels, keeps the old chapter as a neighbour, opens the
 * chapter in bookLoader and composes forward or backward. Key presses pass through
 * dispatchKeyEvent before onKeyDown and onKeyUp, and lastPageIndex holds a ReaderMode value.
 */
package com.obletec.reader;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.book.BookLoader;
import com.obletec.reader.book.ChapterPrefetcher;
import com.obletec.reader.cache.BookChapterCache;
import com.obletec.reader.loader.BookDataSource;
import com.obletec.reader.loader.ChapterCacheChecker;
import com.obletec.reader.loader.OnlineChapterLoader;
import com.obletec.reader.page.BookSession;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.result.ActivityResultHandler;
import com.obletec.reader.tracking.ReadingTracker;
import com.obletec.reader.tts.TtsController;
import com.obletec.reader.ui.BookBottomMrc;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.BottomBar2;
import com.obletec.reader.ui.GestureOverlay;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderPageFlipper;
import com.obletec.reader.ui.ReaderPopupView;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.reader.ui.chapterlist.ChapterListViewBook;
import com.obletec.reader.view.PageContainer;
import com.obletec.reader.view.PageTurn;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.daoframework.BookRecord;
import com.obletec.utils.database.BookRecordManager;
import com.obletec.utils.database.model.ContentInfo;
import com.obletec.utils.log.TimeTracker;
import com.obletec.utils.settings.ReaderSettings;

import java.io.File;

/**
 * Receives chapter data from a BookDataSource and events from the TTS controller and the reader
 * views, and routes them through the shared chapter and page fields below.
 */
public class BookReader extends CMActivity implements BookDataSource.DataListener, TtsController.TtsListener,
        ReaderCallback {
    public static BookReader instance = null;

    // chapter that is about to be shown
    ChapterInfo2Rsp previousChapter;

    /**
     * Chapter checked first when a load request can be served from memory; sinkOnlineData keeps it
     * as prevChapter or nextChapter2 when it borders a newly opened chapter.
     */
    ChapterInfo2Rsp currentChapter;

    /**
     * Used by saveChapterCache to fill currentChapter when that is still null.
     */
    ChapterInfo2Rsp nextChapter;

    DisplayMetrics displayMetrics;

    /**
     * Its isReady result decides whether touches reach the gesture detector; it also stops flip
     * animations and turns pages for the volume keys.
     */
    PageContainer pageController;

    /**
     * Item view used during auto-scroll: findItemAt maps raw screen coordinates to an item index
     * and selectItem highlights it; while active, a touch outside its controls closes it.
     */
    ReaderPageFlipper pageView;

    PullAddBookMarkView bookmarkView;

    Rect pageRect;

    BottomBar2 bottomBar;

    ChapterListViewBook chapterListView;

    ChapterPrefetcher chapterPrefetcher;

    private ContentInfo cachedChapterInfo;

    /**
     * Page returned by the last composeForward or composeBackward; it gets the first chance at
     * touches, and its menu lock swallows the menu key.
     */
    BookSession currentPage;

    BookLoader bookLoader;

    int pageState;

    /**
     * Reference point for the 10-pixel drag threshold checked on ACTION_MOVE during auto-scroll.
     */
    float mLastMotionX;

    float mLastMotionY;

    /**
     * While true, the first move past the threshold selects an item, and the event is then
     * rewritten as ACTION_DOWN; the flag is cleared so each drag selects once.
     */
    boolean dragging;

    /**
     * Item chosen during auto-scroll: -1 means none, 1 after a drag down or right, 0 after a drag
     * up or left.
     */
    private int lastMenuIndex;

    ReaderProgressView progressView;

    ReaderLightSettingView lightSettingView;

    int screenWidth;

    float downX;

    float downY;

    int screenHeight;

    /**
     * Used by sinkOnlineData for the order check on an online chapter that is opened for the first
     * time.
     */
    OnlineChapterLoader chapterLoader2;

    /**
     * Popup that is closed by a touch outside it or by the back key; while shown it turns off
     * volume-key paging.
     */
    ReaderPopupView bookMarkPullHelper;

    /**
     * Started at most once, for contentId2, when a chapter opens while the bottom menu is hidden.
     */
    ReadingTracker readingTracker;

    /**
     * Gets the first chance at touches and back keys; while it shows, the volume keys fall through
     * to the default handling.
     */
    private GestureOverlay gestureOverlay;

    /**
     * Recomputed on every key dispatch; false while TTS is reading and not paused, or while the
     * TTS menu or bookmark popup is shown. Volume-key paging needs it true.
     */
    private boolean keyEnabled;

    BookBottomMrc bottomMenu;

    TtsController ttsController;

    /**
     * Receives activity results only for request code 10, after this activity has acted on them.
     */
    ActivityResultHandler activityResultHandler;

    public ReaderToolsBar toolsBar;

    private boolean resumed;

    private boolean exiting = false;

    public boolean isVertical = false;

    boolean hasLoaded = false;

    /**
     * While this dialog, the loading dialog or the loading animation is showing, the volume keys
     * are consumed without effect, and the back key closes the dialogs and drops the pending
     * chapter request.
     */
    private Dialog dialog = null;

    LoadingDialog progressDialog = null;

    BookLoadingAnimationLayout loadingAnimation = null;

    protected Thread loadThread = null;

    /**
     * Book id used for the cache lookups, the chapter cache save, the order check and the reading
     * tracker.
     */
    String contentId2 = null;

    /**
     * On an online book, a first load with neither this nor chapterId set shows the file-lost
     * message and ends the activity.
     */
    private String fascicleId = null;

    /**
     * In-memory chapter that follows the one being opened; loadChapter reuses it and clears it
     * when it holds the wanted page.
     */
    ChapterInfo2Rsp nextChapter2 = null;

    ChapterInfo2Rsp prevChapter = null;

    /**
     * Preferred over nextChapter2 as the next neighbour when saving the chapter cache.
     */
    ChapterInfo2Rsp nextChapterCache = null;

    /**
     * orderNum of the opened chapter, plus 1 for a chapter that is not online.
     */
    private int chapterOrder;

    // chapter to load
    String chapterId;

    // page index in the chapter to load (-2: from the character offset, -1: last page)
    int pageIndex;

    // character offset in the chapter to load
    int pageOffset;

    // 1: compose from the offset, 2: compose from the end
    int composeMode;

    /**
     * Sees touches only when the renderer is ready, auto-scroll is off and the item view is
     * inactive.
     */
    GestureDetector gestureDetector;

    /**
     * Set by a back key down and consumed by the matching key up, so the back action runs once and
     * only for a press that began in this activity.
     */
    private boolean backPending;

    /**
     * Switches touch handling to item selection through pageView, and makes the back key leave
     * that mode instead of going back.
     */
    boolean isAutoScrolling;

    /**
     * Holds a ReaderMode value: STATE_LOADING while a chapter request is in flight, STATE_ERROR
     * after back cancels the first load. sinkOnlineData composes only when it is neither
     * STATE_ERROR nor LOADING.
     */
    int lastPageIndex;

    /**
     * While false, touches are refused; a composition that returns no page while this is false
     * ends the activity.
     */
    boolean contentAvailable;

    /**
     * Touches are dropped until a page has been rendered, and the offline check in loadChapter
     * applies only before that.
     */
    boolean hasRenderedPage;

    /**
     * Copied from the data source when it has content info; otherwise left as it was.
     */
    private boolean chargeChapter;

    /**
     * Reset to false on each load and then set from the data source's monthly flag when content
     * info exists.
     */
    private boolean freeChapter;

    /**
     * Reset on each touch dispatch; true when the current page took the touch itself.
     */
    boolean consumedTouch;

    /**
     * One-shot flag: the next openChapter takes its offset from chapterPrefetcher (unless the last
     * page was asked for) and the flag is then cleared.
     */
    boolean keepPosition;

    /**
     * Passed to the next openChapter that is not in keep-position mode, then cleared.
     */
    boolean refreshLayout;

    /**
     * When true on an online load, the load timer is started and this flag is cleared, so the
     * timer starts once.
     */
    private boolean readerVisible;

    boolean brightnessAdjusting;

    /**
     * Chapter data source; isOnline and isDownloaded decide how loadChapter and isChapterAvailable
     * look for a chapter.
     */
    BookDataSource bookLoader2;

    /**
     * While false, all touches are dropped.
     */
    boolean alive;

    /**
     * Integer states stored in lastPageIndex.
     */
    static final class ReaderMode {

        public static final int LOADING = 1;

        public static final int STATE_LOADING = 2;

        public static final int FLIP = 3;

        public static final int STATE_ERROR = 4;

        private static final int[] MODE_VALUES = { LOADING, STATE_LOADING, FLIP, STATE_ERROR };

        protected ReaderMode() {

        }
    }

    /**
     * Fills currentChapter from nextChapter when only the latter is set, then stores the current
     * chapter with prevChapter and a next neighbour (nextChapterCache if set, else nextChapter2)
     * and measures how long the save takes.
     */
    private void saveChapterCache() {
        long time1 = System.currentTimeMillis();
        if (nextChapter != null && currentChapter == null) {
            currentChapter = nextChapter;
        }
        BookChapterCache.saveChapterCache(contentId2, currentChapter, prevChapter,
                nextChapterCache != null ? nextChapterCache : nextChapter2);
        long time2 = System.currentTimeMillis();
        new StringBuilder("zxc BookChapterCache.saveChapterCache(...) time ").append(time2 - time1);
    }

    /**
     * For request code 10, result codes 1 and 3 close any loading dialog still open for a pending
     * load and run the finished-chapter handling; result 3 also ends the activity. The result then
     * goes to activityResultHandler, and super runs last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
        case 1:
            if (requestCode == 10) {
                if (lastPageIndex == ReaderMode.STATE_LOADING) {
                    dismissDialogs();
                }
                handleFinishedChapter();
            }
            break;
        case 3:
            if (requestCode == 10) {
                if (lastPageIndex == ReaderMode.STATE_LOADING) {
                    dismissDialogs();
                }
                handleFinishedChapter();
                finish();
            }
            break;
        default:
            break;
        }
        if (activityResultHandler != null && requestCode == 10) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gates touches in a fixed order: not ready, no chapter, no content, chapter list open,
     * gesture overlay, page content, popups, and then either item selection during auto-scroll or
     * the gesture detector. Returning false drops the event before any view sees it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!hasRenderedPage || !alive) {
            return false;
        }
        consumedTouch = false;
        // With no chapter loaded the touch is reported as handled but goes nowhere; without
        // content, or with the chapter list open, it is refused.
        if (currentChapter == null) {
            return true;
        } else if (!contentAvailable) {
            return false;
        } else if (chapterListView != null && chapterListView.isOpened()) {
            return false;
        }
        if (gestureOverlay != null && gestureOverlay.isTouchTarget(event)) {
            return gestureOverlay.handleTouch(event);
        }

        if (gestureOverlay != null && gestureOverlay.shouldBlock(event)) {
            return false;
        }
        // Read once so that the page handoff and the final dispatch use the same readiness.
        boolean rendererReady = pageController.isReady();

        // The page sees the touch only when no menu, bar, popup or item view is active. If it
        // consumes the touch, any flip animation stops and the event is dropped so it cannot also
        // turn the page.
        if ((pageView == null || !pageView.isActive()) && toolsBar.isHidden() && rendererReady
                && !bottomBar.isShowing() && !bookmarkView.isPulling()
                && (ttsController == null || !ttsController.isMenuShowing())
                && (bookMarkPullHelper == null || !bookMarkPullHelper.isShown()) && currentPage != null) {
            // let the page itself handle the touch first (selection, links)
            consumedTouch = currentPage.handleTouch(event);
            if (consumedTouch) {
                if (pageController != null) {
                    pageController.interruptAnimation();
                }
                return false;
            }
        }
        // Every new touch resets the TTS idle timer and stops a running flip animation before
        // anything else reacts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ttsController != null) {
                ttsController.resetIdleTimer();
            }
            if (pageController != null) {
                pageController.interruptAnimation();
            }
            int x = (int) event.getX();
            int y = (int) event.getY();

            // && binds tighter than ||: the chapter list becomes visible when the tool bar shows
            // and the touch lies outside it, or whenever the bottom bar shows; otherwise it is
            // hidden.
            if (!toolsBar.isHidden() && !toolsBar.contains(x, y) || bottomBar.isShowing()) {
                bottomBar.setChapterListVisible(true);
                chapterListView.setVisibility(View.VISIBLE);

            } else {
                bottomBar.setChapterListVisible(false);
                chapterListView.setVisibility(View.GONE);
            }
            // touch outside the popup closes it
            if (bookMarkPullHelper != null && bookMarkPullHelper.isShown()
                    && bookMarkPullHelper.isOutside((int) event.getX(), (int) event.getY())) {
                // The touch that closes the popup is dropped so it does not also turn the page.
                bookMarkPullHelper.dismiss();
                return false;
            }
        }

        // Without a ready renderer, views get the event but the gesture detector does not.
        if (!rendererReady) {
            return super.dispatchTouchEvent(event);
        } else {
            // Raw screen coordinates are used because findItemAt works in screen space.
            if (isAutoScrolling && !pageView.isOnControl(event)) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastMenuIndex = this.pageView.findItemAt(x, y);
                    // A down on no item leaves touch mode and consumes the event.
                    if (lastMenuIndex == -1) {
                        setTouchInactive();
                        return true;
                    }
                    this.pageView.selectItem(lastMenuIndex);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // Example: a move 12 pixels below mLastMotionY gives item 1; 12 pixels
                        // above gives 0; under 10 pixels either way gives -1 and nothing changes.
                        if ((y - mLastMotionY > 10.0F) || (x - mLastMotionX > 10.0F)) {
                            lastMenuIndex = 1;
                        } else if ((mLastMotionY - y > 10.0F) || (mLastMotionX - x > 10.0F)) {
                            lastMenuIndex = 0;
                        } else {
                            lastMenuIndex = -1;
                        }

                        if (lastMenuIndex != -1) {
                            this.pageView.selectItem(lastMenuIndex);
                            event.setAction(MotionEvent.ACTION_DOWN);
                            dragging = false;
                        }
                    }

                    break;
                // Up, cancel and other actions clear the selection.
                default:
                    lastMenuIndex = -1;
                    break;
                }

            } else {
                // While the item view is active, a down outside its controls closes it; other
                // events go to the views without passing through the gesture detector.
                if (pageView != null && pageView.isActive()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && !pageView.isOnControl(event)) {
                        setTouchInactive();
                        return true;
                    }
                    return super.dispatchTouchEvent(event);
                }
                // The detector sees the event, and normal dispatch still follows, so views receive
                // it too.
                gestureDetector.onTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        }

    }

    /**
     * Activity-level touches are never handled here; page gestures are routed through the detector
     * in dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return false;
    }

    /**
     * Back acts only when onKeyDown set backPending. In order, it lets the overlay handle the key,
     * closes the tool bar with the progress view, closes the bottom bar, or else checks the return
     * to the shelf; back is always consumed. For the volume keys, the page turn happens in
     * dispatchKeyEvent, and these checks consume the key up under the same conditions.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (backPending) {
                backPending = false;
                if (gestureOverlay == null || !gestureOverlay.handleKey(event)) {
                    if (toolsBar != null && !toolsBar.isHidden() && bottomBar != null && !bottomBar.isShowing()) {
                        toolsBar.toggle();
                        if (progressView != null) {
                            progressView.hide();
                        }
                        return true;
                    } else if (bottomBar != null && bottomBar.isShowing()) {
                        bottomBar.hide();
                        return true;
                    } else {
                        checkBackToShelf();
                    }

                }

            }
            return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (gestureOverlay != null && gestureOverlay.isShowing()) {
                break;
            }
            if ((dialog != null && dialog.isShowing()) || (progressDialog != null && progressDialog.isShowing())
                    || (loadingAnimation != null && loadingAnimation.isAnimating())) {
                return true;
            }
            final boolean intercept = ReaderSettings.isVolumeKeyTurnPage() && keyEnabled && toolsBar != null
                    && toolsBar.isHidden() && !bottomBar.isShowing();

            if (intercept) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (gestureOverlay != null && gestureOverlay.isShowing()) {
                break;
            }
            if ((dialog != null && dialog.isShowing()) || (progressDialog != null && progressDialog.isShowing())
                    || (loadingAnimation != null && loadingAnimation.isAnimating())) {
                return true;
            }
            final boolean intercept2 = ReaderSettings.isVolumeKeyTurnPage() && keyEnabled && toolsBar != null
                    && toolsBar.isHidden() && !bottomBar.isShowing();

            if (intercept2) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sends a refresh broadcast, then the current chapter's orderNum under ORDER_NUM when a
     * chapter is loaded, and then leaves the reader.
     */
    final void broadcastChapterChange() {
        Intent broadcast = new Intent("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
        sendBroadcast(broadcast);
        if (currentChapter != null) {
            broadcast = new Intent("BROADCAST_ORDER_NUM");
            broadcast.putExtra("ORDER_NUM", currentChapter.orderNum);
            sendBroadcast(broadcast);
        }
        exitReader2();
    }

    /**
     * The back key down closes the tool bar popup and then any dialog. Closing a dialog drops the
     * requested chapterId; if no chapter was ever shown, it marks the error state and ends the
     * activity. Otherwise it leaves auto-scroll or item mode, or sets backPending so that onKeyUp
     * performs the back action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (toolsBar != null && toolsBar.isPopupShowing()) {
                toolsBar.dismissPopup();
            }
            if ((dialog != null && dialog.isShowing()) || (progressDialog != null && progressDialog.isShowing())) {
                dismissDialogs();
                chapterId = null;
                if (currentChapter == null) {
                    lastPageIndex = ReaderMode.STATE_ERROR;
                    finish();
                }
                return true;
            }
            // the back action itself runs on key up
            if (isAutoScrolling || (pageView != null && pageView.isActive())) {
                setTouchInactive();

            } else {
                backPending = true;
            }
            return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (gestureOverlay != null && gestureOverlay.isShowing()) {
                break;
            }
            if ((dialog != null && dialog.isShowing()) || (progressDialog != null && progressDialog.isShowing())
                    || (loadingAnimation != null && loadingAnimation.isAnimating())) {
                return true;
            }
            final boolean intercept = ReaderSettings.isVolumeKeyTurnPage() && keyEnabled && toolsBar != null
                    && toolsBar.isHidden() && bottomBar != null && !bottomBar.isShowing();

            if (intercept) {
                return true;
            }

            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (gestureOverlay != null && gestureOverlay.isShowing()) {
                break;
            }
            if ((dialog != null && dialog.isShowing()) || (progressDialog != null && progressDialog.isShowing())
                    || (loadingAnimation != null && loadingAnimation.isAnimating())) {
                return true;
            }

            final boolean intercept2 = ReaderSettings.isVolumeKeyTurnPage() && keyEnabled && toolsBar != null
                    && toolsBar.isHidden() && bottomBar != null && !bottomBar.isShowing();
            if (intercept2) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * First stop for every key. keyEnabled is worked out before the switch so that the volume-key
     * checks here and in onKeyDown and onKeyUp see the current TTS and popup state.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (ttsController != null && ttsController.isReading() && !ttsController.isPaused()) {
            keyEnabled = false;
        } else {
            keyEnabled = true;
        }
        if ((ttsController != null && ttsController.isMenuShowing())
                || (bookMarkPullHelper != null && bookMarkPullHelper.isShown())) {
            keyEnabled = false;
        }
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            // Back closes the TTS menu or the bookmark popup on the key down and consumes it;
            // otherwise focus is cleared before normal handling.
            if (ttsController != null && ttsController.isMenuShowing() && event.getAction() == KeyEvent.ACTION_DOWN) {
                ttsController.hideMenu();
                return true;
            }
            if (bookMarkPullHelper != null && bookMarkPullHelper.isShown()
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                bookMarkPullHelper.dismiss();
                return true;
            }
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
            return super.dispatchKeyEvent(event);
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (gestureOverlay != null && gestureOverlay.isShowing()) {
                break;
            }
            if ((dialog != null && dialog.isShowing()) || (progressDialog != null && progressDialog.isShowing())
                    || (loadingAnimation != null && loadingAnimation.isAnimating())) {
                return true;
            }
            // With the TTS menu or popup shown, the volume keys keep their default behaviour.
            if (ttsController != null && ttsController.isMenuShowing()
                    || bookMarkPullHelper != null && bookMarkPullHelper.isShown()) {
                return super.dispatchKeyEvent(event);
            }
            // volume keys turn pages when enabled in the settings
            final boolean intercept = ReaderSettings.isVolumeKeyTurnPage() && keyEnabled && toolsBar != null
                    && toolsBar.isHidden() && !bottomBar.isShowing() && !bookmarkView.isAdding();
            if (intercept) {
                // The page turns only on ACTION_UP, and the matching ACTION_DOWN is consumed too,
                // so one press turns one page: volume up goes back, volume down goes forward.
                if (event.getAction() == KeyEvent.ACTION_UP && pageController != null) {
                    pageController.turnPage(PageTurn.TurnDirection.PREVIOUS);
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (gestureOverlay != null && gestureOverlay.isShowing()) {
                break;
            }
            if ((dialog != null && dialog.isShowing()) || (progressDialog != null && progressDialog.isShowing())
                    || (loadingAnimation != null && loadingAnimation.isAnimating())) {
                return true;
            }
            if (ttsController != null && ttsController.isMenuShowing()
                    || bookMarkPullHelper != null && bookMarkPullHelper.isShown()) {
                return super.dispatchKeyEvent(event);
            }
            final boolean intercept2 = ReaderSettings.isVolumeKeyTurnPage() && keyEnabled && toolsBar != null
                    && toolsBar.isHidden() && !bottomBar.isShowing() && !bookmarkView.isAdding();
            if (intercept2) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    pageController.turnPage(PageTurn.TurnDirection.NEXT);
                }
                return true;
            }
            break;
        // Every menu key event is consumed. On a key up with no auto-scroll, no active item view
        // and a hidden bottom bar: while TTS reads it toggles the TTS menu; otherwise an open TTS
        // menu is closed, or else the tool bar is toggled.
        case KeyEvent.KEYCODE_MENU:
            if ((currentPage != null && currentPage.isMenuLocked())
                    || (loadingAnimation != null && loadingAnimation.isAnimating())
                    || (gestureOverlay != null && gestureOverlay.isShowing())) {
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && !isAutoScrolling
                    && (pageView == null || !pageView.isActive()) && bottomBar != null && !bottomBar.isShowing()) {

                if (ttsController != null && ttsController.isReading()) {
                    if (ttsController.isMenuShowing()) {
                        ttsController.hideMenu();
                    } else {
                        ttsController.showMenu();
                    }
                    return true;
                }
                if (ttsController != null && ttsController.isMenuShowing()) {
                    ttsController.hideMenu();
                    return true;
                } else {
                    if (toolsBar != null) {
                        toolsBar.toggle();
                    }
                }
                return true;
            }
            return true;
        default:
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Serves a chapter request from memory when it can, and otherwise sends it to the data source.
     * Before the first page, with no network and a book that is online or has no source, a chapter
     * found in neither cache shows the network error and ends the activity.
     */
    final void loadChapter() {
        if (!hasRenderedPage && !NetworkManager.getInstance().isConnected()
                && ((bookLoader2 == null || bookLoader2.isOnline())
                        && !ChapterCacheChecker.exists("1", contentId2, chapterId) && !BookChapterCache
                        .isChapterCached(contentId2, chapterId))) {
            ToastUtils.show(this, getResources().getString(R.string.network_error_hint));
            finish();

        } else {
            freeChapter = false;
            cachedChapterInfo = bookLoader2.getContentInfo();
            if (cachedChapterInfo != null) {
                chargeChapter = bookLoader2.isChargeChapter();
                freeChapter = bookLoader2.isMonthly();
            }
            if (readerVisible && bookLoader2.isOnline()) {
                TimeTracker.start("time_bookReadOnlineLoad");
                readerVisible = false;
                brightnessAdjusting = true;
            }

            // reuse a chapter that is already in memory when it holds the wanted page
            if (pageOffset >= 0 && (currentChapter != null) && currentChapter.getChapterID().equals(chapterId)) {
                int pageIndex = currentChapter.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && (currentChapter.isContainPageContent(pageIndex))) {
                    previousChapter = currentChapter;
                    sinkOnlineData();
                    return;
                }
            }
            if ((nextChapter2 != null) && nextChapter2.getChapterID().equals(chapterId)) {
                int pageIndex = nextChapter2.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && nextChapter2.isContainPageContent(pageIndex)) {
                    previousChapter = nextChapter2;
                    nextChapter2 = null;
                    sinkOnlineData();
                    return;
                }
            }
            if ((prevChapter != null) && (chapterId != null) && chapterId.equals(prevChapter.getChapterID())) {
                int pageIndex = prevChapter.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && (prevChapter.isContainPageContent(pageIndex))) {
                    previousChapter = prevChapter;
                    nextChapter2 = null;
                    sinkOnlineData();
                    return;
                }
            }

            if (progressDialog != null && currentPage != null) {
                dismissLoadingDialog();
            }
            // From here on a fetch is pending, and sinkOnlineData treats STATE_LOADING as ready to
            // compose.
            lastPageIndex = ReaderMode.STATE_LOADING;
            if (bookLoader2.isOnline() && chapterId == null && fascicleId == null && !hasRenderedPage) {
                ToastUtils.show(this, getResources().getString(R.string.download_complete_file_lost_alert_msg));
                finish();
            } else {
                // A last-page request (-1) is kept; otherwise the load goes by character offset and
                // a negative offset becomes 0, i.e. the chapter start.
                if (pageIndex != -1) {
                    pageIndex = -2;
                    pageOffset = (pageOffset >= 0) ? pageOffset : 0;
                }

                bookLoader2.loadChapter(chapterId, pageIndex, pageOffset, true, true);
            }
        }
    }

    /**
     * Uses the same in-memory checks as loadChapter without changing any state. An online book, or
     * one with no source, falls back to BookChapterCache. A downloaded book needs its chapter
     * record and an existing file. Any other source counts as available.
     */
    public final boolean isChapterAvailable(String chapterId, int pageOffset) {
        if (bookLoader2 == null || bookLoader2.isOnline()) {
            if ((pageOffset >= 0) && (currentChapter != null) && currentChapter.getChapterID().equals(chapterId)) {
                int pageIndex = currentChapter.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && (currentChapter.isContainPageContent(pageIndex))) {
                    return true;
                }
            }
            if ((nextChapter2 != null) && nextChapter2.getChapterID().equals(chapterId)) {
                int pageIndex = nextChapter2.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && (nextChapter2.isContainPageContent(pageIndex))) {
                    return true;
                }
            }
            if ((prevChapter != null) && (chapterId != null) && chapterId.equals(prevChapter.getChapterID())) {
                int pageIndex = prevChapter.getPageIndexByCharactorOffset(pageOffset);
                if (pageIndex >= 0 && (prevChapter.isContainPageContent(pageIndex))) {
                    return true;
                }
            }

            return BookChapterCache.isChapterCached(contentId2, chapterId);
        } else if (bookLoader2.isDownloaded()) {
            // a downloaded book needs its chapter file on disk
            BookRecordManager bRecordManager = BookRecordManager.getInstance();
            BookRecord bRecord = bRecordManager.getRecord(chapterId);
            if (bRecord != null && bRecord.getFilePath() != null) {
                String fPath = bRecord.getFilePath();
                File f = new File(fPath);
                if (f.exists()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Opens previousChapter at the requested page and composes it. When the page has no content,
     * it refetches if a chapter is already shown, or else shows the network error and leaves.
     */
    final void sinkOnlineData() {
        if (previousChapter != null) {
            // Example: for pageIndex -1 in a 12-page chapter, pageIndex becomes 11, the offset -1
            // and composeMode 2, so composition runs backward from the end.
            if (pageIndex == -2) {
                composeMode = 1;
                pageOffset = pageOffset < 0 ? 0 : pageOffset;
                pageIndex = previousChapter.getPageIndexByOffset(pageOffset);
            }
            if (pageIndex == -1) {
                composeMode = 2;
                pageOffset = -1;
                pageIndex = previousChapter.getTotalPage() - 1;
            }
            if (previousChapter.isContainPageContent(pageIndex)) {
                new StringBuilder("BookReader.sinkOnlineData(), next charge mode=")
                        .append(previousChapter.getNextChargeMode())
                        .append(", prev charge mode=").append(previousChapter.getPrevChargeMode());
                if (previousChapter != null) {
                    // A reload requested earlier is consumed here and puts the reader back into
                    // the loading state.
                    if (bookLoader2 != null && bookLoader2.hasPendingReload()) {
                        bookLoader2.clearPendingReload();
                        lastPageIndex = ReaderMode.STATE_LOADING;
                    }
                    if (lastPageIndex != ReaderMode.STATE_ERROR && lastPageIndex != ReaderMode.LOADING
                            && bookLoader != null) {
                        if (previousChapter.isOnlineChapter()) {
                            chapterOrder = previousChapter.orderNum;
                        } else {
                            chapterOrder = previousChapter.orderNum + 1;
                        }
                        if (pageIndex == -2) {
                            composeMode = 1;
                            pageOffset = pageOffset < 0 ? 0 : pageOffset;
                            pageIndex = previousChapter.getPageIndexByOffset(pageOffset);
                        } else if (pageIndex == -1) {
                            pageIndex = previousChapter.getTotalPage() - 1;
                            composeMode = 2;
                            pageOffset = -1;
                        }
                        // The content held for the old pageOrder is saved into its page slot
                        // before content is replaced by the requested page, so no page's text is
                        // lost in the swap.
                        if (pageIndex != previousChapter.pageOrder) {
                            previousChapter.setPageConent(previousChapter.pageOrder, previousChapter.getContent());
                            previousChapter.pageOrder = pageIndex;
                            previousChapter.setContent(previousChapter.getPageContent(pageIndex));
                        }
                        // keep the chapter shown so far as neighbour of the new one
                        if (currentChapter != null) {
                            // Chapter ids are compared case-insensitively; the old chapter becomes
                            // prevChapter when it precedes the new one, or nextChapter2 when it
                            // follows, and the other neighbour is cleared.
                            if (currentChapter.getChapterID().equalsIgnoreCase(previousChapter.getPrevChapterID())) {
                                prevChapter = currentChapter;
                                nextChapter2 = null;
                            } else if (currentChapter.getChapterID()
                                    .equalsIgnoreCase(previousChapter.getNextChapterID())) {
                                nextChapter2 = currentChapter;
                                prevChapter = null;
                            }
                        }
                        // An offset before the page's start is moved up to it. Example: a page
                        // starting at 1800 with offset 1750 gives offset 1800 and forward
                        // composition.
                        if (pageOffset == -1) {
                            composeMode = 2;
                        } else if (pageOffset < previousChapter.getPageOffset(pageIndex)) {
                            pageOffset = previousChapter.getPageOffset(pageIndex);
                            composeMode = 1;
                        }
                        // Prefetch is turned off for preview mode and for a chapter that differs
                        // from the current one. An order check that is still needed sends the
                        // chapter to chapterLoader2 and returns without composing.
                        if (previousChapter.isOnlineChapter()) {
                            if (isPreviewMode()) {
                                bookLoader.setPrefetch(false);
                            } else if (currentChapter == null
                                    || !currentChapter.getChapterID().equals(previousChapter.getChapterID())) {
                                bookLoader.setPrefetch(false);
                                if (needsOrderCheck() && !isOrderChecked()) {
                                    lastPageIndex = ReaderMode.STATE_LOADING;
                                    chapterLoader2.loadChapter(contentId2, previousChapter.getChapterID(),
                                            previousChapter);
                                    return;
                                }
                            }
                        }
                        if (bookLoader != null) {
                            if (keepPosition) {
                                // Keep-position mode takes the prefetcher's offset unless the last
                                // page was asked for; either way the flag is cleared after one
                                // use.
                                if (chapterPrefetcher != null && pageOffset != -1) {
                                    bookLoader.openChapter(previousChapter, previousChapter.mChapterPath, pageIndex,
                                            chapterPrefetcher.getOffset(), false, getRenderOptions());
                                } else {
                                    bookLoader.openChapter(previousChapter, previousChapter.mChapterPath, pageIndex,
                                            pageOffset, true, getRenderOptions());
                                }
                                keepPosition = false;
                            } else {
                                bookLoader.openChapter(previousChapter, previousChapter.mChapterPath, pageIndex,
                                        pageOffset, refreshLayout, getRenderOptions());
                                if (refreshLayout) {
                                    refreshLayout = false;
                                }
                            }
                            if (readingTracker != null && bottomMenu != null && !bottomMenu.isShowing()
                                    && !readingTracker.isStarted()) {
                                readingTracker.start(contentId2);
                            }
                            // Any Error thrown during composition, such as running out of memory,
                            // ends the activity.
                            try {
                                if (composeMode == 1) {
                                    currentPage = bookLoader.composeForward();
                                } else {
                                    currentPage = bookLoader.composeBackward();
                                }
                            } catch (Error error) {
                                error.printStackTrace();
                                finish();
                                return;
                            }
                            // With no page and no content, an online chapter shows the network
                            // error and any other chapter shows the format error, and the activity
                            // ends. On success, chapterId is cleared to mark the request as
                            // served, and the views are refreshed.
                            if (currentPage == null && !contentAvailable) {
                                new StringBuilder("BookReader.parseContent() error when composing; content=")
                                        .append(previousChapter.getContent());
                                if (previousChapter.isOnlineChapter()) {
                                    ToastUtils.show(this, getResources().getString(R.string.network_error_hint));
                                } else {
                                    ToastUtils.show(this, getResources().getString(R.string.format_error));
                                }
                                finish();
                            } else {
                                if (progressView != null) {
                                    progressView.refresh();
                                }
                                chapterId = null;
                                refreshReaderViews();
                                updateChapterState();
                                onPageComposed();
                            }
                        }
                    }
                }
            } else if (currentChapter != null) {
                dismissLoadingDialog();
                if (bookLoader2 != null) {
                    bookLoader2.loadChapter(chapterId, pageIndex, pageOffset, true, false);
                }
            } else {
                ToastUtils.show(this, getResources().getString(R.string.network_error_hint));
                exitReader2();
            }
        }
    }
}
