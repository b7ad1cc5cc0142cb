/*
 * Activity that shows one book chapter at a time and moves through its pages. It keeps the chapter
 * responses (current, a staged one in previousChapter, and a next one) plus the page session on
 * screen. To move, a method first asks bookLoader for an adjacent page session. If there is none,
 * it works out a page index and offset in currentChapter and either loads content the chapter
 * already holds or asks bookLoader2 to fetch that page. showCurrentPage then draws the session and
 * updates bookmarks, progress, TTS and ad tracking. The download menu and its click handler pick
 * serial, whole or per-chapter downloads from stored download records and the "0"/"1"/"2"
 * attribute strings.
 */
package com.obletec.reader;

import com.obletec.utils.text.StringUtils2;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;
import com.obletec.config.menu.ConfigKeys;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.download.DownloadHelper;
import com.obletec.reader.loader.BookLoader;
import com.obletec.reader.loader.ChapterPrefetcher;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.provider.AdPageProvider;
import com.obletec.reader.provider.OnlineChapterLoader;
import com.obletec.reader.render.PageContainer;
import com.obletec.reader.render.PageRenderer;
import com.obletec.reader.session.BookSession;
import com.obletec.reader.tts.TtsController;
import com.obletec.reader.ui.BookBottomMrc;
import com.obletec.reader.ui.GestureOverlay;
import com.obletec.reader.ui.PullAddBookMarkView;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.reader.ui.ReaderPageView;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.ReaderProgressDialog;
import com.obletec.utils.AppConstants;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.download.DownloadRecordManager;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StorageUtils;
import java.util.LinkedList;

//阅读界面
public class BookReader extends CMActivity implements OnlineChapterLoader.ReaderEventListener,
		TtsController.TtsListener, ReaderCallback {
	/**
	 * Static reference other classes can read; it starts as null.
	 */
	public static BookReader instance = null;
	/**
	 * Staging slot: page navigation copies currentChapter here before loadPageFromPending, and
	 * switchToPendingChapter promotes it back to currentChapter and clears it.
	 */
	ChapterInfo2Rsp previousChapter;
	ChapterInfo2Rsp currentChapter;
	ChapterInfo2Rsp nextChapter;
	/**
	 * pageId and blockId are passed unchanged into the chapter-info request.
	 */
	String pageId;
	String blockId;
	PageContainer pageController;
	ReaderPageView pageView;
	PullAddBookMarkView bookmarkView;
	Rect screenRect;
	private String referrer;
	private String referrerInfo;
	String from;
	int lineSpacing;
	/**
	 * Kept within 12..35 by updateFontSizeButtons.
	 */
	int fontSize2;
	ChapterPrefetcher prefetcher;
	Context appContext;
	private ApkDownloadData cachedChapterInfo;
	private String currentFileName;
	/**
	 * Page session on screen; showCurrentPage and refreshPageView render whatever this holds.
	 */
	BookSession currentPage;
	/**
	 * Receives the result of getNextPage/getPrevPage, so a null result never overwrites
	 * currentPage.
	 */
	private BookSession currentPageView;
	BookLoader bookLoader;
	int readerMode;
	private Toast toast;
	ReaderDisplaySettingView displaySettingView;
	ReaderLightSettingView lightSettingView;
	ReaderMoreView moreView;
	int themeIndex;
	float brightness;
	/**
	 * Told through onAdPageShown each time an ad page is displayed.
	 */
	AdPageProvider chapterLoader2;
	private GestureOverlay gestureOverlay;
	BookBottomMrc bottomMenu;
	TtsController ttsController;
	/**
	 * All download and read-record calls go through this helper and are skipped when it is null.
	 */
	DownloadHelper activityResultHandler;
	public ReaderToolsBar toolsBar;
	/**
	 * Set from goToNextChapter/goToPrevChapter when bookLoader has no adjacent page, or to true
	 * when paging back from the cover.
	 */
	boolean atBoundary;
	private boolean backPressed;
	private boolean initialized = false;
	public boolean readyToExit = false;
	ReaderProgressDialog progressDialog2 = null;
	protected Thread workerThread = null;
	String bigLogo = null;
	String contentID = null;
	String chapterId2 = null;
	String bookName2 = null;
	private String chargeModeText = null;
	String downloadAttribute = null;
	String authorName = null;
	private LinkedList<String> pendingUrls = new LinkedList<>();
	private String catalogId = null;
	String bookVersion = "0";
	private int chapterOrder;
	String chapterId;
	/**
	 * Target page in currentChapter. The values -1 and -2 are used as markers before a chapter
	 * change or pending load.
	 */
	int pageIndex;
	int pageOffset;
	/**
	 * 1 aligns the shown page to its start offset and 2 to its end offset, as chosen in
	 * jumpToCharOffset.
	 */
	int pageAlignMode;
	boolean isAutoScrolling;
	/**
	 * Holds a ReaderMode value: STATE_LOADING while a page request is out, FLIP after
	 * switchToPendingChapter.
	 */
	int lastPageIndex;
	boolean hasRenderedPage;
	private boolean isPrefetchEnabled;
	private boolean freeChapter;
	private boolean chargeChapter;
	private boolean autoScroll;
	private Boolean needsRefreshOnShow;
	/**
	 * Picks the page-turn effect, and is compared with PageRenderer.TurnDirection.SCROLL to detect
	 * scroll mode.
	 */
	int lastPosition;
	boolean keepReadingPosition;
	private boolean isForceDownload;
	boolean chapterSwitching;
	boolean brightnessAdjusting;
	boolean intentLoaded;
	String chargeOrderId;
	/**
	 * Incremented on every forward or backward page turn.
	 */
	private int chapterSwitchCount;
	/**
	 * Fetches pages with requestPage, and its serial/comic checks choose the download path and
	 * menu state.
	 */
	OnlineChapterLoader bookLoader2;
	boolean chapterLocked;
	boolean isPageDirty;
	boolean chapterChanged;
	boolean isPendingLoad;
	boolean alive;
	/**
	 * For comic books, onDownloadClick downloads using this chapter; when it is null, chapter info
	 * is requested first.
	 */
	ChapterInfo2Rsp nextPage;
	boolean chapterInfoRequested;
	Handler scrollHandler;
	boolean hasPendingUpdate;
	boolean chapterPending;
	boolean isToolbarShown;

	/**
	 * Int codes stored in lastPageIndex; MODE_VALUES lists all four in order 1 to 4.
	 */
	static final class ReaderMode {
		public static final int LOADING = 1;
		public static final int STATE_LOADING = 2;
		public static final int FLIP = 3;
		public static final int STATE_ERROR = 4;
		private static final int[] MODE_VALUES;
		static {
			MODE_VALUES = (new int[] {LOADING, STATE_LOADING, FLIP, STATE_ERROR });
		}
		protected ReaderMode() {
		}
	}

	// 根据字符偏移定位页码和页内偏移，并显示或加载对应页面
	private void jumpToCharOffset(int charOffset, boolean refresh, boolean keepPosition) {
		if (currentChapter != null) {
			pageAlignMode = 1;
			boolean beyondLastPage;
			// Out-of-range offsets are clamped: e.g. with 5000 characters over 10 pages, an offset
			// of 6000 gives pageIndex 9 and pageOffset 5000, and 0 or less gives page 0 at offset
			// 0.
			if (charOffset <= 0) {
				pageOffset = 0;
				pageIndex = 0;
				beyondLastPage = false;
			} else if (charOffset >= currentChapter.getTotalCount()) {
				pageOffset = currentChapter.getTotalCount();
				pageIndex = currentChapter.getTotalPage() - 1;
				beyondLastPage = false;
			} else {
				pageIndex = currentChapter.getPageIndexByCharactorOffset(charOffset);
				// A lookup result of -2 means the offset lies past the laid-out pages; the code
				// snaps to the end of the last page, aligns to the end and forces a refresh.
				beyondLastPage = pageIndex == -2;
				pageOffset = currentChapter.getDataOffsetByCharactorOffset(charOffset);
			}
			if (beyondLastPage) {
				pageIndex = currentChapter.getTotalPage() - 1;
				int pageEnd = currentChapter.getPageOffset(pageIndex) + currentChapter.getPageLen(pageIndex);
				pageAlignMode = 2;
				pageOffset = pageEnd;
				refresh = true;
			} else {
				// Clamps pageOffset into the page span. E.g. with a page starting at 4500 and 500
				// long, 5000 is at the end so align 2 is used; 4600 stays with align 1.
				int pageStart = currentChapter.getPageOffset(pageIndex);
				int pageEnd = currentChapter.getPageLen(pageIndex) + pageStart;
				if (pageOffset <= pageStart) {
					pageAlignMode = 1;
					pageOffset = pageStart;
				} else if (pageOffset >= pageEnd) {
					pageAlignMode = 2;
					pageOffset = pageEnd;
				} else {
					pageAlignMode = 1;
				}
			}
			// Same page as the one the chapter holds: bookLoader locates it directly. With
			// keepPosition and a prefetcher, the prefetcher's character offset is used instead and
			// the last argument is false.
			if (pageIndex == currentChapter.pageOrder) {
				if (keepPosition && prefetcher != null) {
					currentPage = bookLoader.locatePage(prefetcher.getCharOffset(), refresh, pageAlignMode, false);
				} else {
					currentPage = bookLoader.locatePage(pageOffset, refresh, pageAlignMode, true);
				}
				showCurrentPage();
			} else {
				this.keepReadingPosition = keepPosition;
				int targetPage = pageIndex;
				if (bookLoader != null && bookLoader.supportsPreload() && isPreloadEnabled()) {
					bookLoader.setPreload(true);
				} else {
					bookLoader.setPreload(false);
				}
				pageIndex = targetPage;
				// Negative targets become page 0 before the range check against getTotalPage.
				pageIndex = pageIndex < 0 ? 0 : pageIndex;
				if (currentChapter != null && pageIndex < currentChapter.getTotalPage()
						&& pageIndex != currentChapter.pageOrder) {
					chapterId = currentChapter.getChapterID();
					if (progressDialog2 != null && !progressDialog2.isShowing() && canShowDialog()) {
						progressDialog2.show();
					}
					// Only online chapters are fetched here. Content already held is staged and
					// loaded; otherwise the state becomes STATE_LOADING and bookLoader2 requests
					// the page.
					if (currentChapter.isOnlineChapter()) {
						if (currentChapter.isContainPageContent(pageIndex)) {
							previousChapter = currentChapter;
							loadPageFromPending();
						} else {
							lastPageIndex = ReaderMode.STATE_LOADING;
							dismissLoadingDialog();
							bookLoader2.requestPage(chapterId, pageIndex, pageOffset, false, false);
						}
					}
				}
			}
			// Runs after either path, including the forced refresh from the past-the-end case.
			if (refresh) {
				loadPageForChapter(true);
			}
		}
	}

	final void showCurrentPage() {
		try {
			chapterChanged = true;
			// Reset the stored listening progress whenever a new page appears during playback.
			if (ttsController != null && ttsController.isPlaying()) {
				ReaderSettings.resetListenProgress();
				ReaderSettings.commit();
			}

			// Ends the load-timing event once, then clears the flag so later pages do not end it
			// again.
			if (brightnessAdjusting) {
				EventTracker.onEventEnd(appContext, "time_bookReadOnlineLoad");
				brightnessAdjusting = false;
			}

			// A blank text page is reported with error code base plus 30 but is still displayed.
			if (currentPage != null && currentPage.isTextPage() && currentPage.isBlank()) {
				ErrorReporter.getInstance().report(
						AppConstants.ERROR_CODE_PREFIX
								+ (AppConstants.ERROR_CODE_BASE + 30),
						"showScreenPageContent() is Empty page contentId = "
								+ contentID + " bookName = " + bookName2
								+ " chapterId= " + chapterId2 + ", pageType = "
								+ (currentPage == null ? "null" : (Object) Integer.valueOf(currentPage.getPageType()))
				);
			}

			if (currentPage != null && pageView != null) {
				if (gestureOverlay != null) {
					gestureOverlay.setPage(currentPage);
					gestureOverlay.setBookInfo(bookName2, bigLogo, authorName);
				}
				// Bookmark pulling is locked on cover, ad and extra pages, and unlocked on
				// ordinary pages.
				if (currentPage != null && !currentPage.isCoverPage() && !currentPage.isAdPage() && !currentPage.isExtraPage()) {
					if (bookmarkView != null) {
						bookmarkView.setLocked(false);
					}
				} else if (bookmarkView != null) {
					bookmarkView.setLocked(true);
				}
				hasRenderedPage = true;
				if (pageView != null && isAutoScrolling) {
					isAutoScrolling = pageView.continueAutoScroll();
				}
				// Extra content is filled only once per native page; flag tells bindPage whether
				// it was filled just now.
				com.neusoft.c.a.g readerPage = currentPage.getNativePage();
				boolean flag;
				if (readerPage != null && !readerPage.hasFillExtraAnt()) {
					fillExtraAnt(readerPage);
					flag = true;
				} else {
					flag = false;
				}
				pageView.bindPage(PageRenderer.getInstance().getTurnEffect(lastPosition), currentPage, flag);
				boolean displaySettingShow = bottomMenu != null && bottomMenu.hasContent() && bottomMenu.isDisplayed();
				// 更新阅读进度
				updateReadProgress(currentPage, chapterOrder, false);
				pageView.showPage(currentPage, displaySettingShow, intentLoaded, bookLoader.getDisplayConfig());
				// needsRefreshOnShow is a Boolean: TRUE starts TTS once and resets it to false;
				// null or false only notifies the TTS controller of the new page.
				if (Boolean.TRUE.equals(needsRefreshOnShow)) {
					startTts();
					needsRefreshOnShow = false;
				} else if (ttsController != null) {
					ttsController.onPageShown(currentPage);
				}
			}

			// With prefetch on and both charge flags set: clear the charge flag, sync the bookmark
			// and report progress. On page 0 of a chapter with no previous chapter id, turn back a
			// page and return, which skips every remaining step.
			if (isPrefetchEnabled && chargeChapter && freeChapter) {
				chargeChapter = false;
				syncBookmark(false);
				reportChapterProgress();
				if (currentChapter != null && currentPage != null && currentPage.pageNumber == 0
						&& currentChapter.getPrevChapterID() == null) {
					turnToPrevPage();
					return;
				}
			}
			chargeChapter = false;
			if (pageController != null)
				pageController.invalidate();
			if (hasPendingUpdate)
				readingPageRefresh();
			chapterPending = false;
			isToolbarShown = false;
			// Ad pages notify the provider, log a display event, get the content id and force the
			// toolbar open.
			if (currentPage != null && chapterLoader2 != null && currentPage.isAdPage()) {
				chapterLoader2.onAdPageShown();
				EventTracker.onEvent(appContext, "bookReaderPage_adPageDisplay");
				currentPage.bindContentId(contentID);
				if (toolsBar != null && !toolsBar.isOpened())
					toolsBar.open();
			}
			// Anything thrown in the block above is caught, so the view refresh and tip steps
			// below still run.
			if (bookLoader != null)
				bookLoader.setBusy(false);
		} catch (Exception exception) {
		}

		// In scroll mode the adjacent content is loaded after every display, without refresh.
		if (alive) {
			refreshReaderViews();
			if (lastPosition == PageRenderer.TurnDirection.SCROLL) {
				loadPageForChapter(false);
			}

			if (currentChapter != null && !hasRenderedPage && currentChapter.isOnlineChapter())
				EventTracker.onEventValue(appContext, "successRate_book_online", "true");
		}
		// The chapter tip shows only in scroll mode with the setting on, a locked chapter and a
		// chapter switch in progress. The switch flag is cleared afterwards, so it shows once per
		// switch.
		if (lastPosition == PageRenderer.TurnDirection.SCROLL && ReaderSettings.isChapterTipEnabled()
				&& chapterLocked && chapterSwitching)
			showTipDialog();
		if (chapterSwitching)
			chapterSwitching = false;
	}

	//是否是隐藏大图下载按钮
	final boolean isDownloadButtonGone() {
		new StringBuilder("isDownloadButtonGone------>mDisplayedPageRsp.getBookLevel()=").append(currentChapter.getBookLevel());
		// Hidden when pre-packing is unfinished ("0") and the book attribute is "0", or finished
		// ("1") and the per-chapter attribute is "0".
		if ( currentChapter != null
				&& (("0".equalsIgnoreCase(currentChapter.isPrePackFinished) && "0"
						.equals(downloadAttribute)) || "1".equalsIgnoreCase(currentChapter.isPrePackFinished) && "0".equalsIgnoreCase(currentChapter.downloadAttribueByChapters))) {
			return true;
		} else {
			return false;
		}
	}

	//设置大图下载按钮的标记
	final void refreshDownloadButton() {
		if (currentChapter == null)
			return;
		// currentFileName takes the attribute only when it is "0", "1" or "2"; any other value
		// keeps the previous one.
		downloadAttribute = currentChapter.downloadAttribute;
		new StringBuilder("bookreader...1419..mDisplayedPageRsp.downloadAttribute=").append(currentChapter.downloadAttribute);
		if ("1".equals(downloadAttribute) || "2".equals(downloadAttribute) || "0".equals(downloadAttribute))
			currentFileName = downloadAttribute;
		new StringBuilder("bookreader...2138..validDownloadAttribute=").append(currentFileName);
		// Serial and comic books always show the download item. Otherwise the attribute, the
		// just-downloaded flag and isDownloadButtonGone decide visibility and whether state 1 or 0
		// is set. 0 and 8 match Android's VISIBLE and GONE values.
		if (moreView != null) {
			if (bookLoader2 != null
					&& (bookLoader2.isSerialBook() || bookLoader2.isComicBook()))
				moreView.setItemVisibility(ConfigKeys.DOWNLOAD, 0);
			else
				if (downloadAttribute != null && !currentChapter.mJustDownloaded) {
					if (!isDownloadButtonGone()) {
						moreView.setItemVisibility(ConfigKeys.DOWNLOAD, 0);
						moreView.setDownloadState(1);
					} else {
						moreView.setItemVisibility(ConfigKeys.DOWNLOAD, 8);
					}
				} else if (currentChapter != null
						&& (currentChapter.isDownloadChapter() || currentChapter.mJustDownloaded)) {
					moreView.setItemVisibility(ConfigKeys.DOWNLOAD, 0);
					moreView.setDownloadState(0);
				} else {
					moreView.setItemVisibility(ConfigKeys.DOWNLOAD, 8);
				}
		}
	}

	/**
	 * Re-renders currentPage without the TTS, tracking and navigation steps of showCurrentPage. It
	 * always passes true to bindPage and updateReadProgress and false for intentLoaded.
	 */
	final void refreshPageView() {
		try {
			if (currentPage != null) {
				pageView.bindPage(PageRenderer.getInstance().getTurnEffect(lastPosition), currentPage, true);
				boolean displaySettingShow = bottomMenu != null && bottomMenu.hasContent()
						&& bottomMenu.isDisplayed();
				updateReadProgress(currentPage, chapterOrder, true);
				pageView.showPage(currentPage, displaySettingShow, false, bookLoader.getDisplayConfig());
			}
			if (pageController != null)
				pageController.invalidate();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void startSerialDownload(ApkDownloadData apkDownloadData) {
		if (activityResultHandler != null) {
			activityResultHandler.downloadSerial(appContext, apkDownloadData, contentID, catalogId, bookName2, bigLogo, chargeModeText,
					getCurrentChapterId(), chapterOrder, chargeOrderId, bookVersion);
		}

	}

	/**
	 * Asks for the current chapter from page 0, offset 0, with chargeOrAd "2". The reply goes to
	 * ChapterInfoCallback, and chapterInfoRequested is set before sending.
	 */
	final void requestChapterInfo() {
		chapterInfoRequested = true;
		GetChapterInfo2Presenter presenter = new GetChapterInfo2Presenter(14, null, null);
		Bundle request = new Bundle();
		request.putString("fetchRemaining", "0");
		request.putString("catalogID", catalogId);
		request.putString("contentId", contentID);
		request.putString("chapterId", getCurrentChapterId());
		request.putInt("pageOrder", 0);
		request.putInt("offset", 0);
		request.putString("pageId", pageId);
		request.putString("blockId", blockId);
		request.putString("chargeOrAd", "2");

		presenter.setRequestCallBack(new ChapterInfoCallback(this));
		presenter.sendRequest(request);
	}

	final void onDownloadClick() {
		ApkDownloadData apkDownloadData = null;
		// A comic with no next chapter cannot download yet; with a network it requests chapter
		// info instead.
		boolean PageNextFlag=(bookLoader2 != null && bookLoader2.isComicBook() && nextPage == null);
		if (PageNextFlag) {
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtils.show(this, getString(R.string.network_error_hint), 1);
			} else {
				dismissLoadingDialog();
				requestChapterInfo();
			}
		} else {
			ChapterInfo2Rsp tempPageRsp = currentChapter;
			if (bookLoader2 != null
					&& bookLoader2.isComicBook() && nextPage != null) {
				tempPageRsp = nextPage;
				currentFileName = nextPage.downloadAttribute;
			}
			// Forcing sets the marker to "2", which leads to a whole-book download only if no
			// earlier branch below applies.
			if (isForceDownload)
				currentFileName = "2";
			else {
				// The stored record is passed on only when its file name contains "pre_";
				// otherwise the download calls get null.
				cachedChapterInfo = DownloadRecordManager.getInstance().getRecord(contentID);
				if (cachedChapterInfo != null) {
					String fileName = cachedChapterInfo != null ? cachedChapterInfo.fileName : null;
					if (fileName != null && fileName.contains("pre_"))
						apkDownloadData = cachedChapterInfo;
				}
			}
			// Checked in order: a record with chapters and an empty pending list gives a chapter
			// download; a record with a file name and an empty pending list gives a whole
			// download; a running download only shows a toast. Status 3 records skip the first
			// two.
			ApkDownloadData apkDownloadData2 = DownloadRecordManager.getInstance().getRecord(contentID);
			if (apkDownloadData2 != null && apkDownloadData2.chapterList.size() != 0
					&& apkDownloadData2.status != 3 && apkDownloadData2.pendingList != null
					&& apkDownloadData2.pendingList.size() == 0) {
				startChapterDownload(apkDownloadData);
			} else if (apkDownloadData2 != null && apkDownloadData2.status != 3
					&& !StringUtils2.isEmpty(apkDownloadData2.fileName)
					&& apkDownloadData2.pendingList != null && apkDownloadData2.pendingList.size() == 0) {
				startFullDownload(apkDownloadData);
			} else if (DownloadRecordManager.isDownloading(contentID)) {
				ToastUtils.show(this, (new StringBuilder()).append(bookName2)
						.append(" ")
						.append(getString(R.string.book_downloading)).toString(), 1);
			}else {
				String s4 = tempPageRsp.isPrePackFinished;
				new StringBuilder("---downloadPrePackBook--isPrePackFinished=").append(s4)
				.append(",mDisplayedPageRsp.downloadAttribueByChapters=").append(tempPageRsp.downloadAttribueByChapters);
				// flag marks that a choice was made. E.g. pre-pack "1" with per-chapter "2"
				// downloads the whole book, and "0" ends with no download at all.
				boolean flag = false;
				if (bookLoader2 != null && bookLoader2.isSerialBook()) {
					new StringBuilder("---downloadPrePackBook--mMiguBookChapterProvider.isSerialBook()=").append(bookLoader2.isSerialBook());
					startSerialDownload(apkDownloadData);
					flag = true;
				} else {
					if ("1".equalsIgnoreCase(s4)) {
						String s5 = tempPageRsp.downloadAttribueByChapters;
						if ("0".equalsIgnoreCase(s5))
							flag = true;
						else if ("1".equalsIgnoreCase(s5)) {
							startSerialDownload(apkDownloadData);
							flag = true;
						} else if ("2".equalsIgnoreCase(s5)) {
							startFullDownload(apkDownloadData);
							flag = true;
						}
					}
				}
				//下载逻辑,根据下载标记来处理下载
				if (!flag) {
					// Fallback by marker: "2" downloads the whole book, "1" downloads chapters,
					// anything else only shows a toast.
					if ("2".equals(currentFileName)) {
						startFullDownload(apkDownloadData);
					} else {
						if ("1".equals(currentFileName)) {
							startChapterDownload(apkDownloadData);
						} else {
							try {
								if (bookLoader2 != null && bookLoader2.isComicBook()){
									if (appContext != null)
										ToastUtils.show(this, getString(R.string.book_downloading), 1);
								} else {
									if (appContext != null)
										ToastUtils.show(this, getString(R.string.no_download_chapter), 1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Whole-book download through the helper, passing the current marker and the force flag.
	 */
	private void startFullDownload(ApkDownloadData apkDownloadData) {
		if (activityResultHandler != null) {
			activityResultHandler.downloadWhole(appContext, apkDownloadData, contentID, catalogId, bookName2,
					bigLogo, chargeModeText, getCurrentChapterId(), currentFileName, isForceDownload);
		}

	}

	private void startChapterDownload(ApkDownloadData apkDownloadData) {
		if (activityResultHandler != null) {
			activityResultHandler.downloadChapters(appContext, apkDownloadData, contentID, catalogId, bookName2, bigLogo, chargeModeText,
					getCurrentChapterId());
		}
	}

	/**
	 * Cover and ad pages relayout everything and redraw in place; ad pages first return to their
	 * anchor chapter and offset. Text pages relayout the current page, drop the cache, show it and
	 * reload adjacent content.
	 */
	final void updateReadingPage() {
		if (bookLoader != null) {
			if (currentPage != null && (currentPage.isCoverPage() || currentPage.isAdPage())) {
				markChaptersClean();
				bookLoader.relayout();
				if (currentPage.isAdPage()) {
					BookSession session = bookLoader.getAdAnchorPage();
					if (session != null) {
						bookLoader.restorePosition(session.chapterIndex, session.charOffset);
					}
				}
				refreshPageView();
			} else {
				markChaptersClean();
				currentPage = bookLoader.relayoutCurrentPage();
				bookLoader.clearCache();
				showCurrentPage();
				loadPageForChapter(true);
			}
		}
	}

	/**
	 * Animation is stopped before the layout switch. The mode comes from the saved setting, the
	 * renderer cache is cleared and the page is marked dirty.
	 */
	final void switchReadingMode() {
		if (pageController != null && pageController.isAnimating())
			pageController.stopAnimation();

		if (bookLoader != null) {
			markChaptersDirty();
			if (ReaderSettings.isScrollMode())
				bookLoader.switchToScrollMode();
			else
				bookLoader.switchToPageMode();

			if (PageRenderer.getInstance() != null) {
				PageRenderer.getInstance().clearCache();
			}

			refreshPageView();
			loadPageForChapter(true);
			isPageDirty = true;
		}
	}

	/**
	 * Arguments are line spacing, paragraph spacing, side margin and top margin. Each is applied
	 * and committed only if it differs from the stored value, but the relayout always runs.
	 */
	final void applyDisplaySettings(float f, float f1, float f2, float f3) {
		if (f != ReaderSettings.getLineSpacing()) {
			pageView.setLineSpacing(f);
			ReaderSettings.setLineSpacing(f);
			ReaderSettings.commit();
		}
		if (f1 != ReaderSettings.getParagraphSpacing()) {
			pageView.setParagraphSpacing(f1);
			ReaderSettings.setParagraphSpacing(f1);
			ReaderSettings.commit();
		}
		if (f2 != ReaderSettings.getSideMargin()) {
			pageView.setSideMargin(f2);
			ReaderSettings.setSideMargin(f2);
			ReaderSettings.commit();
		}
		if (f3 != ReaderSettings.getTopMargin()) {
			pageView.setTopMargin(f3);
			ReaderSettings.setTopMargin(f3);
			ReaderSettings.commit();
		}
		updateReadingPage();
	}

	/**
	 * Clamps the size and toggles the buttons: e.g. 40 becomes 35 with increase disabled, and 12
	 * disables decrease.
	 */
	public final void updateFontSizeButtons() {
		final int MAX_FONT_SIZE = 35;
		final int MIN_FONT_SIZE = 12;
		if (fontSize2 >= MAX_FONT_SIZE) {
			fontSize2 = MAX_FONT_SIZE;
			displaySettingView.setButtonEnabled(ConfigKeys.INCREASEBUTTON, false);
		} else {
			displaySettingView.setButtonEnabled(ConfigKeys.INCREASEBUTTON, true);
		}
		if (fontSize2 <= MIN_FONT_SIZE) {
			fontSize2 = MIN_FONT_SIZE;
			displaySettingView.setButtonEnabled(ConfigKeys.DECREASEBUTTON, false);
		} else {
			displaySettingView.setButtonEnabled(ConfigKeys.DECREASEBUTTON, true);
		}
	}

	/**
	 * The cover flag is cleared first. When bookLoader has no next page and the chapter is on its
	 * last page (pageOrder 9 of 10), it moves to the next chapter. Otherwise it fetches pageOrder
	 * + 1 from its start offset.
	 */
	public final void turnToNextPage() {
		boolean flag = false;
		if (bookLoader != null
				&& bookLoader.supportsPreload() && isPreloadEnabled()) {
			bookLoader.setPreload(true);
		} else {
			bookLoader.setPreload(false);
		}
		if (currentPage != null && currentPage.isCoverPage()) {
			currentPage.clearCoverFlag();
			if (pageController != null)
				PageContainer.resetCoverState();
		}
		pageAlignMode = 1;
		currentPageView = bookLoader.getNextPage();
		chapterSwitchCount++;
		if (currentPageView != null) {
			currentPage = currentPageView;
			showCurrentPage();
		} else {
			if (currentChapter != null) {
				if (currentChapter.pageOrder >= currentChapter.getTotalPage() - 1) {
					flag = goToNextChapter();
				} else {
					chapterId = currentChapter.getChapterID();
					pageIndex = currentChapter.pageOrder + 1;
					pageOffset = currentChapter.getPageOffset(pageIndex);
					previousChapter = currentChapter;
					boolean flag2 = previousChapter.isContainPageContent(pageIndex);
					if (flag2)
						loadPageFromPending();
					else {
						lastPageIndex = ReaderMode.STATE_LOADING;
						dismissLoadingDialog();
						bookLoader2.requestPage(chapterId, pageIndex, pageOffset, true, false);
					}
				}
			}
			atBoundary = flag;
		}
	}

	//切换上一页
	final void turnToPrevPage() {
		boolean flag = false;
		chapterSwitchCount++;

		if (bookLoader != null
				&& bookLoader.supportsPreload() && isPreloadEnabled())
			bookLoader.setPreload(true);
		else
			bookLoader.setPreload(false);

		// No page before the cover: mark the boundary and show a toast.
		if (currentPage != null && currentPage.isCoverPage()) {
			atBoundary = true;
			ToastUtils.showShort(this, getString(R.string.bookreader_reach_cover));
		} else {
			// Previous pages align to their end; an offset of -1 asks for the page without a fixed
			// start.
			pageAlignMode = 2;
			currentPageView = bookLoader.getPrevPage();
			if (currentPageView != null) {
				currentPage = currentPageView;
				showCurrentPage();
			} else {
				if (currentChapter != null && currentChapter.pageOrder >= 0) {
					if (currentChapter.pageOrder == 0) {
						pageIndex = -1;
						pageOffset = -1;
						flag = goToPrevChapter();
					} else {
						chapterId = currentChapter.getChapterID();
						pageIndex = currentChapter.pageOrder - 1;
						pageOffset = -1;
						previousChapter = currentChapter;
						boolean isContainChatpter = previousChapter.isContainPageContent(pageIndex);
						if (isContainChatpter) {
							loadPageFromPending();
						} else {
							dismissLoadingDialog();
							lastPageIndex = ReaderMode.STATE_LOADING;
							bookLoader2.requestPage(chapterId, pageIndex, pageOffset, false, false);
						}
					}
				}
				atBoundary = flag;
			}
		}
	}

	/**
	 * Promotes the staged chapter and drops nextChapter, with -2 markers and isPendingLoad set.
	 * lastPageIndex and autoScroll change even if nothing was staged.
	 */
	public final void switchToPendingChapter() {
		dismissDialogs();
		autoScroll = true;
		lastPageIndex = ReaderMode.FLIP;
		if (previousChapter != null) {
			currentChapter = previousChapter;
			if (nextChapter != null)
				nextChapter = null;
			chargeModeText = currentChapter.contentChargeMode;
			previousChapter = null;
			pageIndex = -2;
			pageOffset = -2;
			isPendingLoad = true;
		}
	}

	// 剩余空间低于阈值时交由主线程处理
	public final void checkFreeMemory() {
		boolean flag = StorageUtils.isInternalStorage();
		// The threshold is 20971520 bytes (20 MiB), or 5 MiB when storage is internal.
		long l = 20971520L;
		if (flag)
			l = 5L * 1024L * 1024L;
		if (scrollHandler != null && StorageUtils.getAvailableSize() < l)
			scrollHandler.post(new LowMemoryTask(this));
	}

	/**
	 * Saves the read record and closes only when a chapter is loaded; otherwise nothing happens.
	 */
	private void exitReader() {
		if (currentChapter != null) {
			if (activityResultHandler != null) {
				activityResultHandler.saveReadRecord(appContext, contentID);
			}
			finish();
		}
	}
}
