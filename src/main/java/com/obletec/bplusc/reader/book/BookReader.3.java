package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.obletec.book.readduration.ReadDurationTracker;
import com.obletec.bplusc.app.AppState;
import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.note.BookNote;
import com.obletec.bplusc.presenter.image.ImageDownloadPresenter;
import com.obletec.bplusc.presenter.reading.ReadingTimeRequest;
import com.obletec.bplusc.reader.ChapterContainer;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.annotation.AnnotationManager;
import com.obletec.bplusc.reader.annotation.AnnotationManagerFactory;
import com.obletec.bplusc.reader.book.data.BookInfo;
import com.obletec.bplusc.reader.book.data.ContentSyncer;
import com.obletec.bplusc.reader.book.picshare.ShareDialog;
import com.obletec.bplusc.reader.cache.ChapterCacheManager;
import com.obletec.bplusc.reader.cache.ChapterCacheTask;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.tts.TtsController;
import com.obletec.bplusc.reader.tts.TtsUtils;
import com.obletec.bplusc.web.SpecialWebPage;
import com.obletec.config.button.ButtonType;
import com.obletec.config.theme.ThemeType;
import com.obletec.listenbook.ListenBookManager;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.util.PermissionUtils;
import com.obletec.utils.FileUtils;
import com.obletec.utils.Protocol;
import com.obletec.utils.daoframework.BookRecord;
import com.obletec.utils.db.BookStore;
import com.obletec.utils.db.ShelfStore;
import com.obletec.utils.db.entity.DownloadContent;
import com.obletec.utils.image.ImageCache;
import com.obletec.utils.image.ImageCacheListener;
import com.obletec.utils.model.ChapterEntry;
import com.obletec.utils.model.PageResponse;
import com.obletec.utils.settings.ReaderSettings;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageFlipView;
import java.util.List;

/**
 * 图书阅读器的主框架类 ,用于整合其他各个阅读界面，处理各类消息，控制各类功能，读取配置等
 * 
 */
public class BookReader extends CMActivity implements ReaderHost, BookManager.Listener,
    TtsController.Listener
{

	public static BookReader instance = null;

	PageResponse previousChapter;

	PageResponse currentChapter;

	PageResponse cachedChapter;

	String pageId;

	String blockId;

	DisplayMetrics displayMetrics;

	/**
	 * 分页控件
	 */
	PageFlipView pageFlipView;

	/**
	 * 内容显示计算控件
	 */
	ContentDisplayView contentView;

	PullAddBookMarkView bookmarkView;

	private String statusMessage;

	int screenWidth;

	int screenHeight;

	/**
	 * 整体容器控件
	 */
	ChapterContainer chapterContainer;

	/**
	 * 内容显示控件
	 */
	ChapterListViewBook chapterListView;

	boolean finishing;

	Context appContext;

	private DownloadContent downloadContent;

	private String cachedChapterId;

	ReaderPage currentPage;

	PageController pageController;

	int lastAction;

	float touchDownX;

	float touchDownY;

	boolean touchMoved;

	private int currentAction;

	/**
	 * 字体调整控件
	 */
	ReaderDisplaySettingView displaySettingView;

	/**
	 * 进度调整控件
	 */
	ReaderProgressView progressView;

	ReaderLightSettingView lightSettingView;

	/**
	 * 更多功能控件
	 */
	MoreView moreView;

	int fontSizeLevel;

	BookInfo bookInfo;

	ChapterTracker chapterTracker;

	ReaderOverlay overlay;

	ShareDialog shareDialog;

	int chapterTotal;

	/**
	 * 目录显示条目
	 */
	List<ChapterEntry> catalogItems;

	ContentSyncer contentSyncer;

	private long autoFlipInterval;

	private long localReadingDuration;

	private long lastActiveTime;

	private long resumeTime;

	private ReaderTipDialog tipDialog;

	boolean nightMode;

	private boolean pageTurnMarked;

	private int[] bookshelfLocation;

	private boolean fromBookshelf;

	TtsController ttsController;

	boolean pendingReload;

	BookReader.ReadStatRecorder readingRecord;

	ChapterCacheTask chapterCacheTask;

	AnnotationManager annotationManager;

	/**
	 * 工具栏
	 */
	public ReaderToolsBar toolsBar;

	boolean needPermissionGuide;

	boolean pendingFlip;

	private boolean imageDownloading;

	private boolean downloadFlag = false;

	public boolean active = false;

	private boolean comeFromOffline = false;

	boolean flipAnimation = false;

	private Dialog dialog = null;

	protected Thread loadThread = null;

	String bigLogoUrl = null;

	private String smallLogoUrl = null;

	String contentId = null;

	String chapterId = null;

	private String fascicleId = null;

	String bookName = null;

	private String chargeMode = null;

	String chapterName = null;

	String authorName = null;

	private String coverImagePath = null;

	PageResponse cachedChapter2 = null;

	PageResponse cacheChapter = null;

	PageResponse backupChapter = null;

	private String catalogId = null;

	private final float baseSpacing;

	String toDisplayChapterId;

	int targetPageIndex;

	int characterOffset;

	int pageNumber;

	private boolean dataLoaded;

	int readerState;

	private boolean wasDisplayed;

	ButtonType activeButton;

	ButtonType lastActiveButton;

	List<String> shelfContentIds;

	private String fontName;

	boolean chapterDisplayed;

	private boolean pageShown;

	private Boolean fromDetailForTrack;

	private Boolean ttsRequested;

	private Boolean fromBookshelfForTrack;

	private Boolean fromDownloadNotice;

	boolean forceReload;

	boolean loadingNext;

	private boolean isPreset;

	boolean loadingPrevious;

	boolean freshStart;

	private boolean wasFinishing;

	boolean intentUpdated;

	boolean pendingSync;

	boolean fromChapterOrBookmarkList;

	boolean syncChecked;

	private int pageTurnCount; // 翻页次数

	BookManager bookManager;

	private boolean bookInfoLoaded;

	boolean chapterRequested;

	private boolean ttsStarted;

	boolean reloadAllowed;

	// 图片下载消息回调
	private ImageCacheListener lifecycleListener;

	CacheManager cacheManager;

	private boolean readerInitialized;

	boolean viewsCreated;

	boolean contentReady;

	private boolean isFromTestMeb;

	private String testMebFilePath;

	PageResponse pendingChapter;

	Handler imageHandler;

	private BroadcastReceiver connectivityReceiver;

	private BroadcastReceiver authReceiver;

	Handler uiHandler;

	private boolean paused;

	boolean nextChapterReady;

	boolean prevChapterReady;

	private ContentSyncer.Listener syncListener;

	private BookManager.Callback bookManagerCallback;

	ReadDurationTracker readDurationTracker;

	ChapterCacheTask.Listener chapterCacheListener;

	AnnotationManager.Listener annotationListener;

	private BookNote bookNote;

	/**
	 * Reader state values held in readerState. A new book resets the state to IDLE.
	 * finishChapterLoading moves LOADING to LOADED when a chapter is available, and to CLOSED when
	 * it closes the activity.
	 */
	static final class ReaderMode
	{
		/** 无内容 不允许显示任何控件 */
		public static final int IDLE = 1;

		/** 请求章节内容 */
		public static final int LOADING = 2;

		/** 有内容,允许显示翻页等控件,不一定准备好 */
		public static final int LOADED = 3;

		/** 关闭,等待销毁 */
		public static final int CLOSED = 4;

		private static final int[] VALUES =
		{
		    IDLE, LOADING, LOADED, CLOSED
		};

	}

	/**
	 * Brings the reader views and per-book helpers in line with the current book and chapter. The
	 * chapter cache task and annotation manager are created lazily, only when a contentId is known
	 * and none exists yet. getIntentData replaces both when the book changes.
	 */
	final void refreshReaderState()
	{
		if (chapterListView != null && !chapterListView.isLoaded())
		{
			loadCatalog();
		}
		if (contentId != null && chapterCacheTask == null)
		{
			chapterCacheTask = ChapterCacheManager.getInstance().getTask(contentId);
			chapterCacheTask.setListener(chapterCacheListener);
			chapterCacheTask.setEnabled(true);
		}
		if (contentId != null && annotationManager == null)
		{
			annotationManager = AnnotationManagerFactory.getInstance().getManager(contentId);
			annotationManager.setListener(annotationListener);
			annotationManager.setEnabled(true);
		}
		refreshNotes();
		if (chapterListView != null && chapterListView.needsRefresh())
		{
			chapterListView.refresh();
		}
		refreshViews();
		// This block runs only while the tools panel is open on the progress button. It refreshes
		// the progress view and settles the pending button selection.
		if (progressView != null && toolsBar != null && toolsBar.isPanelOpen()
		    && toolsBar.getActiveButton() == ButtonType.PROGRESSBUTTON)
		{
			progressView.update(currentPage, currentChapter, true, false);
			if (toolsBar != null && progressView.isChapterEdge())
			{
				toolsBar.refreshProgressButtons();
			}
			if (activeButton != null)
			{
				// A progress selection keeps activeButton and only drops the preview. Catalog,
				// light and font selections are also cleared to null. lastActiveButton then
				// records whichever value remains.
				switch (activeButton)
				{
					case PROGRESSBUTTON:
						ReaderProgressView.clearPreview();
						break;
					case CATALOGBUTTON:
					case LIGHTBUTTON:
					case FONTBUTTON:
						activeButton = null;
						ReaderProgressView.clearPreview();
						break;
					default:
						break;
				}
			}
			lastActiveButton = activeButton;
		}
		if (chapterListView != null && currentChapter != null)
		{
			chapterListView.setCurrentChapter(currentChapter.getChapterId(), currentChapter.chapterIndex);
		}
		if (moreView != null && currentChapter != null && "10".equals(currentChapter.getStatus()))
		{
			moreView.setButtonVisibility(ButtonType.REWARD, 8);
			moreView.setButtonVisibility(ButtonType.TICKETBUTTON, 8);
		}
		// syncChecked is reset to false only when a different contentId arrives. While it stays
		// false, each call may start a sync. The isSyncing check keeps a second sync from starting
		// while one is running.
		if (!syncChecked && currentChapter != null && currentChapter.isSyncable() && contentSyncer != null
		    && !contentSyncer.isSyncing())
		{
			contentSyncer.sync(contentId);
		}
	}

	/**
	 * A notification intent only finishes a pending chapter load and does not replace the current
	 * intent. Any other intent must go through setIntent first, because getIntentData reads
	 * getIntent().
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (bookManager != null && bookManager.isRunning())
		{
			bookManager.resume();
		}
		if (intent.getBooleanExtra("FromNotice", false))
		{
			if (readerState == ReaderMode.LOADING)
			{
				finishChapterLoading();
			}
		}
		else
		{
			setIntent(intent);
			if (tipDialog != null)
			{
				tipDialog.reset();
			}
			// False means the same book and chapter were requested again, so nothing is reloaded
			// or re-laid out.
			if (getIntentData())
			{
				if (LoginManager.isLoginReady())
				{
					reloadContent();
				}
				else
				{
					LoginHelper.login(new ReaderLoginCallback(this));
				}
				if (chapterContainer != null)
				{
					chapterContainer.resetLayout();
				}
				if (bookmarkView != null)
				{
					bookmarkView.requestLayout();
				}
			}
		}
	}

	/**
	 * Reads the current intent into the reader fields. Returns false only when the book, fascicle
	 * and chapter are all unchanged and forceReload is not set; otherwise it returns true. The old
	 * ids are captured before the fields are overwritten. The old chapter is the loaded chapter if
	 * there is one, otherwise the pending target.
	 */
	private boolean getIntentData()
	{
		boolean unchanged = false;
		if (toolsBar != null && toolsBar.isShown())
		{
			toolsBar.hide();
		}
		String oldContentId = contentId;
		String oldFascicleId = this.fascicleId;
		String oldChapterId;
		if (currentChapter == null)
		{
			oldChapterId = toDisplayChapterId;
		}
		else
		{
			oldChapterId = currentChapter.getChapterId();
		}
		Intent intent = getIntent();
		isFromTestMeb = intent.getBooleanExtra("mIsFromTestMeb", false);
		testMebFilePath = intent.getStringExtra("mTestMebFilePath");
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		this.fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
		fromDetailForTrack = intent.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false);
		ttsRequested = intent.getBooleanExtra("TTS", false);
		fromBookshelfForTrack = intent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);
		fromDownloadNotice = intent.getBooleanExtra("COME_FROM_DOWNLOADCOMPLETEDNOTICE", false);
		toDisplayChapterId = chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		characterOffset = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
		authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
		fromChapterOrBookmarkList = intent.getBooleanExtra("isFromChaterList", false)
		    || intent.getBooleanExtra("isFromBookMarkList", false);
		// An offset of 0 from a download-complete notice means the saved offset is used instead.
		// Negative offsets are then clamped, so -5 becomes 0.
		if (characterOffset == 0 && fromDownloadNotice)
		{
			characterOffset = getSavedCharacterOffset();
		}
		characterOffset = characterOffset < 0 ? 0 : characterOffset;
		boolean isNewBook;
		// An old fascicle of null counts as a match. For example, old null with new "f2" still
		// takes the same-book path.
		if (oldContentId != null && oldContentId.equals(contentId)
		    && (oldFascicleId == null || oldFascicleId.equals(this.fascicleId)))
		{
			if ((toDisplayChapterId == null || !toDisplayChapterId.equals(oldChapterId)) && chapterTracker != null)
			{
				chapterTracker.reset();
			}
			if (forceReload)
			{
				forceReload = false;
				isNewBook = false;
			}
			else
			{
				// 同一本书同一章节，无需重新加载
				if (toDisplayChapterId != null && toDisplayChapterId.equals(oldChapterId)
				    || toDisplayChapterId == null && oldChapterId == null)
				{
					return unchanged;
				}
				isNewBook = false;
			}
		}
		else
		{
			// This branch handles a different book or fascicle. All chapter state from the
			// previous book is dropped, and the state returns to IDLE.
			chapterName = null;
			bookInfoLoaded = false;
			bookInfo = null;
			bookName = intent.getStringExtra("BOOKNAME_TAG");
			bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
			// Only the fields the intent left null are filled from the stored book record.
			if (bookName == null || bigLogoUrl == null || authorName == null)
			{
				BookRecord record = BookStore.getInstance().find(contentId);
				if (record != null)
				{
					if (bookName == null)
					{
						bookName = record.getBookName();
					}
					if (bigLogoUrl == null)
					{
						bigLogoUrl = record.getBigLogo();
					}
					if (authorName == null)
					{
						authorName = record.getAuthorName();
					}
				}
			}
			smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");
			isPreset = intent.getBooleanExtra("IS_PRESET", false);
			fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
			bookshelfLocation = intent.getIntArrayExtra("bookshelf_item_location");
			readerState = ReaderMode.IDLE;
			previousChapter = null;
			currentChapter = null;
			cachedChapter = null;
			cacheChapter = null;
			pendingChapter = null;
			if (bigLogoUrl != null && bigLogoUrl.startsWith("http://"))
			{
				String fileName = ImageCache.getFileName(bigLogoUrl);
				if (fileName != null)
				{
					String localPath = ImageCache.getCacheDir() + fileName;
					// 本地没有封面图时下载
					if (!FileUtils.exists(localPath) && NetworkState.getInstance().isConnected())
					{
						imageDownloading = true;
						Object[] params = {bigLogoUrl};
						Bundle bundle = new Bundle();
						ImageDownloadPresenter presenter = new ImageDownloadPresenter(imageHandler,
						    Protocol.RequestType.DOWNLOAD_IMAGE_HTTP);
						bundle.putString("url", (String) params[0]);
						presenter.request(bundle);
					}
					else if (FileUtils.exists(localPath))
					{
						TtsUtils.setCoverPath(bigLogoUrl);
					}
					coverImagePath = localPath;
				}
			}
			else if (downloadContent != null && downloadContent.source != null
			    && downloadContent.source.contains("pre"))
			{
				String presetPath = getPresetCoverPath();
				coverImagePath = presetPath;
				if (FileUtils.exists(presetPath))
				{
					TtsUtils.setCoverPath(presetPath);
				}
			}
			else
			{
				coverImagePath = bigLogoUrl;
			}
			// cachedChapterId is cleared whenever the fascicle or the content changes.
			if (oldFascicleId != null && !oldFascicleId.equals(this.fascicleId)
			    || oldContentId != null && !oldContentId.equals(contentId))
			{
				cachedChapterId = null;
			}
			// Only a different contentId rebuilds the chapter list and catalog. A fascicle change
			// within the same book keeps them.
			if (oldContentId != null && !oldContentId.equals(contentId))
			{
				syncChecked = false;
				bookNote = null;
				if (chapterTracker != null)
				{
					chapterTracker.reset();
				}
				if (chapterListView != null)
				{
					// The old list view is removed and released before its replacement is made.
					// The new view is added at index 0 so it stays below the container's other
					// children. The tools bar is given the new reference.
					chapterContainer.removeView(chapterListView);
					chapterListView.release();
					chapterListView = new ChapterListViewBook(this);
					toolsBar.setChapterListView(chapterListView);
					chapterContainer.addView(chapterListView, 0);
					int themeIndex = ReaderSettings.getThemeIndex();
					if (!ReaderSettings.isNightMode())
					{
						chapterListView.setThemeIndex(themeIndex);
					}
					else
					{
						chapterListView.setThemeIndex(5);
					}
					chapterListView.setNightMode(ReaderSettings.isNightMode());
				}
				if (catalogItems != null)
				{
					catalogItems = null;
					chapterTotal = 0;
				}
				if (progressView != null)
				{
					progressView.setCatalog((List) null);
				}
				// These replace the previous book's cache task and annotation manager.
				// refreshReaderState only creates them when they are null.
				if (contentId != null)
				{
					chapterCacheTask = ChapterCacheManager.getInstance().getTask(contentId);
					chapterCacheTask.setListener(chapterCacheListener);
					chapterCacheTask.setEnabled(true);
					annotationManager = AnnotationManagerFactory.getInstance().getManager(contentId);
					annotationManager.setListener(annotationListener);
					annotationManager.setEnabled(true);
				}
			}
			forceReload = false;
			chapterDisplayed = false;
			isNewBook = true;
		}
		intentUpdated = true;
		pageShown = false;
		catalogId = intent.getStringExtra("CATALOG_ID_FLAG");
		chargeMode = intent.getStringExtra("CHARGEMODE");
		downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		freshStart = true;
		if (intent.getBooleanExtra("recover_reader", false))
		{
			freshStart = false;
		}
		flipAnimation = intent.getBooleanExtra("FLIP_ANIMATION", false);
		// Missing or empty page and block ids become "-99" and "-1". bookManager.open therefore
		// never receives null or empty values for them.
		if (pageId == null || pageId.equals(""))
		{
			pageId = "-99";
		}
		if (blockId == null || blockId.equals(""))
		{
			blockId = "-1";
		}
		if (ttsController != null && bookManager != null)
		{
			ttsController.setBookInfo(contentId, bookName, bigLogoUrl, bookManager.getBookType());
		}
		targetPageIndex = -2;
		pageNumber = 1;
		// A new ContentSyncer is created on every call that returns true, including same-book
		// chapter changes.
		contentSyncer = new ContentSyncer(appContext, syncListener);
		// BookManager is rebuilt only for a new book, and the old one is released first. A chapter
		// change within the same book keeps the existing manager.
		if (isNewBook)
		{
			if (bookManager != null)
			{
				bookManager.release();
			}
			bookManager = new BookManager(this, bookManagerCallback);
			bookManager.setListener(this);
			bookManager.open(bookName, contentId, toDisplayChapterId, this.fascicleId, characterOffset, pageId,
			    blockId, bigLogoUrl);
		}
		chapterRequested = false;
		new StringBuilder("BookReader.getIntentData() entered: mContentID=").append(contentId)
		    .append(", mToDisplayChapterID=").append(toDisplayChapterId).append(", mCharacterOffset=")
		    .append(characterOffset);
		return true;
	}

	/**
	 * The loading indicator is always hidden, but state changes only while LOADING. With no
	 * current chapter, cachedChapter is promoted and the target id is cleared. If there is no
	 * cached chapter either, the activity closes.
	 */
	final void finishChapterLoading()
	{
		hideLoading();
		nextChapterReady = false;
		prevChapterReady = false;
		if (readerState == ReaderMode.LOADING)
		{
			chapterRequested = false;
			if (currentChapter == null)
			{
				if (cachedChapter != null)
				{
					readerState = ReaderMode.LOADED;
					currentChapter = cachedChapter;
					cachedChapter = null;
					toDisplayChapterId = null;
				}
				else
				{
					readerState = ReaderMode.CLOSED;
					finish();
				}
			}
			else
			{
				readerState = ReaderMode.LOADED;
			}
			if (loadingNext)
			{
				loadingNext = false;
			}
			if (loadingPrevious)
			{
				loadingPrevious = false;
			}
			if (pageController != null)
			{
				pageController.reset();
			}
			if (bookManager != null)
			{
				bookManager.setChapterId(toDisplayChapterId);
			}
			if (progressView != null && progressView.isShown())
			{
				progressView.update(currentPage, currentChapter, true, false);
				if (toolsBar != null && progressView.isChapterEdge())
				{
					toolsBar.refreshProgressButtons();
				}
				lastActiveButton = null;
				activeButton = null;
				ReaderProgressView.clearPreview();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		updateReaderBirght();
		// The saved pid is cleared only when it names this process.
		if (ReaderSettings.getSavedPid() != -99 && ReaderSettings.getSavedPid() == android.os.Process.myPid())
		{
			ReaderSettings.clearSavedPid();
		}
		// Without permissions, initReader is skipped. The guide appears only when
		// needPermissionGuide is set.
		if (!PermissionUtils.hasPermissions(this))
		{
			if (needPermissionGuide)
			{
				showPermissionGuide();
			}
		}
		else if (!readerInitialized)
		{
			initReader();
		}
		// A pending reload is applied here only below API 23. It prefers the intent's content id
		// over the field.
		if (pendingReload && reloadAllowed && Build.VERSION.SDK_INT < 23)
		{
			Intent intent = getIntent();
			loadContent(intent == null ? contentId : intent.getStringExtra("CONTENT_ID_TAG"));
			pendingReload = false;
		}
		if (contentView != null)
		{
			contentView.restoreContent();
		}
		updateReaderBirght();
		// This is the start of the next reading interval. onPause adds the time from here to the
		// pause into localReadingDuration.
		lastActiveTime = System.currentTimeMillis();
		checkReaderStatus();
		// Theme, font and night-mode settings are re-read only after the views and content exist.
		if (viewsCreated && contentReady)
		{
			ReaderStyleManager.getInstance().applyTheme(ThemeType.DEFAULT);
			if (displaySettingView != null)
			{
				ReaderStyleManager.getInstance();
				ReaderDisplaySettingView.refreshTheme();
			}
			ReaderToolsBar.refreshTheme();
			ReaderSettings.reload();
			ReaderToolsBar.refreshLayout();
			if (displaySettingView != null)
			{
				refreshDisplaySetting();
			}
			if (displaySettingView != null)
			{
				String currentFont = this.fontName;
				if (currentFont == null || !ReaderStyleManager.getInstance().hasFont(currentFont))
				{
					ReaderDisplaySettingView.refreshFonts();
				}
			}
			if (chapterContainer != null)
			{
				chapterContainer.refreshTheme();
			}
			if (lightSettingView != null)
			{
				lightSettingView.refreshTheme();
			}
			String savedFont = ReaderSettings.getFontName();
			int savedFontSizeLevel = ReaderSettings.getFontSizeLevel();
			// The font comparison ignores case, and savedFont must not be null.
			boolean fontChanged = !savedFont.equalsIgnoreCase(this.fontName);
			boolean fontSizeChanged = fontSizeLevel != savedFontSizeLevel;
			boolean savedNightMode = ReaderSettings.isNightMode();
			boolean nightModeChanged = savedNightMode != nightMode;
			if (nightModeChanged)
			{
				nightMode = savedNightMode;
				applyNightMode(nightMode);
			}
			if (fontSizeChanged)
			{
				applyFontSizeLevel(savedFontSizeLevel);
				contentView.setFontSize(contentView.fontSize);
				chapterListView.setFontSize(contentView.fontSize);
			}
			if (fontChanged)
			{
				this.fontName = savedFont;
				if (contentView != null)
				{
					contentView.setFontName(savedFont);
				}
				if (pageController != null)
				{
					pageController.onFontChanged();
				}
			}
			// 设置变化后重新排版或重绘当前页
			if (fontChanged && chapterDisplayed)
			{
				relayoutChapter();
			}
			else if (nightModeChanged && chapterDisplayed)
			{
				redrawChapter();
			}
			else if (fontSizeChanged && chapterDisplayed && PageBitmapManager.getInstance() != null)
			{
				contentView.setPageBitmap(
				    PageBitmapManager.getInstance().getBitmap(PageBitmapManager.BitmapType.CURRENT));
				refreshPage(true);
			}
			if (ttsController != null)
			{
				ttsController.refresh();
			}
			if (pendingSync)
			{
				pendingSync = false;
				if (contentSyncer != null)
				{
					contentSyncer.sync(contentId);
				}
			}
			if (bookmarkView != null)
			{
				bookmarkView.requestLayout();
			}
			if (toolsBar != null && toolsBar.statusBar != null)
			{
				toolsBar.statusBar.refresh();
			}
			if (overlay != null)
			{
				ReaderOverlay.refresh();
			}
			if (bookManager != null && bookManager.isPending())
			{
				bookManager.resume();
			}
			if (progressView != null && currentPage != null && readerState != ReaderMode.LOADING)
			{
				progressView.update(currentPage, currentChapter, true, false);
			}
			// 非听书状态下重新开始计时
			if (!isTtsPlaying() && this.readingRecord != null)
			{
				BookReader.ReadStatRecorder record = this.readingRecord;
				if (!TextUtils.isEmpty(record.contentId) && !TextUtils.isEmpty(record.chapterId)
				    && record.startTime != 0L)
				{
					record.startTime = System.currentTimeMillis();
				}
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		updateReaderBirght();
		// Everything below runs only while paused is false.
		if (!paused)
		{
			// 把最后一次阅读的章节阅读记录保存
			saveReadRecord(true);
			reportReadProgress();
			if (pageFlipView != null)
			{
				PageFlipView.stopAnimation();
			}
			// The shelf record is saved only for a book on the shelf, after a page has been
			// displayed, and when no page-turn mark is set.
			if (((contentId != null && ShelfStore.getInstance().contains(contentId))
			    || (shelfContentIds != null && contentId != null && shelfContentIds.contains(contentId)))
			    && wasDisplayed && !pageTurnMarked)
			{
				saveBookShelfRecord(false);
			}
			if (contentView != null)
			{
				contentView.resumeContent();
			}
			// resumeTime actually holds the pause time. For example, lastActiveTime 10,000 ms and
			// a pause at 70,000 ms add 60,000 ms.
			resumeTime = System.currentTimeMillis(); // 记录onPause时间
			localReadingDuration += (resumeTime - lastActiveTime); // 记录阅读时长
			new StringBuilder("onPause mLocalReadingDuration:").append(localReadingDuration)
			    .append(" lastReadingDuration:").append(resumeTime - lastActiveTime);
			if (!this.isTtsPlaying() && this.readingRecord != null)
			{
				this.readingRecord.stop();
			}
		}
	}

	@Override
	public void finish()
	{
		// The TTS controller is released and nulled here, so later code sees null.
		super.finish();
		finishing = true;
		wasFinishing = false;
		if (ttsController != null)
		{
			ttsController.release();
			ttsController = null;
		}
		if (SpecialWebPage.getInstance() != null)
		{
			SpecialWebPage.getInstance().finish();
		}
		AppState.isAppForeground = false;
		LoginManager.getInstance().release();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (LoginManager.isLoggedIn() && readDurationTracker != null)
		{
			readDurationTracker.report();
		}
		if (NetworkState.getInstance().isConnected() && LoginManager.isLoggedIn())
		{
			// Reading time is uploaded only when connected and logged in, after at least 5 page
			// turns, with a nonzero autoFlipInterval that has been reached. It is sent in whole
			// seconds, so 125,400 ms becomes "125".
			if (pageTurnCount >= 5 && autoFlipInterval != 0L && localReadingDuration >= autoFlipInterval)
			{
				ReadingTimeRequest presenter = new ReadingTimeRequest();
				Bundle params = new Bundle();
				params.putString("contentId", contentId);
				params.putString("duration", String.valueOf(localReadingDuration / 1000L));
				presenter.send(params);
				new StringBuilder("onDestroy UploadReadingTime mLocalReadingDuration:")
				    .append(localReadingDuration / 1000L).append(" mReadingPageCount:").append(pageTurnCount);
			}
			else
			{
				new StringBuilder("onDestroy did not UploadReadingTime mLocalReadingDuration:")
				    .append(localReadingDuration / 1000L).append(" mReadingPageCount:").append(pageTurnCount);
			}
		}
		// The status is changed before saveChapterCache, so the saved cache carries "0".
		if (isDownloading() && currentChapter != null)
		{
			currentChapter.setStatus("0");
		}
		saveChapterCache(); // 保存缓存
		ListenBookManager.getInstance().release();
		clear();
		try
		{
			unregisterReceiver(connectivityReceiver);
			unregisterReceiver(authReceiver);
		}
		catch (Exception err)
		{
		}
		uiHandler = null;
		authReceiver = null;
		connectivityReceiver = null;
		// 重置contentId
		ReaderSettings.setContentId("-1");
		if (lifecycleListener != null)
		{
			ImageCache.unregister(lifecycleListener);
			lifecycleListener = null;
		}
		if (shareDialog != null)
		{
			if (shareDialog.isShowing())
			{
				try
				{
					shareDialog.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			shareDialog.release();
		}
		// cacheManager is dereferenced without a null check, so it must be set by the time the
		// activity is destroyed.
		cacheManager.release();
		System.gc();
		// The static instance is cleared only if it still points to this activity, so a newer
		// reader's reference is kept.
		if (instance == this)
		{
			instance = null;
		}
	}

	// 保存章节缓存
	private void saveChapterCache()
	{
		long startTime = System.currentTimeMillis();
		if (cachedChapter != null && currentChapter == null)
		{
			currentChapter = cachedChapter;
		}
		BookChapterCache.save(contentId, currentChapter, cacheChapter, backupChapter != null
		    ? backupChapter : cachedChapter2);
		long endTime = System.currentTimeMillis();
		new StringBuilder("zxc BookChapterCache.saveChapterCache(...) time ").append(endTime - startTime);
	}

}
