package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.obletec.bplusc.httpservice.network.NetworkState;
import com.obletec.bplusc.reader.ChapterContainer;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.ChapterStore;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.book.sync.ContentSyncer;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.tts.TtsController;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.content.PageResponse;
import com.obletec.utils.daoframework.BookFileRecord;
import com.obletec.utils.db.DaoSession;
import com.obletec.utils.db.model.DownloadContent;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.timing.TimeRecorder;
import com.obletec.web.R;
import com.neusoft.reader.ui.pageflip.PageFlip;
import com.neusoft.reader.ui.pageflip.PageFlipView;

import java.io.File;

public class BookReader extends CMActivity
        implements ReaderHost, BookManager.Callback, TtsController.TtsCallback
{

    public static BookReader instance = null;

    /**
     * Values for readerState. showPage stops when the state is IDLE or CLOSED.
     */
    static final class ReaderMode
    {
        public static final int IDLE = 1;
        public static final int LOADING = 2;
        public static final int LOADED = 3;
        public static final int CLOSED = 4;
        private static final int[] VALUES = { IDLE, LOADING, LOADED, CLOSED };
    }

    private static final int REQUEST_BOOK = 10;
    private static final int RESULT_BOOK = 1;
    private static final int RESULT_ORDER = 3;

    private boolean downloadFlag = false;

    public boolean autoFlip = false;

    private Dialog loadingDialog = null;
    LoadingDialog loadingDialog2 = null;
    BookFlipAnimationLayout flipLayout = null;
    protected Thread loadThread = null;
    PageFlipView pageFlipView;
    ContentDisplayView contentView;
    PullAddBookMarkView bookmarkView;
    public ReaderToolsBar toolsBar;
    Rect contentRect;
    int screenWidth;
    int marginTop;

    String bookPath = null;
    String contentId = null;
    private String bookName = null;
    String authorName = null;
    ChapterListViewBook chapterListView;
    ChapterContainer chapterContainer;
    BookMarkHolder bookMarkHolder;

    private DownloadContent chapterInfo;
    PageResponse currentChapter;

    PageResponse chapterA;
    ReaderPage currentPage;
    PageResponse cachedChapter = null;
    PageResponse cacheChapter = null;
    ChapterNavigator chapterNavigator;
    int screenHeight;
    private final float pageScale;

    int chapterIndex;
    String chapterId;
    int chapterNum;
    int displayPage;
    private int displayChapterOrder;

    float touchDownX;
    float touchDownY;
    private int fontSizeOption;
    boolean touchMoved;
    GestureDetector gestureDetector;
    ReaderDisplaySettingView displaySettingView;
    BrightnessView brightnessView;
    ReaderProgressView progressView;
    float flipStartX;
    float flipStartY;
    private boolean needsRefresh;
    boolean isPageFlipping;
    int readerState;
    boolean flipLayoutHidden;
    boolean chaptersReady;
    private boolean hasPendingRefresh;
    private boolean pendingRedraw;
    boolean pageTouchHandled;
    boolean pendingFlip;
    boolean recoverReader;
    boolean wasFinishing;
    private boolean isOnlineLoadTimed;
    BookManager bookManager;
    BookBottomMrc bottomMenu;
    ReadDuration adController;
    ChapterState chapterState;
    boolean hasStarted;
    boolean needsMemCheck;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both results for REQUEST_BOOK close the loading dialog and switch to the pending
        // chapter, and RESULT_ORDER also ends the reader. bookManager receives every REQUEST_BOOK
        // result whatever the result code.
        switch (resultCode) {
            case RESULT_BOOK:
                if (requestCode == REQUEST_BOOK) {
                    if (readerState == ReaderMode.LOADING) {
                        dismissDialogs();
                    }
                    switchToPendingChapter();
                }
                break;
            case RESULT_ORDER:
                if (requestCode == REQUEST_BOOK) {
                    if (readerState == ReaderMode.LOADING) {
                        dismissDialogs();
                    }
                    switchToPendingChapter();
                    finish();
                }
                break;
            default:
                break;
        }
        if (bookManager != null && requestCode == REQUEST_BOOK) {
            bookManager.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void setCurrentChapter(String chapterId)
    {
        if (bookManager != null) {
            bookManager.selectChapter(chapterId);
        }
    }

    private ActionHandler actionHandler;
    private boolean fullScreenEnabled;
    TtsController ttsController;
    ContentSyncer contentSyncer;

    /**
     * All touch routing happens here, and onTouchEvent never consumes. Nothing is dispatched until
     * chaptersReady and needsMemCheck are both set. With no chapter on screen, events are consumed
     * without reaching any view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (!chaptersReady || !needsMemCheck) {
            return false;
        }

        boolean result = true;
        pageTouchHandled = false;

        if (currentChapter != null) {
            // While the flip layout is shown, touches are dropped.
            if (!flipLayoutHidden) {
                result = false;
            }
            else if (chapterListView != null && chapterListView.isBusy()) {
                result = false;
            }
            else if (actionHandler != null && actionHandler.shouldHandle(event)) {
                result = actionHandler.handleTouch(event);
            }
            else if (actionHandler != null && actionHandler.blocksTouch(event)) {
                result = false;
            }
            else {
                boolean canFlip = pageFlipView.canFlip();

                // The page gets the touch only when no overlay is open: expanded content view,
                // toolbar, chapter list, bookmark pull, TTS panel or chapter state. When the page
                // takes it, a running flip animation is stopped and the event goes no further.
                if ((contentView == null || (contentView != null && !contentView.isExpanded())) && toolsBar.isHidden()
                        && canFlip && !chapterContainer.isShowing()
                        && !bookmarkView.isPulling() && (ttsController == null || (ttsController != null && ttsController.isPanelShowing() == false))
                        && (chapterState == null || (chapterState != null && !chapterState.isShown())) && currentPage != null) {
                    pageTouchHandled = currentPage.handleTouch(event);

                    if (pageTouchHandled) {
                        if (pageFlipView != null) {
                            pageFlipView.stopAnimation();
                        }
                        return false;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (ttsController != null) {
                        ttsController.resetIdleTimer();
                    }
                    if (pageFlipView != null) {
                        pageFlipView.stopAnimation();
                    }
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // On a down event, the chapter list becomes active when the toolbar is open
                    // and touched outside it, or when the list is already showing. Otherwise the
                    // list is set to GONE.
                    if (!toolsBar.isHidden() && !toolsBar.contains(x, y)
                            || chapterContainer.isShowing()) {

                        chapterContainer.setActive(true);
                        chapterListView.setVisibility(View.VISIBLE);
                    }
                    else {
                        chapterContainer.setActive(false);
                        chapterListView.setVisibility(View.GONE);
                    }

                    // A touch outside the chapter state popup closes it and is swallowed.
                    if (chapterState != null && chapterState.isShown()
                            && chapterState.isTouchOutside((int) event.getX(), (int) event.getY())) {
                        chapterState.dismiss();
                        return false;
                    }
                }

                if (!canFlip) {
                    result = super.dispatchTouchEvent(event);
                }
                else {
                    // During a page flip with the touch outside the content view, raw screen
                    // coordinates pick a font size option. A down that hits no option ends
                    // flipping mode.
                    if (isPageFlipping && !contentView.isTouchInside(event)) {

                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                fontSizeOption = contentView.hitTest(x, y);
                                if (fontSizeOption == -1) {
                                    resetPageFlip();
                                    return true;
                                }
                                contentView.select(fontSizeOption);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A move of more than 10 px down or right selects option 1, and
                                // one up or left selects option 0. Once an option is chosen, the
                                // event is rewritten to ACTION_DOWN and touchMoved is cleared, so
                                // later moves do not select again until touchMoved is set.
                                if (touchMoved) {
                                    if (y - touchDownY > 10 || x - touchDownX > 10) {
                                        fontSizeOption = 1;
                                    }
                                    else if (touchDownY - y > 10 || touchDownX - x > 10) {
                                        fontSizeOption = 0;
                                    }
                                    else {
                                        fontSizeOption = -1;
                                    }

                                    if (fontSizeOption != -1) {
                                        contentView.select(fontSizeOption);

                                        event.setAction(MotionEvent.ACTION_DOWN);
                                        touchMoved = false;
                                    }
                                }
                                break;
                            default:
                                fontSizeOption = -1;
                                break;
                        }
                    }
                    else {
                        // With the content view expanded, a down outside it ends flipping mode,
                        // and other events skip the gesture detector.
                        if (contentView != null && contentView.isExpanded()) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN
                                    && !contentView.isTouchInside(event)) {
                                resetPageFlip();
                                return true;
                            }
                            return super.dispatchTouchEvent(event);
                        }
                        // The gesture detector sees the event before the views below it.
                        gestureDetector.onTouchEvent(event);
                    }
                    result = super.dispatchTouchEvent(event);
                }
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (event.getKeyCode()) {
            // This is reached only when dispatchKeyEvent passed the key on, for example while the
            // bookmark view is busy. Returning true keeps the volume keys from changing the volume
            // in states where they flip pages.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled
                        && toolsBar != null && toolsBar.isHidden()
                        && !chapterContainer.isShowing()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled
                        && toolsBar != null && toolsBar.isHidden()
                        && !chapterContainer.isShowing()) {
                    return true;
                }
                break;
            // BACK acts on key up only if the matching key down set needsRefresh, which happens
            // when not flipping and the content view is not expanded. The flag is cleared first so
            // one press is handled once. Things close in order: action handler, toolbar with
            // progress view, chapter list, then the exit check. BACK never reaches the superclass
            // here.
            case KeyEvent.KEYCODE_BACK:
                if (needsRefresh) {
                    needsRefresh = false;
                   if (actionHandler != null && actionHandler.handleKey(event)) {
                        return true;
                    }
                    else if (toolsBar != null && !toolsBar.isHidden()&& chapterContainer != null && !chapterContainer.isShowing()) {
                        toolsBar.toggle();
                        if (progressView != null) {
                            progressView.dismiss();
                        }
                        return true;
                    }
                    else if(chapterContainer != null && chapterContainer.isShowing()){
                        chapterContainer.hide();
                        return true;
                    }
                    checkBeforeExit();
                }
                return true;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Broadcasts a refresh and, when a chapter is shown, its chapterOrder under ORDER_NUM, then
     * leaves for the bookshelf.
     */
    final void notifyOrderChanged()
    {
        Intent intent = new Intent(
                "CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
        sendBroadcast(intent);

        if (currentChapter != null) {
            intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", currentChapter.chapterOrder);
            sendBroadcast(intent);
        }

        exitToBookShelf();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (event.getKeyCode()) {
            // Same rules as onKeyUp, so both halves of a volume key press are either consumed or
            // both passed on.
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled && toolsBar != null && toolsBar.isHidden() && chapterContainer != null && !chapterContainer.isShowing()) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled && toolsBar != null && toolsBar.isHidden() && chapterContainer != null && !chapterContainer.isShowing()) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_BACK:
                // An open popup is closed first. If a loading dialog is up, loading is cancelled
                // and the pending chapter request dropped; with no chapter on screen, the reader
                // closes. Otherwise the press is remembered for onKeyUp, or flipping mode is
                // reset.
                if (toolsBar != null && toolsBar.isPopupShowing()) {
                    toolsBar.dismissPopup();
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing())) {
                    dismissDialogs();
                    chapterId = null;
                    if (currentChapter == null) {
                        readerState = ReaderMode.CLOSED;
                        finish();
                    }
                    return true;
                }
                else if (!isPageFlipping && (contentView == null || !contentView.isExpanded())) {
                    needsRefresh = true;
                    return true;
                }
                resetPageFlip();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // fullScreenEnabled is recomputed for every key. It is false while speech plays unpaused,
        // or while the TTS panel or chapter state is showing, which turns off volume-key flipping
        // in those states.
        if (ttsController != null && ttsController.isPlaying() && ttsController.isPaused() == false) {
            fullScreenEnabled = false;
        }
        else {
            fullScreenEnabled = true;
        }

        if ((ttsController != null && ttsController.isPanelShowing())
                || (chapterState != null && chapterState.isShown())) {
            fullScreenEnabled = false;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // The TTS panel and chapter state close on ACTION_DOWN and consume it. Focus is
                // cleared before normal BACK handling.
                if (ttsController != null && ttsController.isPanelShowing()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    ttsController.hidePanel();
                    return true;
                }
                else if (chapterState != null && chapterState.isShown()
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                    chapterState.dismiss();
                    return true;
                }

                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if ((ttsController != null && ttsController.isPanelShowing())
                        || (chapterState != null && chapterState.isShown())) {
                    return super.dispatchKeyEvent(event);
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled && toolsBar != null && toolsBar.isHidden() && !chapterContainer.isShowing() && !bookmarkView.isBusy()) {
                    // Pages flip on ACTION_UP only. The down event is consumed too, so the system
                    // sees neither half. Volume up goes to the previous page and volume down to
                    // the next.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (pageFlipView != null) {
                            pageFlipView.flip(PageFlip.Direction.PREVIOUS);
                        }
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (actionHandler != null && actionHandler.isShowing()) {
                    break;
                }
                if ((loadingDialog != null && loadingDialog.isShowing())
                        || (loadingDialog2 != null && loadingDialog2.isShowing()) || (flipLayout != null && flipLayout.isAnimating())) {
                    return true;
                }
                if ((ttsController != null && ttsController.isPanelShowing())
                        || (chapterState != null && chapterState.isShown())) {
                    return super.dispatchKeyEvent(event);
                }
                if (ReaderSettings.isVolumeKeyFlipEnabled()
                        && fullScreenEnabled && toolsBar != null && toolsBar.isHidden() && !chapterContainer.isShowing() && !bookmarkView.isBusy()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        pageFlipView.flip(PageFlip.Direction.NEXT);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // Menu acts only on ACTION_UP and is ignored in any busy state: text selection,
                // flip animation, action handler, flipping mode, expanded content, or chapter list
                // showing or absent.
                if (currentPage != null && currentPage.isSelectionMode() || flipLayout != null && flipLayout.isAnimating()
                        || actionHandler != null && actionHandler.isShowing() || event.getAction() != KeyEvent.ACTION_UP
                        || isPageFlipping || contentView != null && contentView.isExpanded()
                        || chapterContainer == null || chapterContainer.isShowing()) {
                    return true;
                }
                // While speech plays, Menu toggles the TTS panel instead of the toolbar.
                if (ttsController != null && ttsController.isPlaying()) {
                    if (ttsController.isPanelShowing()) {
                        ttsController.hidePanel();
                        return true;
                    }
                    else {
                        ttsController.showPanel();
                        return true;
                    }
                }
                else if (ttsController != null && ttsController.isPanelShowing()) {
                    ttsController.hidePanel();
                    return true;
                }
                if (toolsBar != null) {
                    toolsBar.toggle();
                }
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    final void loadCurrentChapter()
    {
        // With no network, an online book, and the chapter neither stored nor cached, the chapter
        // cannot be read, so the user is told and the activity ends. This check is skipped once
        // chaptersReady is set.
        if (!chaptersReady && !NetworkState.getInstance().isAvailable()
                && (bookManager == null || bookManager.isOnline())
                && !ChapterStore.exists("1", contentId, chapterId)
                && !ChapterLookup.isCached(contentId, chapterId)) {
            ToastUtils.show(this,
                    getResources().getString(R.string.network_error_hint));
            finish();
            return;
        }
        hasPendingRefresh = false;
        chapterInfo = bookManager.getDownloadContent();

        if (chapterInfo != null) {
            pendingRedraw = bookManager.needsRedraw();
            hasPendingRefresh = bookManager.hasPendingRefresh();
        }

        // The online load time is marked once; the flag is cleared after the first mark.
        if (isOnlineLoadTimed && bookManager.isOnline()) {
            TimeRecorder.mark("time_bookReadOnlineLoad");
            isOnlineLoadTimed = false;
            wasFinishing = true;
        }

        // In-memory chapters are tried in order: the one on screen, then the following neighbour,
        // then the preceding one. A chapter is reused only when the block holding chapterNum is
        // already loaded; otherwise bookManager loads it.
        if (chapterNum >= 0 && currentChapter != null
                && currentChapter.getChapterId().equals(chapterId)) {
            int index2 = currentChapter.locateBlock(chapterNum);
            if (index2 >= 0 && currentChapter.isBlockLoaded(index2)) {
                chapterA = currentChapter;
                showPage();
                return;
            }
        }
        if (cachedChapter != null
                && cachedChapter.getChapterId().equals(chapterId)) {
            int index2 = cachedChapter.locateBlock(chapterNum);
            if (index2 >= 0 && cachedChapter.isBlockLoaded(index2)) {
                chapterA = cachedChapter;
                cachedChapter = null;
                showPage();
                return;
            }
        }
        if (cacheChapter != null && chapterId != null
                && chapterId.equals(cacheChapter.getChapterId())) {
            int index3 = cacheChapter.locateBlock(chapterNum);
            if (index3 >= 0 && cacheChapter.isBlockLoaded(index3)) {
                chapterA = cacheChapter;
                cachedChapter = null;
                showPage();
                return;
            }
        }

        if (loadingDialog2 != null && currentPage != null) {
            hideProgressDialog();
        }

        readerState = ReaderMode.LOADING;

        // An online book with neither a chapter id nor a book name has nothing to load.
        if (bookManager.isOnline() && chapterId == null && bookName == null && !chaptersReady) {
            ToastUtils.show(this,
                    getResources().getString(
                            R.string.download_complete_file_lost_alert_msg));
            finish();
            return;
        }

        // -2 makes showPage find the block from chapterNum and open on its first page. A negative
        // chapterNum is clamped to 0 first.
        chapterIndex = -2;
        chapterNum = chapterNum < 0 ? 0 : chapterNum;

        bookManager.loadChapter(chapterId, chapterIndex, chapterNum, true,
                true);
    }

    /**
     * For online books, or with no manager: true if a chapter in memory has the block at offset
     * loaded; otherwise the chapter cache decides. For local file books: true only when the
     * record's file exists on disk. Any other mode counts as ready.
     */
    public final boolean isChapterReady(String chapterId, int offset)
    {
        if (bookManager == null || bookManager.isOnline()) {
            if (offset >= 0 && currentChapter != null
                    && currentChapter.getChapterId().equals(chapterId)) {
                int index = currentChapter.locateBlock(offset);
                if (index >= 0 && currentChapter.isBlockLoaded(index)) {
                    return true;
                }
            }
            if (cachedChapter != null
                    && cachedChapter.getChapterId().equals(chapterId)) {
                int index = cachedChapter.locateBlock(offset);
                if (index >= 0 && cachedChapter.isBlockLoaded(index)) {
                    return true;
                }
            }
            if (cacheChapter != null && chapterId != null
                    && chapterId.equals(cacheChapter.getChapterId())) {
                int index = cacheChapter.locateBlock(offset);
                if (index >= 0 && cacheChapter.isBlockLoaded(index)) {
                    return true;
                }
            }
            return ChapterLookup.isCached(contentId, chapterId);
        }
        else if (bookManager.isLocalFile()) {
            BookFileRecord bookFile = DaoSession.getInstance().findByContentId(chapterId);
            if (bookFile != null && bookFile.getFilePath() != null) {
                String filePath = bookFile.getFilePath();
                File file = new File(filePath);
                if (file.exists()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    final void showPage()
    {
        if (chapterA == null) {
            return;
        }
        // Sentinel block indexes from callers: -2 finds the block holding chapterNum and opens on
        // its first page; -1 picks the last block, with chapterNum -1 meaning its end and
        // displayPage 2 meaning its last page. Both must be turned into real indexes before
        // isBlockLoaded is asked.
        if (chapterIndex == -2) {
            displayPage = 1;
            chapterNum = chapterNum < 0 ? 0 : chapterNum;
            chapterIndex = chapterA
                    .getBlockIndex(chapterNum);
        }
        if (chapterIndex == -1) {
            displayPage = 2;
            chapterNum = -1;
            chapterIndex = chapterA.getBlockCount() - 1;
        }
        // A block not yet in memory is requested and this call returns. With no chapter on screen
        // there is nothing to fall back to, so the reader returns to the bookshelf.
        if (!chapterA.isBlockLoaded(chapterIndex)) {
            if (currentChapter != null) {
                hideProgressDialog();
                if (bookManager != null) {
                    bookManager.loadChapter(chapterId, chapterIndex, chapterNum, true, false);
                }
            }
            else {
                ToastUtils.show(this,
                        getResources().getString(R.string.network_error_hint));
                exitToBookShelf();
            }
            return;
        }

        new StringBuilder("BookReader.sinkOnlineData(), next charge mode=").append(chapterA.getNextChargeMode()).append(", prev charge mode=").append(chapterA.prevChargeMode);

        if (chapterA == null) {
            return;
        }
        // A pending reload forces the LOADING state and is consumed here.
        if (bookManager != null && bookManager.hasPendingReload()) {
            bookManager.clearPendingReload();
            readerState = ReaderMode.LOADING;
        }

        // Nothing is shown once the reader is closed or idle.
        if (readerState == ReaderMode.CLOSED || readerState == ReaderMode.IDLE || chapterNavigator == null) {
            return;
        }

        // Offline chapters are shown with chapterOrder + 1, so 0 becomes 1; online ones are shown
        // as they are.
        if (chapterA.isOnline()) {
            displayChapterOrder = chapterA.chapterOrder;
        }
        else {
            displayChapterOrder = chapterA.chapterOrder + 1;
        }
        if (chapterIndex == -2) {
            displayPage = 1;
            chapterNum = chapterNum < 0 ? 0 : chapterNum;
            chapterIndex = chapterA.getBlockIndex(chapterNum);
        }
        else if (chapterIndex == -1) {
            chapterIndex = chapterA.getBlockCount() - 1;
            displayPage = 2;
            chapterNum = -1;
        }
        // When the block changes, the outgoing block's content is stored back before the new
        // block's content replaces it, so the same chapter object can serve either block later.
        if (chapterIndex != chapterA.currentBlock) {
            chapterA.saveBlockContent(
                    chapterA.currentBlock,
                    chapterA.getContent());
            chapterA.currentBlock = chapterIndex;
            chapterA.setContent(chapterA
                    .getBlockContent(chapterIndex));
        }
        // The chapter being replaced is kept as a neighbour. cacheChapter holds the one before
        // chapterA and cachedChapter the one after, and the other slot is cleared.
        // loadCurrentChapter and isChapterReady look in these slots before asking bookManager.
        if (currentChapter != null) {
            if (currentChapter.getChapterId().equalsIgnoreCase(
                    chapterA.getPreviousChapterId())) {
                cacheChapter = currentChapter;
                cachedChapter = null;
            }
            else if (currentChapter
                    .getChapterId().equalsIgnoreCase(chapterA.getNextChapterId())) {
                cachedChapter = currentChapter;
                cacheChapter = null;
            }
        }

        // chapterNum -1 means the end of the block. An offset before the block start is moved to
        // it, so start 4000 and chapterNum 3500 give 4000 on the first page.
        if (chapterNum == -1) {
            displayPage = 2;
        }
        else if (chapterNum < chapterA.getBlockStart(chapterIndex)) {
            chapterNum = chapterA.getBlockStart(chapterIndex);
            displayPage = 1;

        }

        // For a new online chapter, preloading is switched off. While loading without speech
        // playing, adController.checkChapter takes over and the page is not composed here.
        if (chapterA.isOnline()) {
            if (isDownloading()) {
                chapterNavigator.setPreloadEnabled(false);
            }
            else if (currentChapter == null
                    || !currentChapter.getChapterId().equals(chapterA.getChapterId())) {
                chapterNavigator.setPreloadEnabled(false);
                if (isLoading() && !isTtsPlaying()) {
                    readerState = ReaderMode.LOADING;
                    adController.checkChapter(contentId, chapterA.getChapterId(), chapterA);
                    return;
                }
            }
        }

        if (chapterNavigator != null) {
            // seekToPosition sets pendingFlip to show the work progress. In that case the bookmark
            // offset is used unless the target is the block end. The flag is then cleared, so it
            // applies to one composition only.
            if (pendingFlip) {
                if (bookMarkHolder != null && chapterNum != -1) {
                    chapterNavigator.compose(chapterA,
                            chapterA.chapterData, chapterIndex, bookMarkHolder.getOffset(), false, getReaderHelper());
                }
                else {
                    chapterNavigator.compose(chapterA,
                            chapterA.chapterData, chapterIndex, chapterNum, true, getReaderHelper());
                }
                pendingFlip = false;
            }
            else {
                chapterNavigator.compose(chapterA,
                        chapterA.chapterData, chapterIndex, chapterNum, recoverReader, getReaderHelper());
                // recoverReader applies to one composition only and is then cleared.
                if (recoverReader)
                    recoverReader = false;
            }

            if (contentSyncer != null && bottomMenu != null&& !bottomMenu.isShowing() && !contentSyncer.isSynced()) {
                contentSyncer.sync(contentId);
            }

            // An Error thrown while fetching the page ends the activity instead of leaving it
            // without a page.
            try {
                if (displayPage == 1) {
                    currentPage = chapterNavigator.getFirstPage();
                }
                else {
                    currentPage = chapterNavigator.getLastPage();
                }
            }
            catch (Error e) {
                e.printStackTrace();
                finish();
                return;
            }

            // If no page could be composed, the reader ends, with a network hint for online
            // content and a format error otherwise.
            if (currentPage == null && !flipLayoutHidden) {
                new StringBuilder("BookReader.parseContent() error when composing; content=").append(chapterA.getContent());
                if(chapterA.isOnline()) {
                    ToastUtils.show(this, getResources().getString(R.string.network_error_hint));
                }
                else {
                    ToastUtils.show(this, getResources().getString(R.string.format_error));
                }
                finish();
                return;
            }
            if (progressView != null) {
                progressView.refresh();
            }

            // Clearing chapterId marks the request as served. onKeyDown also clears it when
            // loading is cancelled.
            chapterId = null;

            commitPendingPage();
            refreshPage();
            showFlipLayout();
        }
    }

    /**
     * offset is chapter-wide and is clamped to [0, total length]. A seek inside the current block
     * only moves the page; a seek into another block loads that block through showPage.
     */
    private void seekToPosition(int offset, boolean animate, boolean showWorksProgress) {
        if (currentChapter != null) {
            displayPage = 1;
            boolean showPrevious = false;
            if (offset <= 0) {
                chapterNum = 0;
                chapterIndex = 0;
            }
            else if (offset >= currentChapter.getTotalLength()) {
                chapterNum = currentChapter.getTotalLength();
                chapterIndex = currentChapter.getBlockCount() - 1;
            }
            else {
                chapterIndex = currentChapter.locateBlock(offset);
                // A block index of -2 is treated as lying past the blocks. The view then jumps to
                // the end of the last block on its last page, always animated.
                if (chapterIndex == -2) {
                    showPrevious = true;
                }
                chapterNum = currentChapter.toChapterOffset(offset);
            }
            if (showPrevious) {
                chapterIndex = currentChapter.getBlockCount() - 1;
                chapterNum = currentChapter.getBlockStart(chapterIndex)
                        + currentChapter.getBlockLength(chapterIndex);
                displayPage = 2;
                animate = true;
            }
            else {
                // The offset is clamped into the block's range [start, start + length]. At or past
                // the end, the last page is shown. Example: start 2000, length 1000 and chapterNum
                // 3200 give 3000 with displayPage 2.
                int chapterStartPosition = currentChapter.getBlockStart(chapterIndex);

                int chapterEndPosition = chapterStartPosition
                        + currentChapter.getBlockLength(chapterIndex);
                if (chapterNum <= chapterStartPosition) {
                    chapterNum = chapterStartPosition;
                    displayPage = 1;
                }
                else if (chapterNum >= chapterEndPosition) {
                    chapterNum = chapterEndPosition;
                    displayPage = 2;
                }
                else {
                    displayPage = 1;
                }
            }
            if (chapterIndex == currentChapter.currentBlock) {
                if (showWorksProgress && bookMarkHolder != null) {
                    currentPage = chapterNavigator.getPageAt(bookMarkHolder.getOffset(), animate, displayPage, false);
                }
                else {
                    currentPage = chapterNavigator.getPageAt(chapterNum, animate, displayPage, true);
                }
                refreshPage();
            }
            else {
                // showPage reads pendingFlip to choose the bookmark offset over chapterNum.
                pendingFlip = showWorksProgress;

                // the target block index is kept across the navigator update
                int targetIndex = chapterIndex;
                // Speech continues across the block change only if reading aloud is active and TTS
                // is playing.
                if (chapterNavigator != null && chapterNavigator.isReadingAloud() && isTtsPlaying()) {
                    chapterNavigator.setContinueReading(true);
                }
                else {
                    chapterNavigator.setContinueReading(false);
                }
                chapterIndex = targetIndex;

                chapterIndex = chapterIndex < 0 ? 0 : chapterIndex;
                if (currentChapter != null && chapterIndex < currentChapter.getBlockCount()
                        && chapterIndex != currentChapter.currentBlock) {
                    chapterId = currentChapter.getChapterId();
                    if (loadingDialog2 != null && !loadingDialog2.isShowing() && isLoadingHidden()) {
                        loadingDialog2.show();
                    }

                    // A loaded online block is shown at once. Otherwise the reader enters LOADING
                    // and bookManager fetches the block.
                    if (currentChapter.isOnline()) {
                        if (currentChapter.isBlockLoaded(chapterIndex)) {
                            chapterA = currentChapter;
                            showPage();
                        }
                        else {
                            readerState = ReaderMode.LOADING;
                            hideProgressDialog();
                            bookManager.loadChapter(chapterId, chapterIndex, chapterNum, false, false);
                        }
                    }
                }
            }
            // An animated seek also refreshes the ad page.
            if (animate) {
                refreshAdPage(true);
            }
        }
    }
}
