/*
 * Holds the state of an open book and drives page display, theming and teardown around it. Chapter
 * data sits in several ChapterInfo2Rsp slots, the visible page is currentPage, and the shared
 * PageRenderer singleton supplies the page objects that pageView draws. The page helpers parse a
 * chapter page's HTML once, register the result with bookLoader, and then ask bookLoader for the
 * page; loadPageForChapter puts the following page into the renderer's NEXT slot. Theme and
 * flip-mode changes are written through ReaderSettings. onReaderEvent refreshes pages when a
 * queued resource arrives or reports errors, and clear() releases every held object before the
 * superclass cleanup.
 */
package com.obletec.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.widget.Toast;
import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.AddUserBookMarkRsp;
import com.obletec.common.reader.ReaderBridge;
import com.obletec.config.model.ConfigKeys;
import com.obletec.meb.MebListener;
import com.obletec.reader.bookmark.BookmarkManager;
import com.obletec.reader.cache.BookCacheLoader;
import com.obletec.reader.cache.BookCacheManager;
import com.obletec.reader.callback.ResponseHandler;
import com.obletec.reader.data.BookDataSource;
import com.obletec.reader.data.OnlineChapterLoader;
import com.obletec.reader.navigation.ReaderNavigator;
import com.obletec.reader.note.BookNoteManager;
import com.obletec.reader.page.FlipMode;
import com.obletec.reader.page.PageContainer;
import com.obletec.reader.page.PageRenderer;
import com.obletec.reader.page.ReaderPageFlipper;
import com.obletec.reader.paging.BookLoader;
import com.obletec.reader.paging.ChapterPrefetcher;
import com.obletec.reader.paging.PageTracker;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.reader.render.ReaderPage;
import com.obletec.reader.tts.TtsController;
import com.obletec.reader.tts.TtsHelper;
import com.obletec.reader.ui.BookBottomMrc;
import com.obletec.reader.ui.BookLoadingAnimationLayout;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.reader.ui.ReaderPopupView;
import com.obletec.reader.ui.GestureOverlay;
import com.obletec.reader.ui.PageTurnView;
import com.obletec.reader.ui.ToolsDialog;
import com.obletec.reader.ui.ReaderLayoutUtils;
import com.obletec.reader.ui.BottomBar2;
import com.obletec.reader.ui.ProgressListener;
import com.obletec.reader.ui.ToolbarListener;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderStateListener;
import com.obletec.reader.ui.ReaderThemeHelper;
import com.obletec.reader.ui.chapterlist.ChapterListViewBook;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.theme.ThemeManager;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.ErrorMessages;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.helper.NetworkTimeoutHelper;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.task.TaskCallback;
import com.obletec.utils.text.StringUtils2;
import java.util.LinkedList;
import java.util.List;

public class BookReader extends CMActivity implements BookDataSource.Callback, TtsController.Callback, ReaderCallback {
	/**
	 * Static handle to the running reader; clear() resets it only while it still points at this
	 * object, so a newer reader's handle is left alone.
	 */
	public static BookReader instance = null;
	/**
	 * Previous, current and next chapter slots; clear() calls clear() on each before dropping it.
	 */
	ChapterInfo2Rsp previousChapter;
	ChapterInfo2Rsp currentChapter;
	ChapterInfo2Rsp nextChapter;
	String pageId;
	String blockId;
	Handler delayHandler;
	Handler dbHandler;
	DisplayMetrics displayMetrics;
	PageContainer pageController;
	PageTurnView pageView;
	PullAddBookMarkView bookmarkView;
	Rect pageRect;
	private String contentId;
	private String chargeModeText;
	String bookName;
	private AddUserBookMarkRsp userBookMarkRsp;
	BottomBar2 bottomBar;
	ChapterListViewBook chapterListView;
	ChapterPrefetcher chapterLoader;
	boolean activityFinished;
	Context appContext;
	ReaderPopupView bookMarkPullHelper;
	private ReaderBridge readerCallback;
	private ApkDownloadData cachedChapterInfo;
	private String currentFileName;
	ReaderPage currentPage;
	private ReaderPage currentPageView;
	BookLoader bookLoader;
	private Toast toast;
	float brightness;
	float fontScale;
	boolean dragging;
	private int lastMenuIndex;
	ReaderDisplaySettingView displaySettingView;
	ReaderLayoutUtils moreMenuView;
	ReaderProgressView progressView;
	ReaderLightSettingView lightSettingView;
	ReaderMoreView moreView;
	/**
	 * Holds the flip-mode number last passed to setPageMode.
	 */
	int bookOpenState;
	/**
	 * Background theme index used whenever day mode is off; applyDayNightMode persists it as the
	 * saved background choice.
	 */
	int currentPage2;
	int chapterIndex;
	BookBottomMrc bottomMenu;
	BookCacheManager bookCacheManager;
	OnlineChapterLoader chapterLoader2;
	ToolsDialog leftSettingWidget;
	ToolsDialog errorDialog;
	private GestureOverlay gestureOverlay;
	com.neusoft.c.a.j httpClient;
	boolean dayModeEnabled;

	TtsController ttsController;
	BookNoteManager bookNoteListener;
	BookmarkManager bookMarkManager;
	ReaderNavigator activityResultHandler;
	public ReaderToolsBar toolsBar;
	private boolean backPressed;
	private boolean initialized = false;
	public boolean needRefresh = false;
	private Dialog dialog = null;
	LoadingDialog loadingDialog = null;
	BookLoadingAnimationLayout loadingAnimation = null;
	protected Thread workerThread = null;
	String bigLogo = null;
	private String bookId = null;
	String contentId2 = null;
	String chapterTitle = null;
	private String authorName = null;
	String bookType = null;
	private String chargeMode = null;
	String catalogId = null;
	String offsetText = null;
	private String coverPath = null;
	/**
	 * Resource ids waiting for a page refresh; onReaderEvent takes from this queue first and uses
	 * pendingSpeechFallback only when this one is empty.
	 */
	private LinkedList<String> pendingSpeech = new LinkedList<>();
	private LinkedList<String> pendingSpeechFallback = new LinkedList<>();
	private String lastChapterId = null;
	String tag = "BookReader";
	String sourceInfo;
	int retryCount;
	GestureDetector gestureDetector;
	int tapCount;
	protected String bookCoverUrl;
	ConfigKeys readerConfig;
	ConfigKeys adConfig;
	List<String> chapterIdList;
	private String lastPageId;
	private Boolean canDownload;
	private Boolean isOrdered;
	private Boolean isFree;
	private boolean bookmarkShown;
	/**
	 * Page index used outside scroll mode to fetch the current page again from PageRenderer.
	 */
	int lastPageIndex;
	List<String> downloadedChapters;

	BookDataSource bookLoader3;
	private boolean isTestMeb;
	private String testMebFilePath;
	ReaderPopupView.Listener popupListener;
	private DialogInterface.OnDismissListener dismissListener;
	private OnlineChapterLoader.Listener chapterLoadListener;
	private PageTurnView.Listener pageTurnListener;
	ProgressListener progressListener;
	ResponseHandler chapterInfoHandler;
	ResponseHandler contentHandler;
	Handler uiHandler;
	ReaderMoreView.Listener moreViewListener;
	ToolbarListener toolbarListener;
	ReaderDisplaySettingView.Listener displaySettingListener;
	ReaderLayoutUtils.Listener layoutListener;
	private ReaderPageFlipper pageFlipper;
	private PageContainer.Listener pageContainerListener;
	Runnable hideToolbarRunnable;
	GestureDetector.OnGestureListener gestureListener;
	Handler messageHandler;
	ResponseHandler bookmarkAddHandler;
	ResponseHandler bookmarkDeleteHandler;
	ResponseHandler authHandler;
	ResponseHandler orderHandler;
	ResponseHandler prefetchHandler;
	Handler timerHandler;

	private PullAddBookMarkView.Listener bookMarkPullListener;

	ResponseHandler commentHandler;
	ReaderStateListener stateListener;
	MebListener mebListener;
	BookBottomMrc.Listener bottomMenuListener;
	private BookCacheLoader.Listener cacheListener;
	TaskCallback taskCallback;
	private BookDataSource.LoadListener dataLoadListener;
	private PageTurnView.DrawListener pageDrawListener;
	private Runnable pendingRunnable;
	PageTracker pageTracker;
	private BookNote bookNote;

	/**
	 * Closes the screens tracked by the navigator first, then finishes the activity returned by
	 * LocalBookReader.a() when that call gives a non-null value.
	 */
	private void closeReaderInstances() {
		if (activityResultHandler != null) {
			activityResultHandler.closeAll();
		}
		if (LocalBookReader.a() != null) {
			LocalBookReader.a().finish();
		}
	}

	/**
	 * Numbers 0 to 3 select SIMULATE, COVER, SLIDE and SCROLL in that order; for example 2 gives
	 * SLIDE, and 2 is saved. Any other number leaves the controller's mode unchanged, but it is
	 * still stored in bookOpenState and pageView.flipMode and persisted.
	 */
	private void setPageMode(int mode) {
		bookOpenState = mode;
		pageView.flipMode = mode;
		switch (mode) {
		case 0:
			pageController.setFlipMode(FlipMode.SIMULATE);
			break;
		case 1:
			pageController.setFlipMode(FlipMode.COVER);
			break;
		case 2:
			pageController.setFlipMode(FlipMode.SLIDE);
			break;
		case 3:
			pageController.setFlipMode(FlipMode.SCROLL);
			break;
		}
		ReaderSettings.saveFlipMode(mode);
	}

	/**
	 * In day mode the page uses background theme 5, otherwise currentPage2. currentPage2 is saved
	 * in both cases, so the stored choice is never overwritten by 5. The save is committed before
	 * the theme helper refreshes and applies the mode.
	 */
	final void applyDayNightMode(boolean dayMode) {
		if (dayMode) {
			pageView.setBackgroundTheme(5);
		} else {
			pageView.setBackgroundTheme(currentPage2);
		}
		ReaderSettings.saveBackgroundIndex(currentPage2);
		ReaderSettings.commit();
		ReaderThemeHelper.refresh();
		ReaderThemeHelper.apply(dayMode);
	}

	/**
	 * The flag sets the theme of the bookmark pull view and the chapter list and is copied into
	 * dayModeEnabled; true gives the chapter list background theme 5, false the index in
	 * currentPage2. Each view is skipped when not yet built, and the method returns true in every
	 * case.
	 */
	final boolean setBookmarkShown(boolean bookmarkShown) {
		if (bookmarkView != null) {
			bookmarkView.updateTheme(bookmarkShown);
		}
		dayModeEnabled = bookmarkShown;
		if (bookmarkShown) {
			if (chapterListView != null)
				chapterListView.setBackgroundTheme(5);
		} else {
			if (chapterListView != null)
				chapterListView.setBackgroundTheme(currentPage2);
		}
		if (chapterListView != null)
			chapterListView.updateTheme(bookmarkShown);
		return true;
	}

	/**
	 * Switches the global theme, persists the flag, and then refreshes every theme-aware view that
	 * exists. appContext is cast to Activity here, so it must hold an Activity when this runs.
	 */
	final void applyFullScreenMode(boolean fullScreen) {
		if (fullScreen) {
			ThemeManager.getInstance().applyAlternateTheme();
		} else {
			ThemeManager.getInstance().applyDefaultTheme();
		}
		ReaderSettings.setAlternateTheme(fullScreen);
		boolean fullScreenDisplay = ReaderSettings.isAutoBrightness();
		NetworkTimeoutHelper.apply((Activity) appContext, fullScreenDisplay);
		if (lightSettingView != null)
			lightSettingView.refreshTheme();
		if (toolsBar != null) {
			// The switch is set from the stored setting read back after the write above, not from
			// the parameter.
			toolsBar.themeSwitch.setChecked(ReaderSettings.isAlternateTheme());
			toolsBar.refreshTheme();
		}
		if (moreView != null)
			moreView.refreshTheme();
		if (pageView != null) {
			PageTurnView pageTurn = pageView;
			if (pageTurn.overlay != null) {
				pageTurn.overlay.refresh();
			}
		}
		// Reading back from settings keeps dayModeEnabled equal to the value just persisted.
		dayModeEnabled = ReaderSettings.isAlternateTheme();
	}

	/**
	 * bottomBar is not null-checked here, so this assumes the views are built and clear() has not
	 * yet run.
	 */
	@Override
	public final void onChapterLoaded() {
		bottomBar.refresh();
	}

	/**
	 * Event types 1 and 20 share the page-refresh path, type 15 is the error path, and every other
	 * type is ignored.
	 */
	public final void onReaderEvent(String errorCode, int eventType) {
		switch (eventType) {
		case 1:
		case 20:
			// A pending back press only resumes speech with bigLogo and clears the flag; no page
			// is refreshed on that event.
			if (backPressed) {
				backPressed = false;
				TtsHelper.resume(bigLogo);
			} else {
				// The id defaults to the empty string, so with both queues empty nothing below
				// runs. Example: pendingSpeech empty and pendingSpeechFallback holding "a" gives
				// queuedId "a".
				String queuedId = "";
				if (pendingSpeech.size() <= 0) {
					if (pendingSpeechFallback.size() > 0)
						queuedId = pendingSpeechFallback.removeFirst();
				} else {
					queuedId = pendingSpeech.removeFirst();
				}
				// Every object used for the redraw must exist; an empty or null id skips the
				// refresh entirely.
				if (queuedId != null && !queuedId.equals("") && currentPage != null && PageRenderer.getInstance() != null
						&& pageController != null && pageView != null) {
					String localPath = StoragePaths.getLocalPath(queuedId);
					// In scroll mode the following page can be on screen too, so both the CURRENT
					// page and the data of the NEXT page are checked for the resource and redrawn.
					if (pageController != null && pageController.isScrollMode()) {
						if (currentPage.containsResource(localPath)) {
							pageView.setPage(PageRenderer.getInstance().getPage(PageRenderer.TurnDirection.CURRENT));
							pageView.invalidatePage();
						}
						ReaderPage resourcePage = (ReaderPage) PageRenderer.getInstance()
								.getPage(PageRenderer.TurnDirection.NEXT).getData();
						if (resourcePage != null && resourcePage.containsResource(localPath)) {
							pageView.setPageContent(PageRenderer.getInstance().getPage(PageRenderer.TurnDirection.NEXT),
									resourcePage, true);
						}
					} else {
						// Outside scroll mode the current page is fetched again by lastPageIndex,
						// and only the CURRENT slot's data is checked for a content redraw.
						if (currentPage.containsResource(localPath)) {
							pageView.setPage(PageRenderer.getInstance().getPageByIndex(lastPageIndex));
						}
						ReaderPage resourcePage = (ReaderPage) PageRenderer.getInstance()
								.getPage(PageRenderer.TurnDirection.CURRENT).getData();
						if (resourcePage != null && resourcePage.containsResource(localPath))
							pageView.setPageContent(PageRenderer.getInstance().getPage(PageRenderer.TurnDirection.CURRENT),
									resourcePage, true);
					}
				}
			}
			break;
		case 15:
			// Dialogs are dismissed before the code is looked at, so a silent code still closes
			// them.
			dismissDialogs();
			// Codes 0 and 7107 end with no message, 7187 goes to the navigator's handleAuthError,
			// and any other code shows the message ErrorMessages maps it to.
			switch (StringUtils2.toInt(errorCode)) {
			case 0:
			case 7107:
				return;
			case 7187:
				if (activityResultHandler != null)
					activityResultHandler.handleAuthError(appContext);
				return;
			default:
				ToastUtils.show(this, ErrorMessages.getMessage(appContext, errorCode));
				return;
			}
		// No break is needed after case 15 because every inner branch returns.
		default:
			break;
		}
	}

	@Override
	public void clear() {
		pendingRunnable = null;
		bookNote = null;
		pageTracker = null;
		// Setting this early makes updateBookmarkState return at once if it is called during or
		// after teardown.
		activityFinished = true;
		bookCacheManager = null;
		prefetchHandler = null;
		hideToolbarRunnable = null;
		pageFlipper = null;
		dismissListener = null;
		mebListener = null;
		dataLoadListener = null;
		taskCallback = null;
		cacheListener = null;
		orderHandler = null;
		layoutListener = null;
		contentHandler = null;
		chapterInfoHandler = null;
		chapterLoadListener = null;
		popupListener = null;
		uiHandler = null;
		stateListener = null;
		if (bookLoader3 != null) {
			bookLoader3.detach();
			bookLoader3 = null;
		}
		if (ttsController != null) {
			ttsController.shutdown();
			ttsController = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (loadingDialog != null) {
			loadingDialog.hideDialog();
			loadingDialog.release();
			loadingDialog = null;
		}
		if (loadingAnimation != null) {
			loadingAnimation.stopAnimation();
			loadingAnimation = null;
		}
		coverPath = null;
		workerThread = null;
		bigLogo = null;
		bookId = null;
		contentId2 = null;
		chapterTitle = null;
		authorName = null;
		bookType = null;
		chargeMode = null;
		catalogId = null;
		offsetText = null;
		if (pendingSpeech != null) {
			pendingSpeech.clear();
			pendingSpeech = null;
		}
		if (pendingSpeechFallback != null) {
			pendingSpeechFallback.clear();
			pendingSpeechFallback = null;
		}
		if (previousChapter != null) {
			previousChapter.clear();
			previousChapter = null;
		}
		if (currentChapter != null) {
			currentChapter.clear();
			currentChapter = null;
		}
		if (nextChapter != null) {
			nextChapter.clear();
			nextChapter = null;
		}
		if (nextChapter2 != null) {
			nextChapter2.clear();
			nextChapter2 = null;
		}
		if (prevChapter != null) {
			prevChapter.clear();
			prevChapter = null;
		}
		lastChapterId = null;
		tag = null;
		pageId = null;
		blockId = null;
		displayMetrics = null;
		if (pageController != null) {
			pageController = null;
		}
		pageRect = null;
		contentId = null;
		chargeModeText = null;
		bookName = null;
		sourceInfo = null;
		// Pages are recycled before the loader is released.
		if (currentPage != null) {
			currentPage.recycle();
			currentPage = null;
		}
		if (currentPageView != null) {
			currentPageView.recycle();
			currentPageView = null;
		}
		if (bookLoader != null) {
			bookLoader.release();
			bookLoader = null;
		}
		if (toolsBar != null) {
			toolsBar.release();
			toolsBar = null;
		}
		toast = null;
		gestureDetector = null;
		tapCount = 0;
		if (displaySettingView != null) {
			displaySettingView.destroy();
			displaySettingView = null;
		}
		if (moreMenuView != null) {
			moreMenuView.destroy();
			moreMenuView = null;
		}
		if (progressView != null) {
			progressView.destroy();
			progressView = null;
		}
		if (moreView != null) {
			moreView.destroy();
			moreView = null;
		}
		bookCoverUrl = null;
		if (userBookMarkRsp != null) {
			userBookMarkRsp.clear();
			userBookMarkRsp = null;
		}
		if (bottomBar != null) {
			bottomBar.destroy();
			bottomBar = null;
		}
		if (chapterListView != null) {
			chapterListView.destroy();
			chapterListView = null;
		}
		readerConfig = null;
		adConfig = null;
		chapterLoader = null;
		if (bookmarkView != null) {
			bookmarkView.destroy();
			bookmarkView = null;
		}
		if (chapterIdList != null) {
			chapterIdList.clear();
			chapterIdList = null;
		}
		lastPageId = null;
		if (readerCallback != null) {
			readerCallback.release();
			readerCallback = null;
		}
		cachedChapterInfo = null;
		currentFileName = null;
		delayHandler = null;
		canDownload = null;
		isOrdered = null;
		isFree = null;
		lastPageIndex = 0;
		if (gestureOverlay != null) {
			gestureOverlay.destroy();
			gestureOverlay = null;
		}
		httpClient = null;
		if (downloadedChapters != null) {
			downloadedChapters.clear();
			downloadedChapters = null;
		}
		if (pageView != null) {
			pageView.destroy();
			pageView = null;
		}
		if (leftSettingWidget != null) {
			leftSettingWidget.release();
			leftSettingWidget = null;
		}
		if (errorDialog != null) {
			errorDialog.release();
			errorDialog = null;
		}
		// Only this object's own handle is cleared.
		if (instance == this) {
			instance = null;
		}
		appContext = null;
		commentHandler = null;
		dbHandler = null;
		bookmarkAddHandler = null;
		messageHandler = null;
		gestureListener = null;
		pageContainerListener = null;
		displaySettingListener = null;
		toolbarListener = null;
		moreViewListener = null;
		progressListener = null;
		displaySettingListener = null;
		timerHandler = null;
		authHandler = null;
		bookmarkDeleteHandler = null;
		pageTurnListener = null;
		bookMarkPullListener = null;
		pageDrawListener = null;
		if (bottomMenu != null) {
			bottomMenu.destroy();
			bottomMenu = null;
		}
		bottomMenuListener = null;
		chapterLoader2 = null;
		bookMarkPullHelper = null;
		// The managers get a null listener before their references are dropped.
		if (bookNoteListener != null) {
			bookNoteListener.setListener((BookNoteManager.Listener) null);
			bookNoteListener = null;
		}
		if (bookMarkManager != null) {
			bookMarkManager.setListener((BookmarkManager.Listener) null);
			bookMarkManager = null;
		}
		// The decor view's background drawable is removed before the superclass cleanup.
		getWindow().getDecorView().setBackgroundDrawable(null);
		super.clear();
	}

	/**
	 * Looks up a bookmark in the current chapter between the page's start and end offsets and
	 * pushes the result to the page and to the bookmark indicators in the pull view, the toolbar
	 * and the more view. Example: offsets 1200 to 1850 with a match from findBookmark marks all of
	 * them; no match unmarks them.
	 */
	final void updateBookmarkState() {
		// Nothing is updated after teardown or before a chapter and page exist.
		if (activityFinished || bookMarkManager == null || currentChapter == null || currentPage == null)
			return;
		int start = currentPage.startOffset;
		int end = currentPage.endOffset;
		String chapterId = currentChapter.getChapterID();
		// 收费页或错误页不查询书签
		if (((currentPage != null && (currentPage.isChargePage() || currentPage.isErrorPage())) ? null
				: bookMarkManager.findBookmark(chapterId, start, end)) != null) {
			currentPage.setBookmarked(true);
			if (bookmarkView != null) {
				bookmarkView.setBookmarked(true);
			}
			if (toolsBar != null && toolsBar.bookmarkButton != null)
				toolsBar.bookmarkButton.setBookmarked(true);
			if (moreView != null)
				moreView.setBookmarked(true);
		} else {
			currentPage.setBookmarked(false);
			if (bookmarkView != null) {
				bookmarkView.setBookmarked(false);
			}
			if (toolsBar != null && toolsBar.bookmarkButton != null)
				toolsBar.bookmarkButton.setBookmarked(false);
			if (moreView != null)
				moreView.setBookmarked(false);
		}
	}

	/**
	 * Prepares the page after currentPage and puts it into the renderer's NEXT slot. Charge and
	 * error pages get no following page, and the method returns early when a needed object is
	 * missing.
	 */
	final void loadPageForChapter(boolean reset) {
		if (currentPage == null || (currentPage != null && (currentPage.isChargePage() || currentPage.isErrorPage()))
				|| bookLoader == null || PageRenderer.getInstance() == null || pageView == null)
			return;

		ReaderPage nextPage = bookLoader.getNextPage(currentPage);
		if (nextPage == null) {
			// When bookLoader has no following page in its data, the next chapter's first page is
			// tried through getNextChapterPage.
			nextPage = getNextChapterPage();
		}
		if (nextPage != null) {
			com.neusoft.c.a.g htmlDoc = nextPage.getDocument();
			if (htmlDoc != null && !htmlDoc.hasFillExtraAnt()) {
				fillExtraAnt(htmlDoc);
				// A document that has just been filled forces a reset so the NEXT slot is redrawn
				// with the new content; nextPage may still be null and is passed on as is.
				reset = true;
			}
		}
		pageView.setPageContent(PageRenderer.getInstance().getPage(PageRenderer.TurnDirection.NEXT), nextPage, reset);
	}

	@Override
	public final void launchWithIntent(Intent intent) {
		intent.putExtra("mIsFromTestMeb", isTestMeb);
		intent.putExtra("mTestMebFilePath", testMebFilePath);
		bookmarkShown = true;
		onNewIntent(intent);
	}

	/**
	 * Builds the cover path as cover directory plus contentId2 plus ".jpg"; with contentId2 "123"
	 * that is the directory followed by "123.jpg". The first built path is kept in coverPath, but
	 * each call returns the path it has just built.
	 */
	private String getCoverImagePath() {
		String coverPath2 = new StringBuilder().append(StoragePaths.getCoverDir()).append(contentId2)
				.append(".jpg").toString();
		if (coverPath == null)
			coverPath = coverPath2;
		return coverPath2;
	}

	@Override
	public final void onChapterChanged() {
		bottomBar.refresh();
	}

	/**
	 * Gives the trimmed chapter name, or the empty string when there is no chapter or its name is
	 * null.
	 */
	final String getCurrentChapterName() {
		String chapterName = "";
		if (currentChapter != null) {
			chapterName = currentChapter.getChapterName();
			if (chapterName == null)
				chapterName = "";
			else
				chapterName = chapterName.trim();
		}
		return chapterName;
	}

	/**
	 * A visibility of 0 is View.VISIBLE, so the loading animation counts as hidden when it is
	 * missing, invisible or gone.
	 */
	private boolean isLoadingHidden() {
		return (loadingAnimation == null || loadingAnimation.getVisibility() != 0);
	}

	/**
	 * Returns the page one step forward or back inside the current chapter, or null. Example:
	 * pageOrder 3 asks for index 4 forward and 2 back; from page 0 back, index -1 is passed to
	 * isContainPageContent, which decides whether it exists.
	 */
	final ReaderPage getAdjacentPage(boolean goForward) {
		ReaderPage adjacentPage = null;
		if (bookLoader != null && currentChapter != null) {
			int pageIndex;
			if (goForward)
				pageIndex = 1 + currentChapter.pageOrder;
			else
				pageIndex = -1 + currentChapter.pageOrder;

			if (currentChapter.isContainPageContent(pageIndex)) {
				ChapterInfo2Rsp_PageInfo pageInfo = currentChapter.getSpecialPageInfo(pageIndex);
				if (pageInfo != null) {
					// 章节首页带章节名，弱版本号不小于2时不带
					String textForImg = null;
					// Only a chapter's first page gets the chapter name as title text.
					if (pageIndex == 0) {
						textForImg = currentChapter.getChapterName();

						try {
							// A weak version of 2 or more drops the title; for "1" it stays. A
							// value such as "abc" makes parseInt throw, the exception is printed
							// and the title is kept.
							if (!TextUtils.isEmpty(currentChapter.getWeakVersion())
									&& Integer.parseInt(currentChapter.getWeakVersion()) >= 2)
								textForImg = null;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					String contentStr = pageInfo.getPageContent();
					// Parsing runs only when the page has raw content and no cached model, so each
					// page is parsed and registered once.
					if (pageInfo.getHtmlModel() == null && contentStr != null) {
						// 将私有区字符替换为空格
						contentStr = contentStr.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
						com.neusoft.c.a.d htmlDoc = pageView.getHtmlParser().parseHtmlDocument(contentStr,
								com.neusoft.c.a.e.PARSE_MEB_BOOK, true, pageInfo.getOffset(), textForImg, true);
						// The document must be registered with bookLoader before getPage below,
						// which builds the page for this chapter and index.
						bookLoader.registerDocument(currentChapter.getChapterID(), pageInfo.getChapterPath(), htmlDoc,
								currentChapter.isOnlineChapter(), getPlayerInfo());
						// Caching the model on the page info lets later calls skip parsing and
						// registration.
						pageInfo.setHtmlModel(htmlDoc);
					}
					adjacentPage = bookLoader.getPage(currentChapter, pageIndex);
				}
			}
		}
		return adjacentPage;
	}

	/**
	 * Further chapter slots; getNextChapterPage uses nextChapterCache when set and nextChapter2
	 * otherwise.
	 */
	ChapterInfo2Rsp nextChapter2 = null;
	ChapterInfo2Rsp prevChapter = null;
	ChapterInfo2Rsp nextChapterCache = null;

	/**
	 * Like the forward case of getAdjacentPage, but it can also cross into the next chapter.
	 */
	private ReaderPage getNextChapterPage() {

		ReaderPage nextPage = null;
		if (bookLoader != null && currentChapter != null) {
			final int pageIndex = 1 + currentChapter.pageOrder;
			if (currentChapter.isContainPageContent(pageIndex)) {
				ChapterInfo2Rsp_PageInfo pageInfo = currentChapter.getSpecialPageInfo(pageIndex);
				if (pageInfo != null) {
					String textForImg = null;
					if (pageIndex == 0) {
						textForImg = currentChapter.getChapterName();
						try {
							if (!TextUtils.isEmpty(currentChapter.getWeakVersion())
									&& Integer.parseInt(currentChapter.getWeakVersion()) >= 2)
								textForImg = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String contentStr = pageInfo.getPageContent();
					if (pageInfo.getHtmlModel() == null && contentStr != null) {
						contentStr = contentStr.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
						com.neusoft.c.a.d htmlDoc = pageView.getHtmlParser().parseHtmlDocument(contentStr,
								com.neusoft.c.a.e.PARSE_MEB_BOOK, true, pageInfo.getOffset(), textForImg, true);
						bookLoader.registerDocument(currentChapter.getChapterID(), pageInfo.getChapterPath(), htmlDoc,
								currentChapter.isOnlineChapter(), getPlayerInfo());
						pageInfo.setHtmlModel(htmlDoc);
					}
					nextPage = bookLoader.getPage(currentChapter, pageIndex);
				}
			}
			// 页面索引到达本章节末尾，并且已有下一章节数据
			if (pageIndex >= currentChapter.getTotalPage() && (nextChapterCache != null || nextChapter2 != null)) {
				final ChapterInfo2Rsp nextChapter = nextChapterCache != null ? nextChapterCache : nextChapter2;
				// 该章节正是当前章节的下一章节
				if (currentChapter.getNextChapterID() != null
						&& currentChapter.getNextChapterID().equalsIgnoreCase(nextChapter.getChapterID())) {
					ChapterInfo2Rsp_PageInfo pageInfo2 = nextChapter.getSpecialPageInfo(0);
					if (pageInfo2 != null) {
						// The next chapter's first page always starts with its chapter name as
						// title, unless its weak version is 2 or more.
						String textForImg = nextChapter.getChapterName();
						try {
							if (!TextUtils.isEmpty(nextChapter.getWeakVersion())
									&& Integer.parseInt(nextChapter.getWeakVersion()) >= 2)
								textForImg = null;
						} catch (Exception e) {
							e.printStackTrace();
						}

						String contentStr = pageInfo2.getPageContent();
						if (pageInfo2.getHtmlModel() == null && contentStr != null) {
							contentStr = contentStr.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
							com.neusoft.c.a.d htmlDoc = pageView.getHtmlParser().parseHtmlDocument(contentStr,
									com.neusoft.c.a.e.PARSE_MEB_BOOK, true, 0, textForImg, true);
							bookLoader.registerDocument(nextChapter.getChapterID(), pageInfo2.getChapterPath(), htmlDoc,
									nextChapter.isOnlineChapter(), getPlayerInfo());
							pageInfo2.setHtmlModel(htmlDoc);
						}
						nextPage = bookLoader.getPage(nextChapter, 0);
					}
				}
			}
		}
		return nextPage;
	}

	/**
	 * Groups four reader state numbers, 1 to 4, with MODE_VALUES listing them in that order; it
	 * holds no instance state.
	 */
	static final class ReaderMode {
		public static final int LOADING = 1;
		public static final int STATE_LOADING = 2;
		public static final int FLIP = 3;
		public static final int STATE_ERROR = 4;
		private static final int[] MODE_VALUES = { 1, 2, 3, 4 };

		protected ReaderMode() {
		}
	}

}
