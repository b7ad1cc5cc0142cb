package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.widget.Toast;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfProgressUploader;
import com.obletec.bplusc.httpservice.network.NetworkState;
import com.obletec.bplusc.layout.ErrorDialogHandler;
import com.obletec.bplusc.login.LoginState;
import com.obletec.bplusc.presenter.bookmark.BookmarkModel;
import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.presenter.request.BookmarkPresenter;
import com.obletec.bplusc.presenter.request.ReadRecordPresenter;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.page.CoverPage;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.tts.TtsController;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.config.type.ButtonType;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.DialogUtil;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.ChapterStatus;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.callback.ResponseListener;
import com.obletec.utils.content.ChapterContent;
import com.obletec.utils.daoframework.BookshelfItem;
import com.obletec.utils.daoframework.RecentReadRecord;
import com.obletec.utils.database.BookInfoDao;
import com.obletec.utils.database.BookshelfDao;
import com.obletec.utils.database.LocalBookDao;
import com.obletec.utils.database.RecentReadDao;
import com.obletec.utils.database.model.BookInfo;
import com.obletec.utils.text.TextUtil;
import com.obletec.utils.user.UserInfo;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipView;
import java.util.List;

public class BookReader extends CMActivity implements ReaderHost, BookManager.ServerCallback,
		TtsController.TtsCallback {

	public static BookReader instance = null;

	ChapterContent loadedChapter;

	ChapterContent currentChapter;

	ChapterContent savedChapter;

	String pageId;

	String blockId;

	PageFlipView pageFlipView;

	ContentDisplayView contentView;

	PullAddBookMarkView bookmarkView;

	/** Area between the corner touch regions */
	Rect contentRect;

	private AddUserBookMarkRsp bookMarkRsp;

	ChapterListViewBook chapterListView;

	boolean finishing;

	Context appContext;

	ReaderPage currentPage;

	private ReaderPage nextPage;

	PageLoader pageLoader;

	int screenWidth;

	int screenHeight;

	private Toast toast;

	float flipStartX;

	private int fontSizeOption;

	ReaderDisplaySettingView displaySettingView;

	ChapterNavigator chapterNavigator;

	MoreView moreView;

	int lastPageIndex;

	float touchDownX;

	private int[] bookShelfLocation;

	private boolean fromBookshelf;

	TtsController ttsController;

	public ReaderToolsBar toolsBar;

	boolean comeFromBookMore;

	private boolean downloadFlag = false;

	public boolean autoFlip = false;

	private boolean comeFromOffline = false;

	private Dialog loadingDialog = null;

	LoadingDialog loadingDialog2 = null;

	BookFlipAnimationLayout flipLayout = null;

	protected Thread loadThread = null;

	String bookPath = null;

	private String bookSource = null;

	String contentId = null;

	String chapterId = null;

	private String fascicleId = null;

	String bookName = null;

	private String chargeMode = null;

	String bookCategory = null;

	String authorName = null;

	private String coverImagePath = null;

	/** Cached chapter following the current one */
	ChapterContent nextChapter = null;

	/** Cached chapter preceding the current one */
	ChapterContent previousChapter = null;

	/**
	 * This value is written into new shelf items through setPrePackFinished.
	 */
	String isPrePackFinished = "0";

	private final float densityScale;

	private int chapterIndex;

	String targetChapterId;

	int targetPageIndex;

	int targetOffset;

	int loadDirection;

	GestureDetector gestureDetector;

	private boolean pageRendered;

	boolean isPageFlipping;

	int readerState;

	protected String bookMarkId;

	ButtonType lastButton;

	boolean flipLayoutHidden;

	List<String> bookIds;

	boolean chaptersReady;

	private boolean coverEnabled;

	private boolean hasCoverPage;

	private boolean canSaveProgress;

	private boolean isPreset;

	boolean hintShown;

	boolean shouldRunAfterAdd;

	private int pageTurnCount;

	BookManager bookManager;

	boolean turningForward;

	boolean ttsInterrupted;

	ResponseListener bookmarkListener;

	private boolean paused;

	boolean loadingNextChapter;

	boolean loadingPreviousChapter;

	/**
	 * Reader mode
	 */
	static final class ReaderMode {
		public static final int IDLE = 1;

		public static final int LOADING = 2;

		public static final int LOADED = 3;

		public static final int CLOSED = 4;

		private static final int[] VALUES = new int[] { IDLE, LOADING, LOADED, CLOSED };

		/**
		 * prevent construction
		 */
		protected ReaderMode() {
		}

	}

	/**
	 * Stores the reading position in the recent-read list and reports it to
	 * the server when online, or offline when requested.
	 */
	private void saveRecentRead(boolean saveOffline) {
		if (canSaveProgress && currentChapter != null && currentPage != null) {
			String name = currentChapter.getChapterName();
			if (name != null) {
				name.trim();
			}
			int offset = getCurrentOffset();
			String curChapterId = currentChapter.getChapterId();
			String curChapterName = currentChapter.getChapterName();
			// Without a chapter id nothing is recorded and no result is set.
			if (curChapterId != null) {
				Bundle bundle = new Bundle();
				bundle.putString("contentID", contentId);
				bundle.putString("chapterID", curChapterId);
				bundle.putInt("position", offset);
				bundle.putInt("isResponse", 0);
				bundle.putInt("pageOrder", currentChapter.pageOrder);
				ReadRecordPresenter presenter = new ReadRecordPresenter();
				// Progress is sent to the server only when online and logged in. Otherwise it is
				// queued offline only if saveOffline is set.
				if (NetworkState.getInstance().isAvailable() && LoginState.isLoggedIn()) {
					presenter.send(bundle);
				} else if (saveOffline) {
					presenter.saveOffline(bundle);
				}
				if (RecentlyReadMoreActivity.shownCount == RecentlyReadMoreActivity.recordCount) {
					RecentlyReadMoreActivity.recordCount++;
				}
				RecentReadRecord record = new RecentReadRecord();
				String recordChapterId = currentChapter.getChapterId();
				String recordChapterName = currentChapter.getChapterName();
				String displayName = currentChapter.getChapterName();
				String syncFlag = currentChapter.getSyncFlag();
				// Logged-out readers are stored under the fixed user id "00001".
				String userId = LoginState.isLoggedIn() ? UserInfo.getUserId() : "00001";
				if (authorName != null) {
					record.setAuthorName(authorName);
				}
				if (bookPath != null) {
					record.setCoverUrl(bookPath);
				}
				if (recordChapterId != null) {
					record.setChapterId(recordChapterId);
				}
				if (recordChapterName != null) {
					record.setChapterName(TextUtil.normalize(recordChapterName));
				}
				record.setContentId(contentId);
				if (bookName != null) {
					record.setBookName(TextUtil.normalize(bookName));
				}
				record.setContentType("1");
				record.setNewFlag("0");
				record.setOffset(Long.valueOf(getCurrentOffset()));
				if (displayName != null) {
					record.setDisplayChapterName(displayName);
				}
				if (bookSource != null) {
					record.setBookSource(bookSource);
				}
				if (syncFlag != null) {
					record.setSyncFlag(syncFlag);
				} else {
					RecentReadRecord savedRecord = RecentReadDao.getInstance().find(contentId);
					if (savedRecord != null && savedRecord.getSyncFlag() != null) {
						record.setSyncFlag(savedRecord.getSyncFlag());
					}
				}
				// Books also found in the local book table are forced to sync flag "0", overriding
				// the flag chosen above. This update runs before read time and user id are set,
				// and the save below writes the full record.
				if (record.getContentId() != null && LocalBookDao.getInstance().find(record.getContentId()) != null) {
					record.setSyncFlag("0");
					RecentReadDao.getInstance().update(record);
				}
				record.setReadTime(Long.valueOf(System.currentTimeMillis()));
				record.setUserId(userId);
				RecentReadDao.getInstance().save(record);
				// The launching intent is cloned so its extras stay untouched. -1 is
				// Activity.RESULT_OK.
				Intent intent = (Intent) getIntent().clone();
				intent.putExtra("CHAPTER_ID_TAG", curChapterId);
				intent.putExtra("CHAPTER_NAME_TAG", curChapterName);
				intent.putExtra("CHAPTER_NUM_TAG", offset);
				setResult(-1, intent);
			}
		}
	}

	/**
	 * Updates the bookshelf entry of this book with the current reading
	 * position, creating the entry when it does not exist yet.
	 */
	private void updateBookshelfRecord(boolean forceSync) {
		if (currentChapter != null && currentPage != null) {
			String name = currentChapter.getChapterName();
			String trimmedName = name == null ? "" : name.trim();
			int offset = getCurrentOffset();
			String curChapterId = currentChapter.getChapterId();
			String curChapterName = currentChapter.getChapterName();
			String syncFlag = currentChapter.getSyncFlag();
			// Only online chapters with an id touch the shelf. Local chapters leave the shelf
			// entry as it is.
			if (curChapterId != null && currentChapter.isOnlineChapter()) {
				if (NetworkState.getInstance().isAvailable() && LoginState.isLoggedIn()) {
					new ShelfProgressUploader(getApplicationContext()).upload(contentId, offset, curChapterId, forceSync,
							syncFlag);
				}
				BookshelfItem item = BookshelfDao.getInstance().find(contentId);
				if (item != null) {
					// A stored user id of "77777" is replaced by the logged-in user's id. Other
					// ids are kept.
					if ("77777".equals(item.getUserId()) && LoginState.isLoggedIn()) {
						item.setUserId(UserInfo.getUserId());
					}
					item.setChapterId(curChapterId);
					// An empty chapter name never overwrites the stored one.
					if (!TextUtils.isEmpty(curChapterName)) {
						item.setChapterName(curChapterName);
						item.setDisplayChapterName(trimmedName);
					}
					item.setOffset(Long.valueOf(offset));
					item.setNewFlag("0");
					item.setDownloadFlag("0");
					item.setUploadFlag("0");
					item.setTopFlag("0");
					item.setReadTime(Long.valueOf(System.currentTimeMillis()));
					if (syncFlag != null && !syncFlag.equals("")) {
						item.setSyncFlag(syncFlag);
					}
					BookshelfDao.getInstance().update(item);
				} else {
					item = new BookshelfItem();
					item.setUserId(LoginState.isLoggedIn() ? UserInfo.getUserId() : "00001");
					if (!TextUtils.isEmpty(contentId)) {
						item.setContentId(contentId);
					}
					if (!TextUtils.isEmpty(bookName)) {
						item.setBookName(bookName);
					}
					item.setContentType("1");
					item.setChapterId(curChapterId);
					if (!TextUtils.isEmpty(curChapterName)) {
						item.setChapterName(curChapterName);
						item.setDisplayChapterName(curChapterName);
					}
					if (!TextUtils.isEmpty(bookPath)) {
						item.setCoverUrl(bookPath);
					}
					item.setOffset(Long.valueOf(offset));
					if (!TextUtils.isEmpty(authorName)) {
						item.setAuthorName(authorName);
					}
					if (!TextUtils.isEmpty(syncFlag)) {
						item.setSyncFlag(syncFlag);
					}
					item.setReadTime(Long.valueOf(System.currentTimeMillis()));
					item.setPrePackFinished(isPrePackFinished);
					item.setBookCategory(bookCategory);
					item.setUpdateStatus(currentChapter.updateStatus);
					BookshelfManager.getInstance().add(item);
				}
				// As in saveRecentRead, shelf items of books in the local book table are forced to
				// sync flag "0" after they are added or updated.
				if (item.getContentId() != null && LocalBookDao.getInstance().find(item.getContentId()) != null) {
					item.setSyncFlag("0");
					BookshelfDao.getInstance().update(item);
				}
				if (moreView != null) {
					moreView.setAddedToShelf(true);
				}
				if (bookIds != null) {
					bookIds.add(contentId);
				}
				// The flag is cleared before the callback, so onAddedToShelf runs only once per
				// request.
				if (shouldRunAfterAdd) {
					shouldRunAfterAdd = false;
					onAddedToShelf();
				}
			}
		}
	}

	final void syncShelfProgress() {
		if (canSaveProgress && currentChapter != null && currentPage != null) {
			String name = currentChapter.getChapterName();
			String trimmedName = name == null ? "" : name.trim();
			int offset = getCurrentOffset();
			String curChapterId = currentChapter.getChapterId();
			String curChapterName = currentChapter.getChapterName();
			try {
				// Progress of a local chapter is synced only when the book is in the local book
				// table.
				if (!currentChapter.isOnlineChapter()) {
					String id = contentId;
					if (!LocalBookDao.getInstance().contains(id)) {
						return;
					}
				}
				BookshelfManager.getInstance().updateProgress(1, contentId, curChapterId, curChapterName, offset,
						trimmedName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startCatalogActivity() {
		// The catalog is not reopened while the activity is finishing or the list is already
		// showing.
		if (finishing || chapterListView == null) {
			return;
		}
		if (chapterListView.isShowing()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("BOOK_NAME_TAG", bookName);
		intent.putExtra("CONTENT_TYPE_TAG", "1");
		intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
		intent.putExtra("BIG_LOGO_TAG", bookPath);
		intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
		intent.putExtra("CHARGE_MODE_TAG", chargeMode);
		intent.putExtra("CURRENT_CHAPTER_NUM_TAG", chapterIndex);
		intent.putExtra("CHAPTER_ID_TAG", chapterId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("AUTHOR_NAME_TAG", authorName);
		intent.putExtra("isonline", bookManager.isOnline());
		intent.putExtra("isFinished", hintShown);
		if (bookManager.isOnline()) {
			intent.putExtra("CHARGEMODE", chargeMode);
		}
		intent.putExtra("FASCICLE_ID_TAG", fascicleId);
		if (currentChapter != null) {
			intent.putExtra("ORDER_NUM", currentChapter.orderNum);
			int tempOffset = getCurrentOffset();
			String tempChapterId = currentChapter.getChapterId();
			String tempChaterName = currentChapter.getChapterName();
			// The temporary position extras are added only when the network is available.
			if (NetworkState.getInstance().isAvailable()) {
				intent.putExtra("tempChapterID", tempChapterId);
				intent.putExtra("tempChaterName", tempChaterName);
				intent.putExtra("tempOffset", tempOffset);
			}
			// This overrides the chapterId put above, so the catalog opens at the chapter being
			// read.
			intent.putExtra("CHAPTER_ID_TAG", tempChapterId);
		}
		chapterListView.onIntent(intent);

	}

	protected final void dismissDialogs() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.dismiss();
		}
	}

	final void hideFlipLayout() {
		// flipLayoutHidden makes this run once. The catalog is opened only after the flip
		// animation layout is gone.
		if (flipLayout != null && !flipLayoutHidden) {
			flipLayout.setAnimationFinished(true);
			// 8 == View.GONE
			flipLayout.setVisibility(8);
			flipLayoutHidden = true;
			flipLayout.setAnimationListener(new FlipAnimationListener(this));
			startCatalogActivity();
		}
	}

	/**
	 * Moves on to the chapter after the current one.
	 *
	 * @return true when there is no next chapter to open
	 */
	final boolean turnToNextChapter() {
		boolean handled = false;
		if (currentChapter != null) {
			// The counter rises on every attempt, even when the end of the book is reached.
			pageTurnCount++;
			if (currentChapter.getNextChapterId() == null) {
				// Speech is interrupted before the end-of-book handling so TTS does not keep
				// reading past the last chapter. ttsInterrupted records that this happened.
				if (ttsController != null && ttsController.isPlaying() && contentView != null) {
					contentView.interruptSpeech();
					ttsInterrupted = true;
				}
				if (currentChapter.isOnlineChapter()) {
					// An online cached chapter that is neither the last one nor flagged finished
					// ("1") may still have more chapters on the server. Those are requested
					// instead of ending the book.
					if (ChapterStatus.cache_chapter.equals(currentChapter.source) && !currentChapter.isLastChapter
							&& (currentChapter.finishFlag == null || !currentChapter.finishFlag.equalsIgnoreCase("1"))) {
						showProgressDialog();
						loadingNextChapter = true;
						requestChapter(currentChapter);
					} else {
						if (ttsController != null && ttsController.isActive()) {
							ttsController.stop();
							ttsController.close();
						}
						onReachBookEnd();
						lastButton = null;
						handled = true;
					}
				} else if (isDownloadedBook()) {
					if (ttsController != null && ttsController.isActive()) {
						ttsController.stop();
						ttsController.close();
					}
					dismissDialogs();
					if (isPreset) {
						BookInfo info = BookInfoDao.getInstance().find(contentId);
						if (info == null || !info.extraInfo.contains("isPreSetBook=1")) {
							ToastUtil.show(this, getString(com.obletec.web.R.string.preset_book_full_downloaded));
						}
					} else if (NetworkState.getInstance().isAvailable()) {
						onReachBookEnd();
					} else if (lastButton == ButtonType.NEXTBUTTON) {
						ToastUtil.show(this, getString(com.renvilia.reader.ui.R.string.bookreader_reach_last_chapter));
					} else {
						ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_reach_end));
					}
					lastButton = null;
					handled = true;
				} else if (currentChapter != null && currentChapter.isLastChapter) {
					if (ttsController != null && ttsController.isActive()) {
						ttsController.stop();
						ttsController.close();
					}
					if (NetworkState.getInstance().isAvailable()) {
						onReachBookEnd();
					} else if (lastButton == ButtonType.NEXTBUTTON) {
						ToastUtil.show(this, getString(com.renvilia.reader.ui.R.string.bookreader_reach_last_chapter));
					} else {
						ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_reach_end));
					}
					lastButton = null;
					handled = true;
				} else if (!NetworkState.getInstance().isAvailable()) {
					if (ttsController != null && ttsController.isActive()) {
						ttsController.stop();
						ttsController.close();
					}
					dismissDialogs();
					if (bookManager.hasNextFascicle()) {
						ToastUtil.show(this, getString(com.obletec.web.R.string.network_error_hint));
					} else {
						ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_fascile_reach_end));
					}
					lastButton = null;
					handled = true;
				} else {
					showProgressDialog();
					loadingNextChapter = true;
					requestChapter(currentChapter);
				}
			} else {
				if (currentChapter != null) {
					targetChapterId = currentChapter.getNextChapterId();
				}
				loadDirection = 1;
				targetPageIndex = 0;
				targetOffset = 0;
				turningForward = true;
				// A cached next chapter whose id differs from the target is stale and is dropped,
				// so it is never shown in place of the target.
				if (nextChapter != null && targetChapterId != null
						&& !targetChapterId.equalsIgnoreCase(nextChapter.getChapterId())) {
					nextChapter = null;
				}
				if (nextChapter != null && nextChapter.getPage(targetPageIndex) != null) {
					// With a recheck due during online reading, a cached chapter of charge type
					// "2" is not shown from cache. It is reloaded from the server instead.
					if (shouldRecheckChapter() && isOnlineReading() && "2".equals(nextChapter.chargeType)) {
						showProgressDialog();
						nextChapter = null;
						if (ttsController != null) {
							ttsController.reset();
						}
						readerState = ReaderMode.LOADING;
						// nextChapter was cleared just above, so noCache is always true on this
						// path.
						boolean noCache = nextChapter == null;
						// The last argument is true for forward turns, while turnToPreviousChapter
						// passes false.
						bookManager.loadChapter(targetChapterId, targetPageIndex, targetOffset, noCache, true);
					} else {
						loadedChapter = nextChapter;
						nextChapter = null;
						showLoadedChapter();
					}
				} else {
					showProgressDialog();
					readerState = ReaderMode.LOADING;
					boolean noCache = nextChapter == null;
					bookManager.loadChapter(targetChapterId, targetPageIndex, targetOffset, noCache, true);
				}
			}
		}
		return handled;
	}

	/**
	 * Moves back to the chapter before the current one, or to the cover page
	 * when there is none.
	 *
	 * @return true when the head of the book has been reached
	 */
	final boolean turnToPreviousChapter() {
		boolean fromFirstPage = true;
		boolean handled = false;
		// The previous chapter id is unknown, but the chapter says a previous one exists and it is
		// not the first chapter. The neighbours must be requested before the turn can happen.
		if (currentChapter != null && currentChapter.getPreviousChapterId() == null && currentChapter.hasPrevious
				&& !currentChapter.isFirstChapter) {
			showProgressDialog();
			loadingPreviousChapter = true;
			requestChapter(currentChapter);
		} else if (currentChapter != null && currentChapter.getPreviousChapterId() != null) {
			showProgressDialog();
			turningForward = false;
			pageTurnCount++;
			targetChapterId = currentChapter.getPreviousChapterId();
			if (previousChapter != null && targetChapterId != null
					&& targetChapterId.equals(previousChapter.getChapterId())) {
				// Only the sentinels -1 (last page) and 0 (first page) change the load direction.
				// Any other target page index is passed through unchanged.
				if (targetPageIndex == -1) {
					// A target page of -1 means opening the previous chapter at its last page. A
					// chapter of 12 pages opens at index 11, loading backward (direction 2) with
					// offset -1.
					targetPageIndex = previousChapter.getPageCount() - 1;
					targetOffset = -1;
					loadDirection = 2;
					fromFirstPage = false;
				} else if (targetPageIndex == 0) {
					loadDirection = 1;
				}
				if (previousChapter.hasPage(targetPageIndex)) {
					loadedChapter = previousChapter;
					previousChapter = null;
					showLoadedChapter();
				} else {
					readerState = ReaderMode.LOADING;
					bookManager.loadChapter(targetChapterId, targetPageIndex, targetOffset, fromFirstPage, false);
				}
			} else {
				if (targetPageIndex == -1) {
					targetPageIndex = -1;
					targetOffset = -1;
					loadDirection = 2;
					fromFirstPage = false;
				} else if (targetPageIndex == 0) {
					targetPageIndex = 0;
					targetOffset = 0;
					loadDirection = 1;
				}
				showProgressDialog();
				readerState = ReaderMode.LOADING;
				bookManager.loadChapter(targetChapterId, targetPageIndex, targetOffset, fromFirstPage, false);
			}
		} else {
			CoverPage coverPage;
			// The cover is offered only when it is enabled, exists and is not already showing. A
			// null from the provider clears hasCoverPage, so later turns skip straight to the
			// head-of-book toast.
			if (coverEnabled && currentPage != null && hasCoverPage && !currentPage.isCoverPage()
					&& CoverPageProvider.getInstance() != null) {
				coverPage = CoverPageProvider.getInstance().createCoverPage(getCoverSource(),
						currentChapter.getNextChapterId());
				if (coverPage == null) {
					hasCoverPage = false;
				}
			} else {
				coverPage = null;
			}
			if (coverPage != null) {
				dismissDialogs();
				currentPage = coverPage;
				targetChapterId = null;
				// The cached pages and bitmaps belong to the chapter and are cleared because the
				// cover page replaces them.
				if (pageLoader != null) {
					pageLoader.clear();
				}
				if (pageFlipView != null) {
					PageFlipView.clearCache();
				}
				if (PageBitmapCache.getInstance() != null) {
					PageBitmapCache.getInstance().clear();
				}
				if (chapterListView != null) {
					chapterListView.setCurrentChapter(currentChapter.getChapterId(), currentChapter.orderNum);
				}
				renderCurrentPage();
			} else {
				dismissDialogs();
				if (bookManager != null && bookManager.isFascicleBook() && currentChapter != null
						&& !currentChapter.isOnlineChapter()) {
					ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_fascicle_reach_head));
				} else {
					ToastUtil.show(this, getString(com.obletec.web.R.string.bookreader_reach_head));
				}
				lastButton = null;
				handled = true;
			}
		}
		return handled;
	}

	final int getCurrentOffset() {
		// Returns 0 when there is no page or the page has no position.
		return currentPage != null && currentPage.getPosition() != null ? currentPage.getPosition().getOffset() : 0;
	}

	/**
	 * Lays out the four corner touch regions of the page flip view; the
	 * content rect is the area between them.
	 */
	final void layoutTouchRegions() {
		// The left regions span a third of the width (0.167 × 2) and the right ones start at
		// 0.666, so each side gets about a third. On a 1080×1920 screen, prevA is (0,0,360,320),
		// nextA starts at x=719, and nextB starts at y=1599.
		Rect prevA = new Rect(0, 0, (int) (screenWidth * 0.167f * 2.0f), (int) (screenHeight * 0.167f));
		Rect backB = new Rect(0, (int) (screenHeight * 0.833f), (int) (screenWidth * 0.167f * 2.0f),
				screenHeight);
		Rect nextA = new Rect((int) (screenWidth * 0.666f), 0, screenWidth,
				(int) (screenHeight * 0.167f));
		Rect nextB = new Rect((int) (screenWidth * 0.666f),
				(int) (screenHeight * 0.833f), screenWidth, screenHeight);

		if (pageFlipView != null) {
			pageFlipView.setScreenSize(screenWidth, screenHeight);
			pageFlipView.setTouchRegions(prevA, backB, nextA, nextB);
		}
		// The content rect is the middle band between the corner regions. On 1080×1920 this gives
		// (360,320,719,1599), and it depends on the float-to-int truncation above.
		contentRect = new Rect(prevA.right, prevA.bottom, nextA.left, nextB.top);

		if (toolsBar != null) {
			toolsBar.setScreenSize(screenWidth, screenHeight);
		}
	}

	public static BookReader getInstance() {
		return instance;
	}

	public final void showProgressDialog() {
		// The dialog is shown only if it is not already showing and canShowDialog allows it.
		if (loadingDialog2 != null && !loadingDialog2.isShowing() && canShowDialog()) {
			loadingDialog2.show();
		}

	}

	public final void resetPageFlip() {
		// Both the flip view and the content view are reset so their flipping states agree.
		isPageFlipping = false;
		if (pageFlipView != null) {
			pageFlipView.setFlipping(false);
		}
		if (contentView != null) {
			contentView.setFlipping(isPageFlipping);
		}
	}

	private void exitToBookShelf() {

		if (null != LocalMainActivity.getInstance()) {
			LocalMainActivity.getInstance().hideSideMenu();
		}
		finish();

		// The return animation to the shelf needs the stored shelf location and a live
		// LocalMainActivity.
		if (fromBookshelf && null != bookShelfLocation) {
			if (null != LocalMainActivity.getInstance()) {
				onPause();
				paused = true;
				Intent i = new Intent();
				i.putExtra("book_open_anim", true);
				i.putExtra("open_book_animation", false);
				i.putExtra("bookshelf_item_location", bookShelfLocation);
				i.putExtra("image_path", coverImagePath);
				i.putExtra("need_update_shelf_item", chaptersReady);
				i.putExtra("CONTENT_ID_TAG", contentId);
				LocalMainActivity.getInstance().startActivity(i);
			}
			finish();
		}
	}

	public final void onServerResponse(String code, int operation, Object info) {
		switch (operation) {
		// add bookmark result
		case 4: {
			BookmarkModel.Callback cb = (BookmarkModel.Callback) info;
			switch (TextUtil.parseInt(code)) {
			// -1 and 7071 show the error dialog with a retry, unless one is already showing.
			case -1:
			case 7071:
				dismissDialogs();
				if (!ErrorDialogHandler.isShowing(this)) {
					new ErrorDialogHandler(this).show(code, new RetryCallback(this));
				}
				break;
			case 0:
				dismissDialogs();
				ToastUtil.show(this, getString(com.obletec.web.R.string.abstract_addbookmark_from_bs_successed));
				break;
			// 3109 only closes the loading dialogs, with no message.
			case 3109:
				dismissDialogs();
				break;
			// 3124 stores the bookmark id from the response and sends it on through
			// BookmarkPresenter.
			case 3124: {
				if (cb != null) {
					bookMarkId = bookMarkRsp.getBookMarkId();
					cb.onResult();
				}
				BookmarkPresenter presenter = new BookmarkPresenter(bookmarkListener);
				Bundle b = new Bundle();
				b.putString("bookmarkId", bookMarkId);
				presenter.send(b);
				break;
			}
			// 3125 asks the user to confirm overwriting the existing bookmark.
			case 3125: {
				dismissDialogs();
				DialogUtil.showConfirm(appContext, null, appContext.getResources()
						.getString(com.obletec.web.R.string.abstract_addbookmark_overwrite), appContext
						.getResources().getString(com.obletec.web.R.string.button_confirm),
						new OverwriteListener(this), null);
				break;
			}
			default:
				dismissDialogs();
				ToastUtil.show(this, ErrorMessages.getMessage(code));
				break;
			}
			break;
		}

		case 5:
			break;

		// delete bookmark result
		case 38:
			dismissDialogs();
			switch (TextUtil.parseInt(code)) {
			case 0:
				ToastUtil.show(this, getString(com.obletec.web.R.string.delete_bookmark_sucess));
				break;
			default:
				ToastUtil.show(this, ErrorMessages.getMessage(code));
				break;
			}
			break;

		default:
			// For other operations, only code 7071 raises an error dialog, and only if none is
			// showing.
			if ("7071".equalsIgnoreCase(code) && !ErrorDialogHandler.isShowing(this)) {
				new ErrorDialogHandler(this).show(code, new ReaderErrorCallback(this));
			}
			break;
		}

	}

}
