package com.obletec.bplusc.reader.comic.WebpComic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.BookshelfSyncTask;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.reader.ReaderPresenter;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.ReaderPageContainer;
import com.obletec.bplusc.reader.comic.ComicToolsBar;
import com.obletec.bplusc.reader.paper.PaperHelper;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.sunshinepay.SunshinePayHelper;
import com.obletec.bplusc.sunshinepay.callback.PayResultListener;
import com.obletec.bplusc.sunshinepay.callback.PayStateListener;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.config.reader.ReaderAction;
import com.obletec.network.monitor.NetworkManager;
import com.obletec.network.presenter.download.ImageDownloadRequest;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CMProgressDialog;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.chapter.ChapterInfo;
import com.obletec.utils.daoframework.ReadingRecord;
import com.obletec.utils.database.BookDaoManager;
import com.obletec.utils.database.BookshelfDao;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.text.StringUtils2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Reader screen for comics shown through the comic player view, acting as the reader, pay-result
 * and pay-state callback. The static instance lets other code reach the running reader.
 */
public class ComicReaderWebp extends CMActivity implements ReaderWidgetListener, PayResultListener, PayStateListener, ReaderCallback {

    protected static ComicReaderWebp instance;
    public static final String   DEFAULT_SOURCE_ID        = AppConfig.SOURCE_ID;
    public static final String   FALLBACK_SOURCE_ID       = AppConfig.SOURCE_ID;
    public static boolean isOnline  = true;
    public static String   cartoonVersion                = "2";
    public FrameLayout      contentContainer2;
    public RelativeLayout   rootLayout;
    private String               pageId;
    private String               blockId;
    private DisplayMetrics displayMetrics;
    float touchStartX;
    float                   indicatorY;
    private String               accountId;
    ContentProductInfo           productInfo;
    private String cachedImagePath;
    float pageOffsetBase;
    private ReaderPresenter readerPresenter;
    DisplayView        displayView;
    private ReaderPageContainer    pageContainer;
    ChapterGridView        chapterGridView;
    private String               bookTitle;
    private ImageDownloadRequest networkPresenter;
    private PowerManager.WakeLock wakeLock;
    private boolean              chargeActivityOpen;
    com.mitemex.comicplayer.view.b.a.a_2 comicPlayerView;
    String             cachedUrl;
    PopupWindow            popupMenu;
    protected Context context;
    public long          lastKeyTime;
    public ScrollableIndicatorBar leftIndicator;
    public ScrollableIndicatorBar bottomIndicatorBar;
    public boolean fullScreen;
    protected CMProgressDialog progressDialog;
    String               contentId;
    protected String chapterId;
    protected String bookName;
    protected String chapterName;
    protected String chargeMode;
    protected String bigLogo;
    protected String authorName;
    protected boolean contentUpdated;
    protected float scaleFactor;
    protected ChapterInfo chapterInfo;
    protected Dialog       dialog;
    String filePath;
    boolean autoPlayActive;
    private boolean              isAutoPlay;
    private boolean              backPressed;
    private LinkedList<String>   historyStack;
    public final int readerMode;
    private boolean        downloadEnabled;
    String shareText;
    protected String chapterDescription;
    public ComicToolsBar    toolsBar;
    MoreView               moreView;
    List<String>   favoriteIds;
    private int pageIndex;
    int pageCount;
    int pageOffset;
    public boolean orientationChangePending;
    String lastOrientationMode;
    public boolean readingActive;
    String cartoonOrderType;
    boolean              isZoomed;
    boolean isLandscape;
    int chargeStep;
    protected View.OnClickListener backClickListener;
    protected View.OnClickListener menuClickListener;
    protected View.OnClickListener catalogClickListener;
    protected View.OnClickListener bookmarkClickListener;
    protected View.OnClickListener brightnessClickListener;
    protected View.OnClickListener commentClickListener;
    protected View.OnClickListener shareClickListener;
    protected View.OnClickListener downloadClickListener;
    protected View.OnClickListener settingClickListener;
    protected View.OnClickListener fullScreenClickListener;
    protected View.OnClickListener scrollModeClickListener;
    protected View.OnClickListener prevChapterClickListener;
    protected View.OnClickListener nextChapterClickListener;
    Handler handler2;
    boolean isActive;
    private Animation.AnimationListener animationListener;

    /**
     * Loading hint for the comic player: a() shows it, b() hides it. It cannot be dismissed by
     * touching outside, so only b() or the back key closes it.
     */
    private final class LoadingDialog implements com.mitemex.comicplayer.view.b.a.c_2 {
        private Context context;
        private Dialog dialog;
        private LoadingHintView hintView;

        public LoadingDialog(Context context) {
            this.context = context;
            dialog = new Dialog(this.context, com.renvilia.reader.ui.R.style.comic_dialog);
            View loadingView = LinearLayout.inflate(this.context, com.obletec.web.R.layout.loading_data_hint, null);
            this.hintView = (LoadingHintView) loadingView;
            dialog.setContentView(loadingView);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public final void a() {
            // Shows only when not already showing, so repeated a() calls do not restart the
            // animation. Any exception from show is swallowed and the hint stays hidden.
            if (this.dialog != null && !this.dialog.isShowing()) {
                try {
                    this.hintView.startLoading();
                    this.dialog.show();
                } catch(Exception e){
                }
            }
        }

        @Override
        public final void b() {
            if ((this.dialog != null) && (this.dialog.isShowing())) {
                try {
                    this.hintView.stopLoading();
                    this.dialog.dismiss();
                } catch(Exception e){
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Debounce: a key-up within 500 ms of the last handled one goes straight to the default
        // handling. The time is stored only for handled events. Example: handled at 1000 ms, so
        // 1300 ms is passed on and 1600 ms is handled.
        if(event.getEventTime() - lastKeyTime < 500L) {
            return super.onKeyUp(keyCode, event);
        } else {
            lastKeyTime = event.getEventTime();
        }

        if (event.getKeyCode() == 25 && event.getKeyCode() == 24) { // Volume
            initVolume();
        }
        else if((event.getKeyCode() == 21)) { // Left key
            // Without a usable connection the key is reported unhandled and the default handling
            // is skipped.
            if (!checkNetworkAvailable()) {
                return false;
            }
            if(shareText != null) {
                ".p2f".equalsIgnoreCase(shareText);
            }
        } else if((event.getKeyCode() == 22)) { // Right key
            if (!checkNetworkAvailable()) {
                return false;
            }

            if(shareText != null) {
                ".p2f".equalsIgnoreCase(shareText);
            }
        } else if (event.getKeyCode() == 4) { // Back key
            // Back acts only once a matching press has set backPressed. Clearing the flag here
            // turns one press into one action: close the popup, else leave full screen, else leave
            // the reader.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!backPressed) {
                    return true;
                }
                backPressed = false;
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    popupMenu = null;
                } else {
                    if (fullScreen) {
                        hideScreen(true);
                    } else {
                        showBackDialogOrExit(); // Exit reader
                    }
                }
            }
            // Back is always consumed here, so the default finish never runs from this path.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The order number is broadcast only when chapter info exists. The reader exits either way.
     */
    final void sendOrderBroadcast() {
        if (chapterInfo != null) {
            Intent intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", chapterInfo.orderNum);
            sendBroadcast(intent);
        }
        exitReader(true);
    }

    /**
     * Releases the wake lock.
     */
    final void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    final void closeDisplayView() {
        // Playback and auto play stop before the close action, so nothing keeps advancing pages
        // during the close.
        displayView.stopPlaying();
        stopAutoPlay();
        displayView.performAction(ReaderAction.close);
    }

    private static void setAutoPlaySpeed(String autoPlaySpeed) {
        new StringBuilder("setAutoPlaySpeed() ReaderPreferences.getAutoPlay() = ").append(ReaderSettings.getAutoPlay()).append(",autoPlaySpeed = ").append(autoPlaySpeed);
        if(autoPlaySpeed != ReaderSettings.getAutoPlay()) {
            ReaderSettings.setAutoPlay(autoPlaySpeed);
            ReaderSettings.save();
        }
    }

    /**
     * Both indicator bars use mode "2" and the current screen width and density.
     * updateIndicatorLayout resizes them after rotation.
     */
    private void initPrevIndicatorBar() {
        leftIndicator = new ScrollableIndicatorBar(this, "2");
        leftIndicator.setScreenSize(displayMetrics.widthPixels, displayMetrics.density);
        leftIndicator.setIndicatorListener(new LeftIndicatorScrollListener(this));
        leftIndicator.setOnClickListener(new LeftIndicatorClickListener(this));
    }

    private void initNextIndicatorBar() {
        bottomIndicatorBar = new ScrollableIndicatorBar(this, "2");
        bottomIndicatorBar.setScreenSize(displayMetrics.widthPixels, displayMetrics.density);
        bottomIndicatorBar.setIndicatorListener(new BottomIndicatorScrollListener(this));
        bottomIndicatorBar.setOnClickListener(new BottomIndicatorClickListener(this));
    }

    /**
     * pageIndex is zero-based and shown one-based: index 0 of 12 shows "1/12". Both values are
     * stored even without a page bar, so later progress saves use them.
     */
    public final void updatePageText(int pageIndex, int pageCount) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        if (toolsBar != null && toolsBar.pageBar != null && toolsBar.pageBar.pageNumberText != null) {
            toolsBar.pageBar.pageNumberText.setText(this.pageIndex + 1 + "/" + this.pageCount);
        }
    }

    private boolean checkNetworkAvailable() {
        // Local reading (isOnline false) never needs the network.
        if (!isOnline) {
            return true;
        }

        // Losing the network outside UMS mode fails the check and sets isAutoPlay as a marker. The
        // next passing check shows the "connected" toast once and clears it.
        if (!NetworkManager.getInstance().isNetworkAvailable() && !ReaderSettings.isUmsMode()) {
            isAutoPlay = true;
            return false;
        }

        if(isAutoPlay) {
            isAutoPlay = false;
            ToastUtils.showToast(getString(com.obletec.web.R.string.toast_connected), 1);
        }

        return true;
    }

    final void showNetworkError() {
        // Acts only when reading online and the network is gone. The progress dialog is dismissed
        // before the toast and exit.
        if (NetworkManager.getInstance().isNetworkAvailable() || !isOnline) {
            return;
        }

        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissDialog();
        }
        ToastUtils.showToast(getString(com.obletec.web.R.string.network_error_hint), 1);
        exitReader(true);
    }

    public final void checkSdcardStorage() {
        File file = Environment.getExternalStorageDirectory();
        // The file counts as on the SD card when its path starts with the external storage path.
        // Such a file makes the reader exit.
        if (filePath != null && (file != null && filePath.startsWith(file.toString()))) {
            ToastUtils.showToast(getString(com.obletec.web.R.string.checkout_sdcard_message), 0);
            exitReader(true);
        }
    }

    public final boolean isInSdcard() {
        File file = Environment.getExternalStorageDirectory();
        return filePath != null && ((file != null && filePath.startsWith(file.toString())));
    }

    public final void setDisplayMode(boolean boutiqueMode) {
        downloadEnabled = boutiqueMode;
    }

    public final void startDownload() {
        // Nothing happens without an SD card. UMS mode or a missing network shows a toast and
        // leaves the reader before any request is made.
        if (!StoragePaths.isSdcardAvailable()) {
            return;
        }
        if (ReaderSettings.isUmsMode() || (!NetworkManager.getInstance().isNetworkAvailable() && !ReaderSettings.isUmsMode())) {
            ToastUtils.showToast(getString(com.obletec.web.R.string.download_complete_UMSMode), 1);
            exitReader(true);
            return;
        }
        // Get chapter offline status
        checkOfflineChapter();

        // Download book cover
        downloadCoverImage();

        // contentUpdated is read after checkOfflineChapter and downloadCoverImage have run, so the
        // order of these calls matters.
        if (!isOnline && !contentUpdated) {
            loadComicPages();
        }
        if (isOnline) {
            requestChapterInfo();
            rotatePageQueue();
        }
    }

    public final void retryDownload() {
        // Does nothing unless setDisplayMode(true) was called. contentUpdated is reset so local
        // pages can load again. The online requests of startDownload are not repeated here.
        if (!downloadEnabled) {
            return;
        }
        contentUpdated = false;
        checkOfflineChapter();
        downloadCoverImage();

        if (!isOnline && !contentUpdated) {
            loadComicPages();
        }
    }

    final void showProgressDialog() {
        // The isActive flag is consumed by the first call. Otherwise a dialog appears only when
        // one exists and is hidden, so a null dialog with isActive false shows nothing. The last
        // argument differs in full screen.
        if (isActive || dialog != null && !dialog.isShowing()) {
            isActive = false;
            if (!fullScreen) {
                dialog = CMProgressDialog.showDialog(this, getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, true);
            } else {
                dialog = CMProgressDialog.showDialog(this, getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, false);
            }
        }
    }

    final void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void showNextChapter() {
    }

    @Override
    public final void refreshDisplay() {
    }

    @Override
    public final void onDisplayClosed(int index1, int index2) {
        autoPlayActive = false;
        closeDisplayView();
    }

    /**
     * Downloads the cover image when it is not cached yet.
     */
    private void downloadCoverImage() {
        if(bigLogo == null || !bigLogo.startsWith("http://")) {
            return;
        }

        String fileName = StoragePaths.getFileName(bigLogo);
        if (fileName == null) {
            return;
        }

        // Cache cover image
        String imagePath = StoragePaths.getImageCacheDir() + fileName;
        if(!FileUtil.exists(imagePath) && NetworkManager.getInstance().isNetworkAvailable()) {
            networkPresenter = new ImageDownloadRequest(handler2, DownloadAction.DOWNLOAD_IMAGE_HTTP);
            Bundle bundle = new Bundle();
            bundle.putString("url", bigLogo);
            networkPresenter.sendRequest(bundle);
        }
        // The expected cache path is stored even when no download was started (no network), so the
        // file may not exist yet.
        cachedImagePath = imagePath;
    }

    /**
     * Rotates the page queue.
     */
    public final void rotatePageQueue() {
        // Drops the head and appends an empty entry. A non-empty list keeps its size ([a, b]
        // becomes [b, ""]), an empty one grows to one, and a null list is left alone.
        if (historyStack != null && historyStack.size() > 0) {
            historyStack.poll();
        }

        if (historyStack != null) {
            historyStack.add("");
        }
    }

    /**
     * Opens the charge activity for the current product.
     */
    private void openChargeActivity(int requestType) {
        // chargeStep is reset even when there is no product info and nothing opens.
        chargeStep = 0;
        if (productInfo != null) {
            SunshinePayHelper.prepare(context);
            Intent chargeIntent = new Intent(this, ProductChargeActivity.class);
            chargeIntent.putExtra("CONTENT_ID_TAG", contentId);
            chargeIntent.putExtra("CATALOG_ID_TAG", "2");
            chargeIntent.putExtra("CHAPTER_ID_TAG", cachedUrl);
            chargeIntent.putExtra("CONTENT_TYPE_TAG", "20");
            chargeIntent.putExtra("REQUEST_TAG", requestType);
            chargeIntent.putExtra("PAGE_ID_TAG", pageId);
            chargeIntent.putExtra("BLOCK_ID_TAG", blockId);
            chargeIntent.putExtra("CHARGEMODE", chargeMode);
            chargeIntent.putExtra("CHAPTER_FIRST_NUM_TAG", 0);
            chargeIntent.putExtra("CONTENT_PRODUCT_INFO", productInfo);

            ActivityStack.init();
            // The charge screen starts only when none is on the activity stack and
            // chargeActivityOpen is false, so two taps cannot stack two charge screens. Request
            // code 0 reports back to onActivityResult.
            if (!ActivityStack.contains(ProductChargeActivity.class)) {
                if (!chargeActivityOpen) {
                    super.startActivityForResult(chargeIntent, 0);
                }
            }
        }
    }

    public final String getContentId() {
        return contentId;
    }

    @Override
    public final void handleNewIntent(Intent intent) {
        // Pending tasks are cancelled before the new intent is processed, so older work cannot act
        // on the new content.
        cancelPendingTasks();
        onNewIntent(intent);
    }

    /**
     * Shows whether the book is on the bookshelf.
     */
    final void updateBookmarkState() {
        boolean isBookmarked;
        if (moreView != null) {
            // In the bookshelf when any of three sources has the content: the book DAO,
            // favoriteIds, or the bookshelf DAO, checked in that order.
            isBookmarked = BookDaoManager.getInstance().containsBook(contentId) ? true
                    : (favoriteIds != null && contentId != null && favoriteIds.contains(contentId));
            isBookmarked = isBookmarked ? isBookmarked : BookshelfDao.getInstance().containsContent(contentId);
            if (isBookmarked) {
                moreView.setInBookshelf(true);
            } else {
                moreView.setInBookshelf(false);
            }
        }
    }

    /**
     * Saves the reading progress to the bookshelf and syncs it when online.
     */
    private void saveReadingProgress(boolean updateImmediately) {

        // Without the player view or tools bar nothing is saved.
        if (comicPlayerView == null || toolsBar == null) {
            return;
        }

        buildPageName(pageIndex, pageCount);
        // Missing chapter id and name fall back to chapterInfo. If there is still no chapter name,
        // no progress is recorded.
        if((chapterId == null)) {
            if(chapterInfo != null) {
                chapterId = chapterInfo.getChapterId();
            }
        }

        if (chapterName == null) {
            if(chapterInfo != null) {
                chapterName = chapterInfo.getChapterName();
            }
        }

        if(chapterName == null) {
            return;
        }

        // Chapter description "1" maps to order type "2" and "2" maps to "6". Any other value
        // keeps the previous cartoonOrderType.
        if(chapterDescription != null && chapterDescription.equalsIgnoreCase("1")) {
            cartoonOrderType = "2";
        } else if(chapterDescription != null && chapterDescription.equalsIgnoreCase("2")) {
            cartoonOrderType = "6";
        }

        // Add reading progress to bookshelf and server
        if (isOnline) {
            // Server sync needs both a network and a login. The local shelf record below is
            // written whenever reading online.
            if (NetworkManager.getInstance().isNetworkAvailable() && LoginHelper4.isLoggedIn()) {
                BookshelfSyncTask bookshelfSyncTask = new BookshelfSyncTask(this);
                bookshelfSyncTask.syncProgress(contentId, pageIndex, chapterId, updateImmediately);
            }

            // Save progress to bookshelf
            addToShelf();

            if(moreView != null) {
                moreView.setInBookshelf(true);
            }

            // Dismiss progress bar
            if (progressDialog != null) {
                progressDialog.dismissDialog();
            }
            dismissProgressDialog();
            // isZoomed triggers the order broadcast once and then exits the reader.
            if(isZoomed) {
                isZoomed = false;
                sendOrderBroadcast();
            }
        }

        if(chapterGridView != null) {
            chapterGridView.update(contentId, chapterId, chapterName, pageIndex, bigLogo);
        }
    }

    /**
     * Updates the existing record for contentId or creates one. Empty values never overwrite
     * stored fields. Content id, order type and user id are set only on a new record.
     */
    private void addToShelf() {
        String chapterName = this.chapterName;
        if (!StringUtils2.isEmpty(chapterName)) {
            chapterName = StringUtils2.normalize(chapterName);
        }

        String bookName = this.bookName;
        if (!StringUtils2.isEmpty(bookName)) {
            bookName = StringUtils2.normalize(bookName);
        }

        ReadingRecord readingRecord = BookDaoManager.getInstance().getRecord(contentId);
        if (readingRecord != null) {
            if (!StringUtils2.isEmpty(chapterId)) {
                readingRecord.setChapterId(chapterId);
            }
            if (!StringUtils2.isEmpty(chapterName)) {
                readingRecord.setChapterName(chapterName);
            }
            if (!StringUtils2.isEmpty(bookName)) {
                readingRecord.setBookName(bookName);
            }
            readingRecord.setPageIndex(Long.valueOf(pageIndex));
            readingRecord.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
            if (!StringUtils2.isEmpty(bookTitle)) {
                // The bookmark name uses the unnormalized chapter name and a one-based page: index
                // 4 gives page 5.
                readingRecord
                        .setBookmarkName(this.chapterName + " " + getString(com.obletec.web.R.string.book_mark_page_name_1) + (pageIndex + 1) + getString(com.obletec.web.R.string.book_mark_page_name_2));
            }
            if (!StringUtils2.isEmpty(accountId)) {
                readingRecord.setAccountId(accountId);
            }
            if (!StringUtils2.isEmpty(authorName))
                readingRecord.setAuthorName(authorName);
            if (!StringUtils2.isEmpty(bigLogo))
                readingRecord.setBigLogo(bigLogo);
            readingRecord.setState("0");
            BookDaoManager.getInstance().updateRecord(readingRecord);
        } else {
            ReadingRecord newRecord = new ReadingRecord();
            if (!StringUtils2.isEmpty(chapterId)) {
                newRecord.setChapterId(chapterId);
            }
            if (!StringUtils2.isEmpty(chapterName)) {
                newRecord.setChapterName(chapterName);
            }
            if (!StringUtils2.isEmpty(bookName)) {
                newRecord.setBookName(bookName);
            }
            if (!StringUtils2.isEmpty(contentId)) {
                newRecord.setContentId(contentId);
            }
            newRecord.setOrderType(cartoonOrderType);
            newRecord.setPageIndex(Long.valueOf(pageIndex));
            if (!StringUtils2.isEmpty(authorName)) {
                newRecord.setAuthorName(authorName);
            }
            if (!StringUtils2.isEmpty(bigLogo)) {
                newRecord.setBigLogo(bigLogo);
            }
            newRecord.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
            newRecord.setState("0");
            if (!StringUtils2.isEmpty(bookTitle))
                newRecord
                        .setBookmarkName(this.chapterName + " " + getString(com.obletec.web.R.string.book_mark_page_name_1) + (pageIndex + 1) + getString(com.obletec.web.R.string.book_mark_page_name_2));
            if (!StringUtils2.isEmpty(accountId)) {
                newRecord.setAccountId(accountId);
            }
            if (!StringUtils2.isEmpty(LoginHelper4.getUserId())) {
                newRecord.setUserId(LoginHelper4.getUserId());
            }
            BookshelfManager.getInstance().addRecord(newRecord);
        }
    }

    /**
     * Fades between 0.3 and 1.0 alpha while moving only vertically, over 200 ms. fillAfter keeps
     * the end state once the animation ends.
     */
    private Animation createFadeSlideAnimation(float startY, float endY, boolean fadeIn) {
        AnimationSet animSet = new AnimationSet(true);

        if (fadeIn) {
            animSet.addAnimation(new AlphaAnimation(0.3f, 1.0f));
        } else {
            animSet.addAnimation(new AlphaAnimation(1.0f, 0.3f));
        }

        animSet.addAnimation(new TranslateAnimation(0, 0, startY, endY));
        animSet.setDuration(200);
        animSet.setFillAfter(true);
        animSet.setAnimationListener(animationListener);
        return animSet;
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the status bar height from the platform's internal resources by reflection.
            // Any Exception or Error gives 0, so callers must handle 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
            result = 0;
        } catch (Error e2) {
            e2.printStackTrace();
            result = 0;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toolsBar.resetLayout();

        updateIndicatorLayout();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The format in use when the screen turns landscape is remembered.
            // restorePortraitOrientation compares it against the next one.
            lastOrientationMode = shareText;
        }

        if(toolsBar != null && toolsBar.bottomBar != null) {
            toolsBar.bottomBar.refresh();
        }
        if (chapterGridView != null) {
            chapterGridView.setCurrentChapter(chapterId);
        }
    }

    private void updateIndicatorLayout() {
        if(comicPlayerView == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // Outside full screen the x offset is 0 and indicatorY keeps its last value. In full
        // screen both follow the page offset and the top of the visible setting bar, or else the
        // bottom bar.
        if(!fullScreen) {
            touchStartX = 0;
        }else {
            touchStartX = pageOffsetBase + pageOffset;
            int loc[] = { 0, 0 };
            if(toolsBar.settingBar != null && toolsBar.settingBar.getVisibility() == View.VISIBLE) {
                toolsBar.settingBar.getLocationOnScreen(loc);
            } else {
                toolsBar.bottomBar.getLocationOnScreen(loc);
            }

            indicatorY = loc[1];
        }

        bottomIndicatorBar.setScreenSize(widthPixels, dm.density);
        bottomIndicatorBar.refreshLayout();
        leftIndicator.setScreenSize(widthPixels, dm.density);
        leftIndicator.refreshLayout();
    }

    private String formatTitle(String title) {
        String finalTitle = null;
        if (title != null && !title.equalsIgnoreCase("")) {
            // "Vol 3(End)" becomes "Vol 3". A title without "(" gets a generic chapter-list title
            // built around "1". Null or empty gives null.
            int offset = title.indexOf("(");
            if (offset != -1)
                finalTitle = title.substring(0, offset);
            else
                finalTitle = this.getResources().getString(com.obletec.web.R.string.chaptername_orderlist) + "1" + this.getResources().getString(com.obletec.web.R.string.total_chapterlist);
        }

        return finalTitle;
    }

    public final boolean isChapterDownloaded(String url) {
        // For a non-null url this finishes the running reader and opens the built URL in a web
        // page, then returns true. A null url does nothing and returns false.
        if (url != null) {
            if(instance != null) {
                instance.finish();
            }
            Intent localIntent = new Intent(context, CommonWebPage.class);
            localIntent.putExtra("URL", PaperHelper.buildUrl(4, url));
            localIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            // NEW_TASK lets the start work when context is not an Activity.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
            return true;
        }
        return false;
    }

    final void updateIndicatorButtons() {
        // Applies only when chapter description is "1". Previous is enabled only for a non-null id
        // other than the text "null". A null chapterInfo disables it. Next ends up enabled on
        // every path.
        if (chapterDescription != null && chapterDescription.equalsIgnoreCase("1")) {
            try {
                if (chapterInfo.getPrevChapterId() != null && !chapterInfo.getPrevChapterId().equalsIgnoreCase("null")) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, true);
                    leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, true);
                } else {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, false);
                    leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
            } catch (NullPointerException e) {
                if (bottomIndicatorBar != null) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
                if (leftIndicator != null) {
                    leftIndicator.setButtonEnabled(ReaderAction.PREBUTTON, false);
                }
                e.printStackTrace();
            }
            try {
                if (chapterInfo.getNextChapterId() != null && !chapterInfo.getNextChapterId().equalsIgnoreCase("null")) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                    leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                } else {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                    leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (bottomIndicatorBar != null) {
                    bottomIndicatorBar.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
                if (leftIndicator != null) {
                    leftIndicator.setButtonEnabled(ReaderAction.NEXTBUTTON, true);
                }
            }
        }
    }

    /**
     * Switches back to portrait when a .p2f chapter viewed in landscape is followed by a .dmh one.
     */
    private void restorePortraitOrientation() {
        if (orientationChangePending && ".p2f".equalsIgnoreCase(lastOrientationMode) && ".dmh".equalsIgnoreCase(shareText)) {
            // 1 is SCREEN_ORIENTATION_PORTRAIT. The pending flag is cleared at the end, so the
            // switch runs once per pending change.
            setRequestedOrientation(1);
            ToastUtils.showToast(context, getString(com.obletec.web.R.string.land_port_toast), 1);
            toolsBar.resetLayout();
            updateIndicatorLayout();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (toolsBar != null && toolsBar.bottomBar != null) {
                toolsBar.bottomBar.refresh();
            }
            toolsBar.bottomBar.portraitLayout.setVisibility(View.VISIBLE);
            toolsBar.bottomBar.landscapeLayout.setVisibility(View.GONE);
            isLandscape = false;
            orientationChangePending = false;
        }
    }
}
