/*
 * Loads and plays chapters of a listening book, either from a fully downloaded local file or
 * through a chapter-info request to the server, and keeps the shared track held by
 * ListeningBookManager's controller up to date. Server answers reach onRequestResult or the
 * payment callback. handleResult routes them by request type and status into chapter loading,
 * subscription and payment, sign-seed renewal, speaker lookup and listener reports. While a
 * chapter loads, the controller chooses a bit rate and stream url, fills the BookInfo for this and
 * the next chapter, and starts the offline or stream player. Progress is written to listening
 * preferences, shelf download info, system bookmarks and shelf reading records. One lazily built
 * instance holds all of this mutable state, and setContext should come before any load because
 * many steps skip or use the context.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.appcore.PayOrderInfo;
import com.obletec.bplusc.appcore.PendingPayCache;
import com.obletec.bplusc.appcore.SignSeedManager;
import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.chapter.ChapterInfoRequest;
import com.obletec.bplusc.presenter.chapter.ContentInfoRequest;
import com.obletec.bplusc.presenter.download.ContentInfoConverter;
import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.pay.SubscribeContent2Presenter;
import com.obletec.bplusc.reader.listeningbook.tone.TonePlayer;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.ui.magazine.ChapterHolder;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.sunshinepay.SunShineSdk;
import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.BookshelfManager;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.model.reader.GetContentInfoRsp;
import com.obletec.common.presenter.AddSystemBookmarkPresenter;
import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListenBookReporter;
import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.listenbook.ListeningBookPrefs;
import com.obletec.listenbook.model.AuditionTrack;
import com.obletec.listenbook.lrc.LrcEntry;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.reader.tts.TTSPlayer;
import com.obletec.utils.FileUtils;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.TimeFormatter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.daoframework.ReadingRecord;
import com.obletec.utils.daoframework.SystemBookmark;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.SystemBookmarkDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.model.RecordInfo2;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrack;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.ErrorInfo;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the pay manager's status and result listener: queryResult asks again for the
 * current chapter's info with the payment id, and onResult feeds the pay result into handleResult
 * as request type 156.
 */
public class ListeningBookController implements SunshinePayManager.PayStatusListener,
		SunshinePayManager.PayResultCallback {
	/**
	 * Built by getInstance and cleared by release, so the call after a release returns a fresh
	 * controller with default state.
	 */
	private static ListeningBookController sInstance;
	/**
	 * Position of the chosen bit rate within malvList, or -1 when that rate is not offered.
	 */
	private int malvIndex;
	/**
	 * One-entry maps from a localized quality label to a rate, built in the order 32, 64, 128 and
	 * only for rates found in the chapter's records.
	 */
	private List<HashMap<String, Integer>> malvList;
	private AddSystemBookmarkPresenter bookmarkPresenter;
	private String nextChapterName;
	private String prevChapterName;
	/**
	 * The next chapter's records, sorted like mediaList; they are handed to the book and then
	 * cleared once a next url has been chosen.
	 */
	private ArrayList<RecordInfo2> nextMediaList;
	/**
	 * Chapter id followed by the bit rate, for example "c1" and 64 give "c164"; an audition uses
	 * "audition_" plus the chapter id instead.
	 */
	private String currentFileName;
	private SunshinePayManager payHelper;
	/**
	 * Product data from a 2016 chapter-info answer; subscribeChapter and the payment bundle read
	 * it.
	 */
	private ContentProductInfo productInfo;
	private boolean supportDownload;
	private String imageLocalPath;
	/**
	 * Package-visible so that helpers can reach it; release sets it to null, and most steps that
	 * use it check it first.
	 */
	Context mContext;
	private ChapterHolder.ChapterData speakerInfo;
	private String playUrl;
	private String chapterName;
	private String bookName;
	private BookInfo currentBook;
	private ContentInfo2 chapterInfo;
	private String prevChapterId;
	private String nextChapterId;
	/**
	 * True when the chapter is not a complete local download and has to be streamed; loadChapter
	 * sets it before any playback starts.
	 */
	private boolean online;
	/**
	 * Chapter being loaded or played; responses, reports and payments are all tied to this id.
	 */
	String chapterId;
	private String author;
	private String description;
	private String category;
	private SubscribeContent2Presenter subscribePresenter;
	private String speakerName;
	/**
	 * Book of the last chapter-info request; response handlers read content, page and block ids
	 * from it.
	 */
	BookInfo requestBook;
	/**
	 * At most one chapter-info request is kept; every new request destroys the one held here
	 * first.
	 */
	private ChapterInfoRequest chapterPresenter = null;
	private ContentInfoRequest contentPresenter = null;
	private final String tag;
	private final String logPrefix;
	/**
	 * Set by subscribeChapter; while it is true, a successful subscription answer shows no success
	 * toast.
	 */
	private boolean subscribing;
	/**
	 * Last position read from a player; the time text divides it by 1000.
	 */
	private int playOffset;
	/**
	 * Records of the current chapter, one per available rate, each with the rate in id and the url
	 * in name.
	 */
	private ArrayList<RecordInfo2> mediaList;
	/**
	 * -1 means no rate chosen yet; once a chapter is handled it holds the rate in use, falling
	 * back to 128, 64 or 32.
	 */
	private int bitRate;
	/**
	 * Package-visible listeners; fullListener wins over listener in almost every report, and
	 * extraListener receives some reports in addition.
	 */
	ListenBookReporter listener;
	ListenBookReporter fullListener;
	private ListenBookReporter extraListener;
	private String cachedImagePath;
	/**
	 * Starts true, markRequesting clears it, and it is set again when a chapter-info answer
	 * arrives, when a local chapter loads, or when an online load finds no network.
	 */
	private boolean responseReceived;
	/**
	 * True until the first chapter-info result is turned into a track.
	 */
	private boolean initialLoad;
	private String fromPage;
	private boolean autoPlay;
	private boolean playerShown;
	private boolean playRequested;
	/**
	 * Content id sent with the payment bundle and the duration report; empty until setPayContentId
	 * is called.
	 */
	private String payContentId;
	/**
	 * Holds at most one parked prefetch answer, keyed by chapter id; loadChapter replays it
	 * instead of sending a request.
	 */
	HashMap<String, PendingResponse> pendingResponses;
	private String progressText;
	private int nextBitRate;
	private String nextFileName;
	/**
	 * Lyric entries by chapter id; entries from chapter info are only added when missing, entries
	 * from local downloads overwrite.
	 */
	private Map<String, LrcEntry> lrcCache;
	/**
	 * Set when a local chapter plays with the network up; the next chapter-info result seen with a
	 * fullListener sets the current track again and clears it.
	 */
	private boolean pendingBookUpdate;
	/**
	 * Sent as text with every subscription; resetPlayback sets it back to 0.
	 */
	private int userEquity;
	private boolean continuousOrder;
	/**
	 * Rate kept while an audition plays; the next chapter-info result restores it into bitRate and
	 * sets it back to -1.
	 */
	private int savedBitRate;
	/**
	 * Receives chapter-info answers for requests that carry a payment id, sent by queryResult.
	 */
	private RequestCallback paymentCallback;
	/**
	 * Receives the results of image downloads started by getImagePath.
	 */
	private Handler imageHandler;
	/**
	 * Receives answers for chapter info, content info, subscriptions, sign seeds and prefetches.
	 */
	private RequestCallback responseCallback;
	/**
	 * payBook and payChapterId keep the last subscription so that a new sign seed can send it
	 * again.
	 */
	private BookInfo payBook;
	private String payChapterId;
	private boolean endTonePlaying;
	private boolean paused;
	private boolean playing;
	private boolean preloading;

	/**
	 * Request type 5 is dropped. A bundle flagged "isPrefetch" with a chapter id parks the answer.
	 * Type 173 goes to the sign-seed handler and every other type goes to handleResult. Exceptions
	 * from either handler are printed and swallowed, so a malformed answer never reaches the
	 * caller.
	 */
	void onRequestResult(int requestType, Bundle bundle, String status, Object result) {
		if (requestType != 5) {
			String prefetchChapterId = null;
			boolean isPrefetch;
			if (bundle != null) {
				isPrefetch = bundle.getBoolean("isPrefetch");
				prefetchChapterId = bundle.getString("chapterId");
			} else {
				isPrefetch = false;
			}
			if (isPrefetch && !TextUtils.isEmpty(prefetchChapterId)) {
				// keep the prefetched response until the chapter is opened
				PendingResponse pending = new PendingResponse();
				pending.status = status;
				pending.requestType = requestType;
				pending.result = result;
				// Clearing first keeps only the most recent prefetch, so an older parked answer
				// can never be replayed for a chapter the user has moved past.
				pendingResponses.clear();
				pendingResponses.put(prefetchChapterId, pending);
			} else {
				try {
					if (requestType == 173) {
						handleSignSeed(status, result);
					} else {
						handleResult(status, requestType, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	void onSignSeedResult(String status, Object result) {
		handleSignSeed(status, result);
	}

	/**
	 * Private so that all access goes through getInstance. The defaults mean no rate chosen, no
	 * request outstanding and no parked answers, and the three callbacks are built around this
	 * controller so that answers come back to it.
	 */
	private ListeningBookController() {
		tag = "ListeningBookPublicFunction";
		logPrefix = "ListeningBookActivity.";
		subscribing = false;
		playOffset = 0;
		mediaList = null;
		bitRate = -1;
		listener = null;
		fullListener = null;
		extraListener = null;
		cachedImagePath = null;
		responseReceived = true;
		initialLoad = true;
		fromPage = null;
		autoPlay = false;
		playerShown = false;
		playRequested = false;
		payContentId = "";
		pendingResponses = new HashMap<>();
		progressText = "";
		nextBitRate = -1;
		nextFileName = null;
		lrcCache = new HashMap<>();
		pendingBookUpdate = false;
		userEquity = 0;
		continuousOrder = false;
		savedBitRate = -1;
		paymentCallback = new PaymentChapterInfoCallback(this);
		imageHandler = new ResultMessageHandler(this);
		responseCallback = new ServiceResultCallback(this);
		payBook = null;
		payChapterId = null;
		if (mContext != null) {
			ListeningBookManager.getInstance().setContext(AppConfig.getAppContext());
		}
	}

	public final void setUserEquity(int userEquity) {
		this.userEquity = userEquity;
	}

	public final boolean isPlayRequested() {
		return playRequested;
	}

	public final void setPlayRequested(boolean playRequested) {
		this.playRequested = playRequested;
	}

	public final boolean isPlayerShown() {
		return playerShown;
	}

	public final void setPlayerShown(boolean playerShown) {
		this.playerShown = playerShown;
	}

	public final boolean isAutoPlay() {
		return autoPlay;
	}

	public final void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public final void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}

	public final String getFromPage() {
		return fromPage;
	}

	public final void setInitialLoad(boolean initialLoad) {
		this.initialLoad = initialLoad;
	}

	public final boolean isInitialLoad() {
		return initialLoad;
	}

	/**
	 * Marks a chapter-info request as outstanding; isResponseReceived reports false until one of
	 * the paths that set it again runs.
	 */
	public final void markRequesting() {
		responseReceived = false;
	}

	public final boolean isResponseReceived() {
		return responseReceived;
	}

	/**
	 * Lazily creates the one controller under a class lock and checks twice, so concurrent first
	 * calls build only one instance.
	 */
	public static ListeningBookController getInstance() {
		if (sInstance == null) {
			synchronized (ListeningBookController.class) {
				if (sInstance == null) {
					sInstance = new ListeningBookController();
				}
			}
		}
		return sInstance;
	}

	public final void setListener(ListenBookReporter listener) {
		this.listener = listener;
	}

	public final void setExtraListener(ListenBookReporter extraListener) {
		this.extraListener = extraListener;
	}

	public final void setFullListener(ListenBookReporter fullListener) {
		this.fullListener = fullListener;
	}

	/**
	 * Destroys any outstanding chapter-info request first, so only the newest answer is handled. A
	 * null book stops after that destroy and sends nothing. The book becomes requestBook, which
	 * handleChapterInfo later uses to fill the track.
	 */
	public final void requestChapterInfo(BookInfo book, String targetChapterId) {
		if (chapterPresenter != null) {
			chapterPresenter.destroy();
			chapterPresenter = null;
		}
		if (book != null) {
			chapterPresenter = new ChapterInfoRequest(responseCallback);
			this.requestBook = book;
			Bundle bundle = new Bundle();
			bundle.putString("contentId", this.requestBook.getContentId());
			bundle.putString("chapterId", targetChapterId);
			bundle.putString("pageId", this.requestBook.getPageId());
			bundle.putString("blockId", this.requestBook.getBlockId());
			chapterPresenter.sendRequest(bundle);
		}
	}

	/**
	 * Reads requestBook and chapterId before the old request is destroyed, then asks again for the
	 * same chapter with the payment id. The answer goes to paymentCallback and then to
	 * handlePaymentChapterInfoResult. The return value is always 0.
	 */
	@Override
	public final int queryResult(String paymentId, String message) {
		BookInfo book = this.requestBook;
		String currentChapterId = this.chapterId;
		if (chapterPresenter != null) {
			chapterPresenter.destroy();
			chapterPresenter = null;
		}
		if (book != null) {
			chapterPresenter = new ChapterInfoRequest(paymentCallback);
			this.requestBook = book;
			Bundle bundle = new Bundle();
			bundle.putString("contentId", this.requestBook.getContentId());
			bundle.putString("chapterId", currentChapterId);
			bundle.putString("pageId", this.requestBook.getPageId());
			bundle.putString("blockId", this.requestBook.getBlockId());
			bundle.putString("paymentId", paymentId);
			chapterPresenter.sendRequest(bundle);
		}
		return 0;
	}

	/**
	 * Like requestChapterInfo but leaves requestBook unchanged, so the answer is still handled
	 * against the book of the earlier request; the book must not be null.
	 */
	public final void requestChapterInfoFor(BookInfo book, String targetChapterId) {
		if (chapterPresenter != null) {
			chapterPresenter.destroy();
			chapterPresenter = null;
		}
		chapterPresenter = new ChapterInfoRequest(responseCallback);
		Bundle bundle = new Bundle();
		bundle.putString("contentId", book.getContentId());
		bundle.putString("chapterId", targetChapterId);
		bundle.putString("pageId", book.getPageId());
		bundle.putString("blockId", book.getBlockId());
		chapterPresenter.sendRequest(bundle);
	}

	/**
	 * Marks the request as answered, then acts on the numeric status. 0 turns the result into a
	 * track. 2016 carries product data for a purchase, and that data is stored only when a
	 * fullListener is set. 9009 asks the listener to report the event, 9114 is ignored, and any
	 * other status is reported as a page code. requestBook must be set, since the log line reads
	 * it.
	 */
	private void handleChapterInfoResponse(String status, Object result) {
		String errorCode = ReturnCodes.ERROR_PREFIX + (ReturnCodes.LISTEN_BOOK_CODE_BASE + 4);
		String message = "FetchListeninBookChapterInfo.onResponseForGetChapterInfo() entered: status=" + status
				+ ",ContentId = " + requestBook.getContentId();
		CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, message);
		responseReceived = true;
		switch (StringUtils2.toInt(status)) {
		case 0:
			handleChapterInfo(result);
			break;
		case 2016:
			if (fullListener != null) {
				productInfo = (ContentProductInfo) result;
				supportDownload = productInfo.isSupportDownload();
				fullListener.reportWithSource(result, chapterId, requestBook);
				break;
			}
			if (listener != null) {
				listener.reportWithSource(result, chapterId, requestBook);
			}
			break;
		case 9009:
			if (fullListener != null) {
				fullListener.reportEventFor(chapterId, requestBook);
				break;
			}
			if (listener != null) {
				listener.reportEventFor(chapterId, requestBook);
			}
			break;
		case 9114:
			break;
		default:
			if (fullListener != null) {
				fullListener.reportPage(status);
				break;
			}
			if (listener != null) {
				listener.reportPage(status);
			}
			break;
		}
	}

	/**
	 * Turns a chapter-info result into the playing track. It caches lyrics, works out where a
	 * just-auditioned chapter should resume, drops the stream player unless cached playback is on,
	 * and copies the chapter fields. It then chooses a bit rate and url, fills currentBook with
	 * this and the next chapter's data, starts playback for online chapters, sends a content-info
	 * request, and reports the book. Nothing happens when requestBook is null.
	 */
	private void handleChapterInfo(Object result) {
		new Throwable();
		if (requestBook != null) {
			chapterInfo = (ContentInfo2) result;
			// A null result closes the listening screen through a broadcast and shows a network
			// error toast when a context is set, then logs the failure.
			if (chapterInfo == null) {
				Intent intent = new Intent("com.renvilia.reader.ui.linsteningbook.finishliteningself");
				if (mContext != null) {
					mContext.sendBroadcast(intent);
					ToastUtil.showToast(mContext, mContext.getString(R.string.network_error_hint));
				}
				String errorCode = ReturnCodes.ERROR_PREFIX + (ReturnCodes.LISTEN_BOOK_CODE_BASE + 2);
				String message = "FetchListeninBookChapterInfo.handleGetChapterInfoRes() entered: GetChapterInfo doc error,ContentId = "
						+ requestBook.getContentId();
				CMTrackLog.getInstance().logMessage(errorCode, message);
			} else {
				ContentInfo2 info = chapterInfo;
				// Lyrics are cached only when a preview url is present and the download-url slot
				// holds "1".
				if (info != null && !TextUtils.isEmpty(info.getPreviewUrl()) && "1".equals(info.getDownloadUrl())) {
					String infoChapterId = info.getChapterId();
					if (!TextUtils.isEmpty(infoChapterId) && !lrcCache.containsKey(infoChapterId)) {
						LrcEntry entry = new LrcEntry(infoChapterId, info.getBookName(), info.getPreviewUrl(),
								info.getDownloadUrl(), info.getLrcId(), info.getLrcName());
						lrcCache.put(infoChapterId, entry);
					}
				}
				String newChapterId = chapterInfo.getChapterId();
				BookInfo playingBook = ListeningBookManager.getInstance().getController().getCurrentTrack();
				// continue from the audition position when the same chapter was auditioned
				int resumePosition;
				// Resumes only when the playing track is an audition of this same chapter. The
				// stream position is clamped to the audition length: a position of 45000 against a
				// duration of 30000 gives 30000, and a negative position gives 0.
				if (playingBook != null && newChapterId != null && newChapterId.equals(playingBook.getChapterId())
						&& playingBook.isAudition()) {
					AuditionTrack audition = playingBook.getPlayRecord();
					if (audition != null) {
						StreamingMediaPlayer streamPlayer = ListeningBookManager.getInstance().getController().getOnlinePlayer();
						if (streamPlayer != null) {
							resumePosition = (int) streamPlayer.getCurrentPosition();
							if (resumePosition < 0) {
								resumePosition = 0;
							} else if (resumePosition > audition.getDuration()) {
								resumePosition = (int) audition.getDuration();
							}
						} else {
							resumePosition = 0;
						}
					} else {
						resumePosition = 0;
					}
				} else {
					resumePosition = 0;
				}
				// Without cached playback the stream player is reset, released and dropped, and
				// for online chapters the current track is cleared too, so the new chapter starts
				// on a fresh player.
				if (!ListeningBookManager.getInstance().cachedPlayback) {
					if (online) {
						ListeningBookManager.getInstance().getController().setCurrentTrack(null);
					}
					if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
						ListeningBookManager.getInstance().getController().getOnlinePlayer().reset();
						ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
					}
					ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
				}
				initialLoad = false;
				playUrl = chapterInfo.getOrderId();
				// The chapter info holds this chapter's name in its volumeId slot and no book name:
				// its chapterName and bookName slots carry the previous chapter's name and the next
				// chapter's id (ChapterInfoRsp_XMLDataParser). The book keeps its own name.
				chapterName = chapterInfo.getVolumeId();
				chapterId = chapterInfo.getChapterId();
				bookName = requestBook.getBookName();
				nextChapterId = chapterInfo.getBookName();
				nextChapterName = chapterInfo.getCoverImage();
				prevChapterName = chapterInfo.getChapterName();
				prevChapterId = chapterInfo.getBookId();
				supportDownload = chapterInfo.isFlagged();
				// -1 means "not chosen". A rate saved before an audition is restored once and then
				// cleared. A chapter that carries its rate (the quality chosen on the listening
				// screen, which ListeningPlayer hands the engine) keeps it.
				if (savedBitRate != -1) {
					bitRate = savedBitRate;
					savedBitRate = -1;
				} else if (bitRate != -1 || requestBook.getSortIndex() != -1) {
					bitRate = requestBook.getSortIndex();
				}
				this.currentBook = requestBook;
				// A chapter without records gets a single record with id "32" whose url is the
				// order id read above.
				if (chapterInfo.getRecordList() != null) {
					mediaList = new ArrayList<>(chapterInfo.getRecordList());
				} else {
					mediaList = new ArrayList<>();
					RecordInfo2 record = new RecordInfo2();
					record.id = "32";
					record.name = playUrl;
					mediaList.add(record);
				}
				// The default rate is the saved listening rate when one is set; otherwise it is
				// 128 on Wi-Fi and 64 on every other network type.
				if (bitRate == -1) {
					int defaultBitRate;
					if (AppPreferences.getListeningRate() != -1) {
						defaultBitRate = AppPreferences.getListeningRate();
					} else {
						NetworkManager.getInstance();
						if (NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI) {
							defaultBitRate = 128;
						} else {
							NetworkManager.getInstance();
							if (NetworkManager.getInstance().getNetworkType() != NetworkType.MOBILE_NET) {
								NetworkManager.getInstance();
								if (NetworkManager.getInstance().getNetworkType() != NetworkType.MOBILE_WAP) {
									defaultBitRate = 64;
								} else {
									defaultBitRate = 64;
								}
							} else {
								defaultBitRate = 64;
							}
						}
					}
					bitRate = defaultBitRate;
					// Rebuilds malvList from mediaList and may move bitRate to a rate that the
					// chapter offers.
					resetBitRateList();
				} else {
					resetBitRateList();
				}
				RecordInfo2 record = new RecordInfo2();
				// The position found in malvList is used as a position in the sorted mediaList; a
				// -1 or an index past the end leaves the empty record, whose name becomes playUrl.
				int index = indexOfBitRate(bitRate);
				sortByBitRate(mediaList);
				if (index < mediaList.size() && index >= 0) {
					record = mediaList.get(index);
				}
				playUrl = record.name;
				// Built after the rate is final for this chapter, so the local name tracks the
				// chosen quality, for example "c1" and 128 give "c1128".
				currentFileName = chapterId + String.valueOf(bitRate);
				String infoChapterId = chapterInfo.getChapterId();
				if (infoChapterId == null || infoChapterId.equalsIgnoreCase(chapterId)) {
					if (chapterInfo.getRecordListAlt() != null) {
						nextMediaList = new ArrayList<>(chapterInfo.getRecordListAlt());
						sortByBitRate(nextMediaList);
					}
					// The next chapter's labels are built and the rate falls back in the same way
					// as in resetBitRateList: a missing 64 tries 128 and then 32, any other
					// missing rate tries 64 and then 32. The rate left here becomes nextBitRate.
					if (nextMediaList != null) {
						List<HashMap<String, Integer>> list = new ArrayList<>();
						if (mContext != null) {
							if (indexInNextMediaList(32) != -1) {
								HashMap<String, Integer> map = new HashMap<>(1);
								map.put(mContext.getResources().getString(R.string.listen_book_malv_fomal), 32);
								list.add(map);
							}
							if (indexInNextMediaList(64) != -1) {
								HashMap<String, Integer> map = new HashMap<>(1);
								map.put(mContext.getResources().getString(R.string.listen_book_malv_clear), 64);
								list.add(map);
							}
							if (indexInNextMediaList(128) != -1) {
								HashMap<String, Integer> map = new HashMap<>(1);
								map.put(mContext.getResources().getString(R.string.listen_book_malv_big), 128);
								list.add(map);
							}
						}
						malvList = list;
						malvIndex = indexOfBitRate(bitRate);
						if (malvIndex == -1) {
							if (bitRate == 64) {
								malvIndex = indexOfBitRate(128);
								if (malvIndex != -1) {
									bitRate = 128;
								} else {
									malvIndex = indexOfBitRate(32);
									bitRate = 32;
								}
							} else {
								malvIndex = indexOfBitRate(64);
								if (malvIndex != -1) {
									bitRate = 64;
								} else {
									malvIndex = indexOfBitRate(32);
									bitRate = 32;
								}
							}
						}
						nextBitRate = bitRate;
						int nextIndex = indexOfBitRate(bitRate);
						// When the index is -1, the record chosen for this chapter stays in place
						// and its url is handed on as the next url.
						if (nextIndex < nextMediaList.size()) {
							if (nextIndex >= 0) {
								record = nextMediaList.get(nextIndex);
							}
							if (record != null) {
								this.currentBook.setNextUrl(record.name);
							}
							this.currentBook.setNextBitRate(nextBitRate);
							this.currentBook.setNextBitRateList(nextMediaList);
							// Same naming as currentFileName, for example next chapter "c2" at 64
							// gives "c264".
							nextFileName = nextChapterId + String.valueOf(nextBitRate);
							this.currentBook.setNextFileName(nextFileName);
							nextMediaList = null;
						}
					} else {
						// Without records for the next chapter, the next url and file name are
						// cleared to empty strings so nothing stale gets preloaded.
						this.currentBook.setNextUrl("");
						this.currentBook.setNextFileName("");
					}
					this.currentBook.setChapterId(chapterId);
					this.currentBook.setChapterTitle(chapterName);
					this.currentBook.setBookName(bookName);
					this.currentBook.setNextChapterId(nextChapterId);
					this.currentBook.setPrevChapterId(prevChapterId);
					this.currentBook.setNextChapterName(nextChapterName);
					this.currentBook.setPrevChapterName(prevChapterName);
					this.currentBook.setBitRateList(mediaList);
					this.currentBook.setSortIndex(bitRate);
					this.currentBook.setFree(online);
					this.currentBook.setSourceUrl(playUrl);
					this.currentBook.setLocalPath(currentFileName);
					this.currentBook.setLrcFlag(chapterInfo.getDownloadUrl());
					this.currentBook.setLrcUrl(chapterInfo.getPreviewUrl());
					this.currentBook.setAudition(false);
					this.currentBook.setPlayRecord(null);
					new StringBuilder("tester --- mCurrentFileName = ").append(currentFileName)
							.append(", mNextFileName = ").append(nextFileName);
					// With cached playback on, the cache file is named by the hash code of
					// currentFileName. If it exists, the stream player starts from position 0 on
					// playUrl and play2 runs unless the controller is already playing. Otherwise
					// the normal online start is used.
					if (online && ListeningBookManager.getInstance().cachedPlayback) {
						String cacheDir = mContext.getApplicationContext().getFilesDir().getAbsolutePath()
								+ "Reader/ListeningBook/";
						if (new File(cacheDir, String.valueOf(currentFileName.hashCode())).exists()) {
							ListeningBookManager.getInstance().getController().setCurrentTrack(this.currentBook);
							ListeningBookManager.getInstance().cachedPlayback = true;
							ListeningBookManager.getInstance().getController().getOnlinePlayer().startStreaming2(playUrl, 0L,
									this.currentBook);
							if (!ListeningBookManager.getInstance().getController().isPlaying()) {
								ListeningBookManager.getInstance().getController().play2();
							}
						} else {
							ListeningBookManager.getInstance().getController().setCurrentTrack(this.currentBook);
							playOnline();
						}
					} else if (online) {
						// A positive resume position from the audition is stored as the book's
						// play state before the online player starts.
						if (resumePosition > 0) {
							this.currentBook.setPlayState(resumePosition);
						}
						ListeningBookManager.getInstance().getController().setCurrentTrack(this.currentBook);
						playOnline();
					}
					// Every handled chapter also sends a content-info request for the same
					// chapter, replacing any earlier one; its answer comes back through
					// responseCallback.
					BookInfo book = this.currentBook;
					if (contentPresenter != null) {
						contentPresenter.destroy();
						contentPresenter = null;
					}
					if (mContext != null) {
						contentPresenter = new ContentInfoRequest(responseCallback, GetContentInfoRsp.class);
					}
					Bundle bundle = new Bundle();
					bundle.putString("catalogId", book.getChapterId());
					bundle.putString("contentId", book.getContentId());
					bundle.putString("blockId", book.getBlockId());
					bundle.putString("pageId", book.getPageId());
					contentPresenter.sendRequest(bundle);
					// When a local chapter played while online, the current track is set again
					// here so the refreshed book data takes effect.
					if (fullListener != null) {
						if (pendingBookUpdate) {
							pendingBookUpdate = false;
							ListeningBookManager.getInstance().getController().setCurrentTrack(this.currentBook);
						}
						fullListener.reportFlag(this.currentBook, false);
					} else if (listener != null) {
						listener.reportFlag(this.currentBook, false);
					}
					if (extraListener != null) {
						extraListener.reportFlag(this.currentBook, false);
					}
				}
			}
		}
	}

	/**
	 * Sorts in place with the comparator; a null list is left alone.
	 */
	private void sortByBitRate(ArrayList<RecordInfo2> list) {
		if (list != null) {
			Collections.sort(list, new ChapterIndexComparator(this));
		}
	}

	/**
	 * Both the stream and the offline player are released and the tone is stopped before attach
	 * builds playback for the local file, so only one source is ever active. play2 then starts it.
	 */
	public final void playLocal() {
		if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
			ListeningBookManager.getInstance().getController().getOnlinePlayer().reset();
			ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
			ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
		}
		if (ListeningBookManager.getInstance().getController().getOfflinePlayer() != null) {
			ListeningBookManager.getInstance().getController().getOfflinePlayer().stop();
			ListeningBookManager.getInstance().getController().getOfflinePlayer().release();
			ListeningBookManager.getInstance().getController().setOfflinePlayer(null);
		}
		if (TonePlayer.instance != null) {
			TonePlayer.getInstance(mContext).stop();
		}
		if (ListeningBookManager.getInstance().getController().getOfflinePlayer() == null) {
			ListeningBookManager.getInstance().getController().attach(mContext);
		}
		ListeningBookManager.getInstance().getController().play2();
	}

	/**
	 * Mirrors playLocal for streaming: every player and the tone are stopped first, then detach
	 * runs. play2 runs only when an online player is set afterwards.
	 */
	public final void playOnline() {
		CMTrackLog.getInstance().b();
		if (ListeningBookManager.getInstance().getController().getOfflinePlayer() != null) {
			ListeningBookManager.getInstance().getController().getOfflinePlayer().stop();
			ListeningBookManager.getInstance().getController().getOfflinePlayer().release();
			ListeningBookManager.getInstance().getController().setOfflinePlayer(null);
		}
		if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
			ListeningBookManager.getInstance().getController().getOnlinePlayer().reset();
			ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
			ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
		}
		if (TonePlayer.instance != null) {
			TonePlayer.getInstance(mContext).stop();
		}
		if (ListeningBookManager.getInstance().getController().getOnlinePlayer() == null) {
			ListeningBookManager.getInstance().getController().detach(mContext);
		}
		if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
			ListeningBookManager.getInstance().getController().play2();
		}
	}

	/**
	 * Plays an audition in place of the full chapter. It needs the book, requestBook and the
	 * book's audition record; when any is missing, a toast is shown instead. The audition becomes
	 * a one-record track without next-chapter data or lyrics, marked as an audition, and the
	 * listeners are told with flag true.
	 */
	public final void playAudition(BookInfo book) {
		if (book != null && requestBook != null && book.getPlayRecord() != null) {
			if (!ListeningBookManager.getInstance().cachedPlayback) {
				ListeningBookManager.getInstance().getController().setCurrentTrack(null);
				if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
					ListeningBookManager.getInstance().getController().getOnlinePlayer().reset();
					ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
				}
				ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
			}
			AuditionTrack audition = book.getPlayRecord();
			String auditionBitRate = audition.getBitRate();
			// An unparseable audition rate keeps 64, so playbackSpeed becomes 8.0; each value is
			// the rate divided by 8, with 4.0 for any unknown rate.
			int rate = 64;
			try {
				rate = Integer.parseInt(auditionBitRate);
			} catch (Exception e) {}
			switch (rate) {
			case 32:
				ListeningBookConfig.playbackSpeed = 4.0;
				break;
			case 64:
				ListeningBookConfig.playbackSpeed = 8.0;
				break;
			case 128:
				ListeningBookConfig.playbackSpeed = 16.0;
				break;
			default:
				ListeningBookConfig.playbackSpeed = 4.0;
				break;
			}
			// Keeps the full-chapter rate so the next chapter-info result can restore it after the
			// audition.
			savedBitRate = bitRate;
			mediaList = new ArrayList<>();
			RecordInfo2 record = new RecordInfo2();
			record.id = auditionBitRate;
			record.name = audition.getUrl();
			mediaList.add(record);
			currentBook = requestBook;
			currentBook.setBitRateList(mediaList);
			currentBook.setPlayRecord(audition);
			currentBook.setChapterId(chapterId);
			currentBook.setChapterTitle(book.getChapterTitle());
			chapterName = book.getChapterTitle();
			currentBook.setSortIndex(rate);
			currentBook.setFree(online);
			currentBook.setPrevChapterId(book.getPrevChapterId());
			currentBook.setNextChapterId(book.getNextChapterId());
			currentBook.setAudition(true);
			playUrl = audition.getUrl();
			currentFileName = "audition_" + chapterId;
			currentBook.setSourceUrl(playUrl);
			currentBook.setLocalPath(currentFileName);
			currentBook.setNextChapterName("");
			currentBook.setPrevChapterName("");
			currentBook.setNextUrl("");
			currentBook.setNextFileName("");
			currentBook.setLrcFlag("");
			currentBook.setLrcUrl("");
			ListeningBookManager.getInstance().getController().setCurrentTrack(currentBook);
			playOnline();
			if (fullListener != null) {
				fullListener.reportFlag(currentBook, true);
			} else if (listener != null) {
				listener.reportFlag(currentBook, true);
			}
		} else {
			ToastUtil.showToast(mContext, "\u8bd5\u542c\u5931\u8d25,\u8bf7\u9009\u62e9\u5176\u4ed6\u7ae0\u8282~");
		}
	}

	public final void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Does nothing when this chapter's response is already parked. A null content id is logged and
	 * stops here, and a null chapter id stops here too. The request goes out only when the chapter is not fully downloaded (state 3 with
	 * an existing file) and the network is up. "isPrefetch" makes onRequestResult park the result.
	 */
	public final void prefetchChapter(BookInfo book, String targetChapterId) {
		if (pendingResponses == null || !pendingResponses.containsKey(targetChapterId)) {
			if (book.getContentId() == null || targetChapterId == null) {
				String errorCode = ReturnCodes.ERROR_PREFIX + (ReturnCodes.LISTEN_BOOK_CODE_BASE + 1);
				if (book.getContentId() == null) {
					String message = new StringBuilder()
							.append("FetchListeninBookChapterInfo.queryFormDB() entered: local chapterId is null ")
							.append("tempChapterInfo.getmContentID() is null ").toString();
					String fullMessage = targetChapterId == null ? message + "chapterID is null " : message;
					CMTrackLog.getInstance().logMessage(errorCode, fullMessage);
					return;
				}
				return;
			}
			DownloadItem item = BookDatabaseManager.getInstance().getBookByKey(book.getContentId(), targetChapterId);
			if ((item == null || StringUtils2.isEmpty(item.filePath) || !new File(item.filePath).exists()
					|| item.downloadState != 3) && NetworkManager.getInstance().isNetworkAvailable()) {
				// Uses a separate request object rather than chapterPresenter, so a prefetch never
				// cancels the request for the chapter that is open.
				ChapterInfoRequest request = new ChapterInfoRequest(responseCallback);
				Bundle bundle = new Bundle();
				bundle.putString("contentId", book.getContentId());
				bundle.putString("chapterId", targetChapterId);
				bundle.putString("pageId", book.getPageId());
				bundle.putString("blockId", book.getBlockId());
				bundle.putBoolean("isPrefetch", true);
				request.sendRequest(bundle);
			}
		}
	}

	/**
	 * Main way to open a chapter. It first saves the listening record of the track that was
	 * playing, then plays a complete local download directly or goes online, where a parked
	 * prefetch answer or a new request supplies the chapter. Missing content or chapter ids are
	 * only logged.
	 */
	public final void loadChapter(BookInfo book, String chapterId) {
		String nextId = null;
		this.chapterId = chapterId;
		saveListenRecord(book, mContext);
		if (book.getContentId() != null && chapterId != null) {
			DownloadItem item = BookDatabaseManager.getInstance().getBookByKey(book.getContentId(), chapterId);
			boolean needOnline;
			if (item != null && !StringUtils2.isEmpty(item.filePath) && new File(item.filePath).exists()
					&& item.downloadState == 3) {
				playUrl = item.filePath;
				// The rate of a local file defaults to "32" and is read from the file list url
				// when that url names one.
				String voiceCodeRate = "32";
				// Takes the text between "voiceCodeRate=" (14 characters from the key's start) and
				// "&timestamp". For example, "...voiceCodeRate=64&timestamp=..." gives "64". A
				// missing key, a missing "&timestamp" or a null url all leave "32".
				try {
					String url = item.fileListUrl;
					int start = url.indexOf("voiceCodeRate");
					int end = url.indexOf("&timestamp");
					if (start == -1) {
						voiceCodeRate = "32";
					} else {
						start += 14;
						voiceCodeRate = url.substring(start, end);
					}
				} catch (Exception e) {}
				if (item.chapterName != null) {
					chapterName = item.chapterName;
				}
				String prevId;
				// Extra info packs the book name and the neighbours. For example, "x|||My
				// Book||p1,n1,Prev,Next" yields prev id "p1", next id "n1", prev name "Prev", next
				// name "Next", and the book name "My Book" taken between "|||" and the last "||".
				// The part after "||" must hold at least four comma-separated items.
				if (item.extraInfo != null) {
					this.bookName = item.extraInfo;
					this.chapterId = item.chapterId;
					int tripleIndex = this.bookName.lastIndexOf("|||");
					int doubleIndex = this.bookName.lastIndexOf("||");
					if (doubleIndex > 0) {
						// the part after "||" holds prev id, next id, prev name and next name
						String suffix = this.bookName.substring(doubleIndex + 2);
						String[] parts = new String[2];
						if (suffix != null) {
							parts = suffix.split(",");
						}
						if (parts != null) {
							prevId = parts[0];
							nextId = parts[1];
						} else {
							prevId = null;
						}
						book.setPrevChapterName(parts[2].trim());
						book.setNextChapterName(parts[3].trim());
					} else {
						prevId = null;
					}
					if (tripleIndex > 0 && doubleIndex > 0) {
						String name = this.bookName;
						tripleIndex += 3;
						this.bookName = name.substring(tripleIndex, doubleIndex);
					}
				} else {
					// Without extra info, the neighbours come from the chapter-list block when one
					// exists, looked up by the chapter id, and bookName keeps its earlier value.
					ListeningChapterListWithOneIconTextBlock block = ListeningChapterListWithOneIconTextBlock
							.getInstance();
					if (block != null) {
						if (TextUtils.isEmpty(null)) {
							prevId = block.getPrevChapterId(chapterId);
						} else {
							prevId = null;
						}
						if (TextUtils.isEmpty(null)) {
							nextId = block.getNextChapterId(chapterId);
						} else {
							nextId = null;
						}
					} else {
						nextId = null;
						prevId = null;
					}
				}
				// Drops everything from the first "||" on; a null bookName throws here, the
				// exception is printed, and bookName stays null.
				try {
					if (this.bookName.contains("||")) {
						this.bookName = this.bookName.substring(0, this.bookName.indexOf("||"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				book.setChapterId(chapterId);
				new StringBuilder("222_mSpeekerName=").append(speakerName);
				if (speakerName != null) {
					book.setBookNarrator(speakerName);
				}
				book.setPrevChapterId(prevId);
				book.setNextChapterId(nextId);
				book.setBookAuthor(author);
				book.setDescription(description);
				book.setCategory(category);
				book.setBookName(this.bookName);
				book.setChapterTitle(item.chapterName);
				book.setFree(false);
				book.setLocalPath(playUrl);
				book.setVoiceCodeRate(voiceCodeRate);
				// Lyrics stored with the download replace any cached entry for this chapter.
				if (!TextUtils.isEmpty(item.lrcUrl) && !TextUtils.isEmpty(item.lrcFlag)) {
					LrcEntry entry = new LrcEntry(chapterId, item.lrcUrl, item.lrcFlag);
					lrcCache.put(chapterId, entry);
				}
				ListeningBookManager.getInstance().getController().setCurrentTrack(book);
				needOnline = false;
			} else {
				needOnline = true;
			}
			online = needOnline;
			// A local chapter is reported to fullListener alone, or to extraListener and listener,
			// and plays at once. With the network up it still falls through to a chapter-info
			// request, and pendingBookUpdate lets that answer refresh the track; since online is
			// false, that answer does not restart playback.
			if (!online) {
				responseReceived = true;
				if (fullListener != null) {
					fullListener.reportItem(book);
				} else {
					if (extraListener != null) {
						extraListener.reportItem(book);
					}
					if (listener != null) {
						listener.reportItem(book);
					}
				}
				playLocal();
				if (!NetworkManager.getInstance().isNetworkAvailable()) {
					return;
				}
				pendingBookUpdate = true;
			} else {
				// Offline with no local file, the load ends after the report and is marked as
				// answered so nothing waits on a request.
				if (fullListener != null) {
					fullListener.reportItemAction(book, chapterId);
				} else {
					if (extraListener != null) {
						extraListener.reportItemAction(book, chapterId);
					}
					if (listener != null) {
						listener.reportItemAction(book, chapterId);
					}
				}
				if (!NetworkManager.getInstance().isNetworkAvailable()) {
					responseReceived = true;
					return;
				}
				// A parked prefetch result is replayed in place of a new request, for the book that
				// the request would have been made for. The entry stays in the map after use; only
				// the next prefetch replaces it.
				PendingResponse pending = pendingResponses.get(chapterId);
				if (pendingResponses.get(chapterId) != null) {
					this.requestBook = book;
					handleResult(pending.status, pending.requestType, pending.result);
					return;
				}
			}
			// Reached for a local chapter while online, or for an online chapter with no parked
			// answer.
			requestChapterInfo(book, chapterId);
		} else {
			String errorCode = ReturnCodes.ERROR_PREFIX + (ReturnCodes.LISTEN_BOOK_CODE_BASE + 1);
			String message = "FetchListeninBookChapterInfo.queryFormDB() entered:  local chapterId is null";
			if (book.getContentId() == null) {
				message = new StringBuilder()
						.append("FetchListeninBookChapterInfo.queryFormDB() entered:  local chapterId is null")
						.append("tempChapterInfo.getmContentID() is null ").toString();
			}
			String fullMessage = chapterId == null ? message + "chapterID is null " : message;
			CMTrackLog.getInstance().logMessage(errorCode, fullMessage);
		}
	}

	/**
	 * Returns a cached image path from the images directory or the backup directory. When neither
	 * holds the file, a download is started if the network is up, its result goes to imageHandler,
	 * and the string "false" is returned; a null hashed name also gives "false".
	 */
	public final String getImagePath(String url) {
		String fileName = StorageManager.hashedFileName(url);
		String path;
		if (fileName != null) {
			String imagePath = StorageManager.getImagesDir() + fileName;
			if (FileUtils.fileExists(imagePath)) {
				cachedImagePath = imagePath;
				path = cachedImagePath;
			} else if (fileName != null && new File("/data/data/com.renvilia.reader.ui/bak_image/" + fileName).exists()) {
				cachedImagePath = "/data/data/com.renvilia.reader.ui/bak_image/" + fileName;
				path = cachedImagePath;
			} else {
				if (NetworkManager.getInstance().isNetworkAvailable()) {
					ImageDownloadPresenter presenter = new ImageDownloadPresenter(imageHandler,
							DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					presenter.prepareRequest(bundle);
				}
				path = "false";
			}
		} else {
			path = "false";
		}
		return path;
	}

	/**
	 * Only handles sign-seed answers. Status "0" stores the seed and sends the kept subscription
	 * again with the stored product, book and chapter; any other status ends the order as failed.
	 */
	private void handleSignSeed(String status, Object result) {
		if (result != null && result instanceof GetSignSeedForSecurityRsp) {
			if ("0".equalsIgnoreCase(status)) {
				SignSeedManager.getInstance();
				SignSeedManager.saveSignSeed((GetSignSeedForSecurityRsp) result);
				subscribeChapter(productInfo, payBook, payChapterId);
			} else {
				onOrderFailed();
			}
		}
	}

	/**
	 * Returns the live map itself, so changes by callers affect later lyric lookups.
	 */
	public final Map<String, LrcEntry> getLrcCache() {
		return lrcCache;
	}

	/**
	 * Stores the product, book and chapter for a later retry, then sends the subscription. The
	 * order details are cached under the chapter id for the upload that follows a successful
	 * answer. productInfo and payBook must not be null.
	 */
	public final void subscribeChapter(ContentProductInfo productInfo, BookInfo payBook, String payChapterId) {
		if (subscribePresenter != null) {
			subscribePresenter.destroy();
			subscribePresenter = null;
		}
		subscribePresenter = new SubscribeContent2Presenter(responseCallback);
		this.productInfo = productInfo;
		this.payBook = payBook;
		this.payChapterId = payChapterId;
		subscribing = true;
		Bundle bundle = new Bundle();
		bundle.putString("fetchRemaining", payBook.getFetchRemaining());
		bundle.putString("productId", productInfo.productID);
		bundle.putString("contentId", payBook.getContentId());
		bundle.putString("chapterId", payChapterId);
		bundle.putString("catalogId", null);
		bundle.putInt("pageOrder", 0);
		bundle.putInt("counter", 0);
		bundle.putString("simsi", null);
		bundle.putString("stoken", null);
		String payType = UserAccount.getPayType();
		bundle.putString("payType", payType);
		// The continuous-reading session token is sent only when a chapter is named.
		if (!TextUtils.isEmpty(payChapterId)) {
			bundle.putString("continuousToken", AppPreferences.getContinuousSessionId());
		}
		bundle.putString("userEquity", String.valueOf(userEquity));
		subscribePresenter.payFormat = SubscribeContent2Presenter.ChapterInfoFormat.CHAPTER_INFO_2;
		subscribePresenter.sendRequest(bundle);
		PayOrderInfo orderInfo = new PayOrderInfo();
		orderInfo.orderType = productInfo.orderType;
		orderInfo.payType = payType;
		orderInfo.vipFee = productInfo.vipFee;
		orderInfo.contentId = payBook.getContentId();
		orderInfo.cpId = productInfo.cp_id;
		PendingPayCache.getInstance().put(payChapterId, orderInfo);
	}

	/**
	 * Rebuilds malvList from mediaList and keeps bitRate on an offered rate. For example, records
	 * "32" and "128" with bitRate 64 give two labels; 64 is missing, 128 is found at index 1, and
	 * bitRate becomes 128 with playbackSpeed 16.0. The final fallback sets 32 even when 32 is
	 * missing too, leaving malvIndex at -1.
	 */
	private void resetBitRateList() {
		List<HashMap<String, Integer>> list = new ArrayList<>();
		if (mContext != null) {
			if (indexInMediaList(32) != -1) {
				HashMap<String, Integer> map = new HashMap<>(1);
				map.put(mContext.getResources().getString(R.string.listen_book_malv_fomal), 32);
				list.add(map);
			}
			if (indexInMediaList(64) != -1) {
				HashMap<String, Integer> map = new HashMap<>(1);
				map.put(mContext.getResources().getString(R.string.listen_book_malv_clear), 64);
				list.add(map);
			}
			if (indexInMediaList(128) != -1) {
				HashMap<String, Integer> map = new HashMap<>(1);
				map.put(mContext.getResources().getString(R.string.listen_book_malv_big), 128);
				list.add(map);
			}
		}
		malvList = list;
		malvIndex = indexOfBitRate(bitRate);
		if (malvIndex == -1) {
			if (bitRate == 64) {
				malvIndex = indexOfBitRate(128);
				if (malvIndex != -1) {
					bitRate = 128;
				} else {
					malvIndex = indexOfBitRate(32);
					bitRate = 32;
				}
			} else {
				malvIndex = indexOfBitRate(64);
				if (malvIndex != -1) {
					bitRate = 64;
				} else {
					malvIndex = indexOfBitRate(32);
					bitRate = 32;
				}
			}
		}
		// The speed is the rate divided by 8: 32 gives 4.0, 64 gives 8.0, 128 gives 16.0, and any
		// other rate gives 4.0. updateShelfProgress divides a book's real length by it to get a
		// duration.
		switch (bitRate) {
		case 32:
			ListeningBookConfig.playbackSpeed = 4.0;
			break;
		case 64:
			ListeningBookConfig.playbackSpeed = 8.0;
			break;
		case 128:
			ListeningBookConfig.playbackSpeed = 16.0;
			break;
		default:
			ListeningBookConfig.playbackSpeed = 4.0;
			break;
		}
		new StringBuilder("resetCalculationParams reset sBytePerMillisecs: ")
				.append(ListeningBookConfig.playbackSpeed);
	}

	/**
	 * Linear search for the first label whose value is the rate; -1 when none matches. malvList
	 * must already be built.
	 */
	private int indexOfBitRate(int rate) {
		int index;
		for (index = 0; index < malvList.size(); index++) {
			if (malvList.get(index).values().contains(rate)) {
				return index;
			}
		}
		index = -1;
		return index;
	}

	/**
	 * Returns the first record whose id parses to the rate; an id that does not parse counts as -1
	 * and so never matches 32, 64 or 128.
	 */
	private int indexInMediaList(int rate) {
		if (mediaList != null) {
			for (int index = 0; index < mediaList.size(); index++) {
				int parsed;
				try {
					parsed = Integer.parseInt(mediaList.get(index).id);
				} catch (Exception e) {
					e.printStackTrace();
					parsed = -1;
				}
				if (parsed == rate) {
					return index;
				}
			}
		}
		return -1;
	}

	private int indexInNextMediaList(int rate) {
		if (nextMediaList != null) {
			for (int index = 0; index < nextMediaList.size(); index++) {
				int parsed;
				try {
					parsed = Integer.parseInt(nextMediaList.get(index).id);
				} catch (Exception e) {
					e.printStackTrace();
					parsed = -1;
				}
				if (parsed == rate) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Status checks come before the request type. A null status (except type 5), "-2" and "-1",
	 * "7071", "9003", "9002" (except types 1 and 5), and "7187" are reported as playback failures
	 * and logged. "-222" and "-111" are reported without logging. Every other status is handled by
	 * type: 1 narrator image, 2 chapter info, 9 subscription, 76 speaker data, 95 chapter reload;
	 * any other type is ignored.
	 */
	public final void handleResult(String status, int requestType, Object result) {
		new StringBuilder("handleResult = ").append(String.valueOf(requestType)).append(", status = ").append(status);
		String errorCode = ReturnCodes.ERROR_PREFIX + (ReturnCodes.LISTEN_BOOK_CODE_BASE + 3);
		String contentId = "";
		if (requestBook != null) {
			if ("FetchListeninBookChapterInfo.handleResult() entered: request = " + requestType + " status = " + status
					+ ",ContentId = " + requestBook.getContentId() == null) {
				contentId = "";
			} else {
				contentId = requestBook.getContentId();
			}
		}
		if (status == null && requestType != 5) {
			if (fullListener != null) {
				fullListener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode),
						new ErrorInfo("addSystemBookmark", "", status), contentId);
			} else if (listener != null) {
				listener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			}
		} else if (status != null && status.equals("-2") && requestType != 1 && requestType != 5) {
			if (fullListener != null) {
				fullListener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), new ErrorInfo("", "", status),
						contentId);
			} else if (listener != null) {
				listener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			}
		} else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")
				|| status.equalsIgnoreCase("9003") || status.equalsIgnoreCase("9002")) && requestType != 1
				&& requestType != 5) {
			if (fullListener != null) {
				fullListener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			} else if (listener != null) {
				listener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			}
		} else if ("7187".equals(status)) {
			if (fullListener != null) {
				fullListener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			} else if (listener != null) {
				listener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			}
		} else if (!"-222".equals(status) && !"-111".equals(status)) {
			switch (requestType) {
			case 1:
				// Type 1 builds the local image path from the hashed narrator value and tells
				// listener; a missing narrator sends null.
				if (requestBook != null && requestBook.getBookNarrator() != null) {
					imageLocalPath = StorageManager.getImagesDir()
							+ StorageManager.hashedFileName(requestBook.getBookNarrator());
				} else {
					imageLocalPath = null;
				}
				if (listener != null) {
					listener.reportEvent(imageLocalPath);
				}
				break;
			case 2:
				PerformanceTracker.trackEventWithLabel(mContext, "successRate_listenBook_online", "true");
				handleChapterInfoResponse(status, result);
				break;
			case 9: {
				// 9229 means the subscription needs payment. A pay manager is created when missing
				// and given the order bundle. When the pay SDK has not finished initializing, a
				// reservation-failed toast is shown instead of paying.
				if ("9229".equals(status)) {
					SubscribeContentRsp rsp = (SubscribeContentRsp) result;
					if (status.equals("9229") && rsp != null) {
						if (payHelper == null || SunshinePayManager.getInstance2() == null) {
							payHelper = new SunshinePayManager(mContext, this, this);
						}
						Bundle bundle = new Bundle();
						bundle.putString("orderType", productInfo.orderType);
						bundle.putString("orderId", rsp.getPaymentId());
						bundle.putString("payAmount", rsp.getPayAmount());
						bundle.putString("productName", SunshinePayManager.buildProductDesc(mContext, productInfo));
						bundle.putString("mCpId", productInfo.cp_id);
						bundle.putString("productID", productInfo.productID);
						bundle.putString("contentId", payContentId);
						bundle.putString("startChapter", productInfo.startChapter);
						bundle.putString("quantity", productInfo.totalPurchaseNum);
						bundle.putString("sessionId", rsp.getContinuousToken());
						bundle.putString("chapter", chapterId);
						bundle.putString("expirationTime", rsp.getExpirationTime());
						bundle.putString("phoneNumber", productInfo.subscribePhone);
						bundle.putString("continuousRead", "1");
						if (SunShineSdk.initSunStatus) {
							if (mContext != null) {
								payHelper.doPay(mContext, bundle);
							}
							break;
						}
						if (mContext != null) {
							ToastUtil.showToast(mContext, mContext.getString(R.string.boutique_reserve_failed));
						}
					}
					break;
				}
				new StringBuilder("ListeningBookActivity.onResponseForSubscribeContent(status=").append(status)
						.append(") entered");
				// 0 uploads the cached order details for this chapter and loads the chapter from
				// the answer, and 2017 loads it without the upload. The listed codes end the order
				// as failed and 9009 resets playback. 9040 and 9041 ask for a new sign seed, and
				// handleSignSeed then sends the subscription again.
				switch (StringUtils2.toInt(status)) {
				case 0:
					PendingPayCache.getInstance().uploadPayInfo(mContext, chapterId);
					if (!subscribing && mContext != null) {
						ToastUtil.showToast(mContext, mContext.getString(R.string.boutique_reserve_success));
					}
					handleChapterInfo(result);
					break;
				case 2017:
					handleChapterInfo(result);
					break;
				case 2053:
				case 2099:
				case 2108:
				case 4180:
				case 4181:
				case 8100:
				case 9102:
				case 9103:
				case 9110:
				case 9112:
				case 9113:
				case 9120:
				case 9121:
				case 9301:
				case 9302:
					onOrderFailed();
					break;
				case 9009:
					resetPlayback();
					break;
				case 9040:
				case 9041:
					AppPreferences.setSubscribeChanged(true);
					SignSeedManager.getInstance().requestSignSeed(mContext, responseCallback);
					break;
				default:
					break;
				}
				break;
			}
			case 76: {
				ContentInfoConverter.getInstance();
				speakerInfo = ContentInfoConverter.convertContentInfo(result);
				if (speakerInfo != null) {
					// ContentInfoConverter keeps the speaker's name in the content id of the data it builds.
					speakerName = speakerInfo.getContentId();
					if (ListeningBookManager.getInstance().getController().getCurrentTrack() != null) {
						new StringBuilder("333_mSpeekerName=").append(speakerName);
						ListeningBookManager.getInstance().getController().getCurrentTrack().setBookNarrator(speakerName);
					}
					// The speaker name goes to the current track and to every listener, but only
					// fullListener receives the duration report.
					if (fullListener != null && speakerName != null) {
						fullListener.reportAction(speakerName);
						// The converter keeps the total time (the duration reported here) in status.
						fullListener.reportDuration(payContentId, speakerInfo.getSpeakerId(),
								speakerInfo.getContentId(), speakerInfo.getStatus());
					}
					if (listener != null && speakerName != null) {
						listener.reportAction(speakerName);
					}
					if (extraListener != null && speakerName != null) {
						extraListener.reportAction(speakerName);
					}
				}
				break;
			}
			// Type 95 reloads the current chapter's info after status 0 or 2017 and is ignored
			// otherwise.
			case 95: {
				if (!"0".equals(status) && !"2017".equals(status)) {
					break;
				}
				new StringBuilder("----debug----FetchListeninBookChapterInfo sendGetChapterInfo mChapterID ")
						.append(chapterId);
				requestChapterInfo(requestBook, chapterId);
				break;
			}
			default:
				break;
			}
		} else if (fullListener != null) {
			fullListener.reportPlayback(requestBook, requestType, status, chapterId);
		} else if (listener != null) {
			listener.reportPlayback(requestBook, requestType, status, chapterId);
		}
	}

	/**
	 * Stops stream playback through resetPlayback, then tells fullListener, or listener when there
	 * is none, which book and chapter failed.
	 */
	private void onOrderFailed() {
		resetPlayback();
		if (fullListener != null) {
			fullListener.reportItemField(requestBook, chapterId);
		} else if (listener != null) {
			listener.reportItemField(requestBook, chapterId);
		}
	}

	/**
	 * Marks the subscription as changed, clears the equity and cached playback, then saves
	 * progress with queued bookmarks allowed. Saving comes before the stream player is dropped
	 * because the save reads positions from it; the player and track are dropped only when the
	 * controller is playing.
	 */
	final void resetPlayback() {
		AppPreferences.setSubscribeChanged(true);
		userEquity = 0;
		ListeningBookManager.getInstance().cachedPlayback = false;
		getInstance().saveProgress(true);
		if (ListeningBookManager.getInstance().getController().isPlaying()) {
			ListeningBookManager.getInstance().getController().setCurrentTrack(null);
			if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
				ListeningBookManager.getInstance().getController().getOnlinePlayer().reset();
				ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
			}
			ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
		}
	}

	/**
	 * Writes the resume record for the listening screen. It needs a context, at least one player
	 * and a current track. Books not marked free read the offline player and free books read the
	 * stream player. The record is written only when chapterName is set, using the given book's
	 * fields rather than the track's.
	 */
	private void saveListenRecord(BookInfo book, Context context) {
		if (context != null && (ListeningBookManager.getInstance().getController().getOfflinePlayer() != null
				|| ListeningBookManager.getInstance().getController().getOnlinePlayer() != null)) {
			float percent = 0.0F;
			long duration = 0L;
			int position = 0;
			if (ListeningBookManager.getInstance().getController().getCurrentTrack() != null) {
				boolean isOnline;
				if (!book.isFree()) {
					isOnline = false;
					if (ListeningBookManager.getInstance().getController().getOfflinePlayer() != null) {
						position = (int) ListeningBookManager.getInstance().getController().getOfflinePlayer()
								.getCurrentPosition();
						// Integer division gives whole percents, for example 30000 * 100 / 120000
						// = 25; a zero duration leaves 0 percent and 0 duration.
						if (ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration() > 0L) {
							percent = position * 100
									/ ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration();
							duration = ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration();
						}
					}
				} else {
					isOnline = true;
					if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
						position = (int) ListeningBookManager.getInstance().getController().getOnlinePlayer()
								.getCurrentPosition();
						if (ListeningBookManager.getInstance().getController().getOnlinePlayer().totalSeconds > 0L) {
							percent = position * 100
									/ ListeningBookManager.getInstance().getController().getOnlinePlayer().totalSeconds;
							duration = ListeningBookManager.getInstance().getController().getOnlinePlayer().totalSeconds;
						}
					}
				}
				String contentId = book.getContentId();
				String contentName = book.getBookName();
				String bookChapterId = book.getChapterId();
				String bookChapterName = book.getChapterTitle();
				String speaker = book.getBookNarrator();
				String bookNextFileName = book.getNextFileName();
				// Out-of-range percents are clamped and the position goes back to 0, so a broken
				// reading never resumes mid-chapter.
				if (percent > 100.0F) {
					percent = 100.0F;
					position = 0;
				}
				if (percent < 0.0F) {
					percent = 0.0F;
					position = 0;
				}
				if (chapterName != null) {
					ListeningBookPrefs.init(context);
					ListeningBookPrefs.setOnline(isOnline);
					ListeningBookPrefs.setContentId(contentId);
					ListeningBookPrefs.setContentName(contentName);
					ListeningBookPrefs.setChapterId(bookChapterId);
					ListeningBookPrefs.setChapterName(bookChapterName);
					ListeningBookPrefs.clearSmallLogo();
					ListeningBookPrefs.setSpeaker(speaker);
					ListeningBookPrefs.setPosition((float) position);
					ListeningBookPrefs.setTotalTime(duration);
					// Stored as text such as "25.0%".
					ListeningBookPrefs.setReadProgress(String.valueOf(percent) + "%");
					ListeningBookPrefs.setNextFileName(bookNextFileName);
					ListeningBookPrefs.commitEdits();
				}
			}
		}
	}

	/**
	 * Saves the current track to the listening record, the shelf download info and the reading
	 * records, including server bookmarks; delayed lets a bookmark be queued while offline. With
	 * no current track nothing is saved.
	 */
	public final void saveProgress(boolean delayed) {
		BookInfo book = ListeningBookManager.getInstance().getController().getCurrentTrack();
		if (book != null) {
			if (mContext != null) {
				saveListenRecord(book, mContext);
			}
			updateShelfProgress(book);
			saveReadingRecord(book, delayed, true);
		}
	}

	/**
	 * Same saves as saveProgress, but no server bookmark or shelf sync is attempted.
	 */
	public final void saveLocalProgress() {
		BookInfo book = ListeningBookManager.getInstance().getController().getCurrentTrack();
		if (book != null) {
			if (mContext != null) {
				saveListenRecord(book, mContext);
			}
			updateShelfProgress(book);
			saveReadingRecord(book, false, false);
		}
	}

	/**
	 * Updates the shelf download entry with the position and a "title time" text. The offline
	 * player gives its own duration. The stream player counts only for a complete local download,
	 * and its duration is the real length divided by playbackSpeed, for example 960000 / 8.0 =
	 * 120000. Returns false when nothing is written.
	 */
	private boolean updateShelfProgress(BookInfo book) {
		float percent = 0.0F;
		String progress = "";
		if (ListeningBookManager.getInstance().getController().getOfflinePlayer() != null) {
			playOffset = (int) ListeningBookManager.getInstance().getController().getOfflinePlayer().getCurrentPosition();
			if (ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration() > 0L) {
				percent = playOffset * 100 / ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration();
				progress = book.getChapterTitle() + " " + TimeFormatter.formatTime(playOffset / 1000);
			}
			// A -1 position stops here and writes nothing.
			if (playOffset == -1) {
				return false;
			}
		} else {
			if (ListeningBookManager.getInstance().getController().getOnlinePlayer() == null) {
				return false;
			}
			String contentId = book.getContentId();
			String bookChapterId = book.getChapterId();
			DownloadItem item;
			boolean downloaded;
			if (mContext != null
					&& (item = BookDatabaseManager.getInstance().getBookByKey(contentId, bookChapterId)) != null
					&& !StringUtils2.isEmpty(item.filePath) && new File(item.filePath).exists()
					&& item.downloadState == 3) {
				downloaded = true;
			} else {
				downloaded = false;
			}
			if (!downloaded) {
				return false;
			}
			playOffset = (int) ListeningBookManager.getInstance().getController().getOnlinePlayer().getCurrentPosition();
			long duration = (long) (book.getRealLength() / ListeningBookConfig.playbackSpeed);
			if (duration != 0L) {
				percent = playOffset * 100 / duration;
				progress = book.getChapterTitle() + " " + TimeFormatter.formatTime(playOffset / 1000);
			}
		}
		// At 99 percent or more the stored offset becomes 0, so a finished chapter resumes from
		// its start.
		if ((int) percent >= 99) {
			playOffset = 0;
		}
		BookShelfManager2.getInstance().updateDownloadInfo(5, book.getContentId(), book.getChapterId(),
				book.getChapterTitle(), playOffset, progress);
		return true;
	}

	/**
	 * Reads the position and percent from the player that matches the book, then writes a system
	 * bookmark, sent to the server unless the login type is 4, and also saved locally. For free
	 * books on the shelf it updates or adds the shelf record. A missing player returns false
	 * before anything is written.
	 */
	private boolean saveReadingRecord(BookInfo book, boolean delayed, boolean syncServer) {
		float percent = 0.0F;
		if (!book.isFree()) {
			if (ListeningBookManager.getInstance().getController().getOfflinePlayer() == null) {
				return false;
			}
			this.playOffset = (int) ListeningBookManager.getInstance().getController().getOfflinePlayer().getCurrentPosition();
			if (ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration() > 0L) {
				percent = this.playOffset * 100
						/ ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration();
				progressText = book.getChapterTitle() + " " + TimeFormatter.formatTime(this.playOffset / 1000);
			}
		} else {
			if (ListeningBookManager.getInstance().getController().getOnlinePlayer() == null) {
				return false;
			}
			this.playOffset = (int) ListeningBookManager.getInstance().getController().getOnlinePlayer()
					.getCurrentPosition();
			if (ListeningBookManager.getInstance().getController().getOnlinePlayer().totalSeconds > 0L) {
				if (book != null && book.isAudition()) {
					AuditionTrack audition = book.getPlayRecord();
					if (audition != null) {
						// An audition's percent is the offset divided by the record's progress
						// unit; 990 or more counts as finished and resets both to 0.
						percent = this.playOffset / audition.getProgressUnit();
					}
					if (percent >= 990.0F) {
						percent = 0.0F;
						this.playOffset = 0;
					}
				} else {
					percent = this.playOffset * 100
							/ ListeningBookManager.getInstance().getController().getOnlinePlayer().totalSeconds;
				}
				progressText = book.getChapterTitle() + " " + TimeFormatter.formatTime(this.playOffset / 1000);
			}
		}
		if (book.getChapterTitle() != null) {
			// Online sends the bookmark now; offline with delayed set it is queued; offline
			// without delayed it is skipped.
			if (syncServer && LoginManager2.getLoginType() != 4) {
				if (NetworkManager.getInstance().isNetworkAvailable()) {
					addSystemBookmark(book, this.playOffset, false);
				} else if (delayed) {
					addSystemBookmark(book, this.playOffset, true);
				}
			}
			if ((int) percent >= 99) {
				this.playOffset = 0;
			}
			// Increments only while the count equals its snapshot, so repeated saves move it by at
			// most one until the snapshot changes.
			if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
				RecentlyReadMoreActivity.recentCount++;
			}
			SystemBookmark record = new SystemBookmark();
			// Guests are stored under user id "00001".
			String userId = LoginManager2.isLoggedIn() ? AppPreferences.getUserId() : "00001";
			if (!TextUtils.isEmpty(book.getCategory())) {
				record.setCategory(book.getCategory());
			}
			if (book.getBookNarrator() != null) {
				record.setSpeaker(book.getBookNarrator());
			}
			if (book.getChapterId() != null) {
				record.setChapterId(book.getChapterId());
			}
			if (book.getChapterTitle() != null) {
				record.setChapterName(StringUtils2.encode(book.getChapterTitle()));
			}
			record.setContentId(book.getContentId());
			if (book.getBookName() != null) {
				record.setBookName(StringUtils2.encode(book.getBookName()));
			}
			record.setContentType("5");
			record.setSyncState("0");
			record.setPosition(Long.valueOf(this.playOffset));
			record.setProgressText(progressText);
			if (book.getCoverUrl() != null) {
				record.setBigLogo(book.getCoverUrl());
			}
			record.setReadTime(Long.valueOf(System.currentTimeMillis()));
			record.setUserId(userId);
			SystemBookmarkDao.getInstance().save(record);
		}
		// The shelf part runs only for content already on the shelf; a missing player here returns
		// true because the bookmark has been written.
		if (BookDaoManager.getInstance().contains(book.getContentId())) {
			String progress;
			float shelfPercent;
			if (!book.isFree()) {
				if (ListeningBookManager.getInstance().getController().getOfflinePlayer() == null) {
					return true;
				}
				this.playOffset = (int) ListeningBookManager.getInstance().getController().getOfflinePlayer()
						.getCurrentPosition();
				if (ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration() > 0L) {
					shelfPercent = this.playOffset * 100
							/ ListeningBookManager.getInstance().getController().getOfflinePlayer().getDuration();
					progress = book.getChapterTitle() + " " + TimeFormatter.formatTime(this.playOffset / 1000);
				} else {
					progress = "";
					shelfPercent = 0.0F;
				}
			} else {
				if (ListeningBookManager.getInstance().getController().getOnlinePlayer() == null) {
					return true;
				}
				this.playOffset = (int) ListeningBookManager.getInstance().getController().getOnlinePlayer()
						.getCurrentPosition();
				if (ListeningBookManager.getInstance().getController().getOnlinePlayer().totalSeconds > 0L) {
					shelfPercent = this.playOffset * 100
							/ ListeningBookManager.getInstance().getController().getOnlinePlayer().totalSeconds;
					progress = book.getChapterTitle() + " " + TimeFormatter.formatTime(this.playOffset / 1000);
				} else {
					progress = "";
					shelfPercent = 0.0F;
				}
			}
			new StringBuilder("mark offset = ").append(this.playOffset);
			// Only titled free books are written to the shelf, and the server sync also needs
			// network and a login.
			if (book.getChapterTitle() != null && book.isFree()) {
				if (syncServer && NetworkManager.getInstance().isNetworkAvailable() && LoginManager2.isLoggedIn()) {
					new BookmarkManager(mContext.getApplicationContext()).syncBookmark(book.getContentId(),
							this.playOffset, book.getChapterId(), false, "5", false);
				}
				if ((int) shelfPercent >= 99) {
					this.playOffset = 0;
				}
				String contentId = book.getContentId();
				String contentName = book.getBookName();
				String bookChapterId = book.getChapterId();
				String bookChapterName = book.getChapterTitle();
				String coverUrl = book.getCoverUrl();
				String speaker = book.getBookNarrator();
				int position = this.playOffset;
				if (!StringUtils2.isEmpty(bookChapterName)) {
					bookChapterName = StringUtils2.encode(bookChapterName);
				}
				if (!StringUtils2.isEmpty(contentName)) {
					contentName = StringUtils2.encode(contentName);
				}
				Long positionValue = (long) position;
				Long now = System.currentTimeMillis();
				// An existing record keeps any field whose new value is empty; a new record is
				// added with content type "5" and the login user id when there is one.
				ReadingRecord shelfBook = BookDaoManager.getInstance().getRecord(contentId);
				if (shelfBook != null) {
					if (!StringUtils2.isEmpty(bookChapterId)) {
						shelfBook.setChapterId(bookChapterId);
					}
					if (!StringUtils2.isEmpty(bookChapterName)) {
						shelfBook.setChapterName(bookChapterName);
					}
					if (!StringUtils2.isEmpty(contentName)) {
						shelfBook.setBookName(contentName);
					}
					shelfBook.setPosition(positionValue);
					shelfBook.setReadTime(now);
					if (!StringUtils2.isEmpty(progress)) {
						shelfBook.setProgressText(progress);
					}
					if (!StringUtils2.isEmpty(coverUrl)) {
						shelfBook.setBigLogo(coverUrl);
					}
					if (!StringUtils2.isEmpty(speaker)) {
						shelfBook.setSpeaker(speaker);
					}
					shelfBook.setSyncState("0");
					BookDaoManager.getInstance().update(shelfBook);
				} else {
					ReadingRecord newBook = new ReadingRecord();
					if (!StringUtils2.isEmpty(bookChapterId)) {
						newBook.setChapterId(bookChapterId);
					}
					if (!StringUtils2.isEmpty(bookChapterName)) {
						newBook.setChapterName(bookChapterName);
					}
					if (!StringUtils2.isEmpty(contentName)) {
						newBook.setBookName(contentName);
					}
					if (!StringUtils2.isEmpty(contentId)) {
						newBook.setContentId(contentId);
					}
					newBook.setContentType("5");
					newBook.setPosition(positionValue);
					if (!StringUtils2.isEmpty(coverUrl)) {
						newBook.setBigLogo(coverUrl);
					}
					if (!StringUtils2.isEmpty(speaker)) {
						newBook.setSpeaker(speaker);
					}
					newBook.setReadTime(now);
					newBook.setSyncState("0");
					if (!StringUtils2.isEmpty(progress)) {
						newBook.setProgressText(progress);
					}
					if (!StringUtils2.isEmpty(LoginManager2.getUserId())) {
						newBook.setUserId(LoginManager2.getUserId());
					}
					BookshelfManager.getInstance().addBook(newBook);
				}
			}
		}
		return true;
	}

	/**
	 * Replaces any earlier bookmark presenter and sends the position either queued or at once;
	 * "isResponse" is always 0.
	 */
	private void addSystemBookmark(BookInfo book, int position, boolean delayed) {
		Bundle bundle = new Bundle();
		bundle.putString("contentID", book.getContentId());
		bundle.putString("chapterID", book.getChapterId());
		bundle.putInt("position", position);
		bundle.putInt("isResponse", 0);
		if (bookmarkPresenter != null) {
			bookmarkPresenter.destroy();
			bookmarkPresenter = null;
		}
		bookmarkPresenter = new AddSystemBookmarkPresenter(5, null);
		if (delayed) {
			bookmarkPresenter.sendDelayedRequest(bundle);
		} else {
			bookmarkPresenter.sendRequest(bundle);
		}
	}

	/**
	 * Pauses the listening screen when it is open, then opens the web page built from the url;
	 * returns false without doing anything when the url or the context is missing.
	 */
	public final boolean openWebPage(String url) {
		boolean opened;
		if (url != null && mContext != null) {
			if (ListeningBookActivity.getInstance() != null) {
				ListeningBookActivity.getInstance().pausePlayback();
			}
			Intent intent = new Intent(mContext, CommonWebPage.class);
			intent.putExtra("URL", PaperUtils.buildUrl(3, url));
			intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			intent.addFlags(268435456);
			mContext.startActivity(intent);
			opened = true;
		} else {
			opened = false;
		}
		return opened;
	}

	/**
	 * Clears chapter, book and payment state, destroys every outstanding presenter, releases the
	 * pay manager and drops all listeners. Clearing sInstance makes the next getInstance build a
	 * new controller.
	 */
	public final void release() {
		imageLocalPath = null;
		mContext = null;
		speakerInfo = null;
		playUrl = null;
		chapterName = null;
		bookName = null;
		currentBook = null;
		chapterInfo = null;
		prevChapterId = null;
		nextChapterId = null;
		if (chapterPresenter != null) {
			chapterPresenter.destroy();
			chapterPresenter = null;
		}
		if (contentPresenter != null) {
			contentPresenter.destroy();
			contentPresenter = null;
		}
		productInfo = null;
		chapterId = null;
		author = null;
		description = null;
		category = null;
		if (subscribePresenter != null) {
			subscribePresenter.destroy();
			subscribePresenter = null;
		}
		speakerName = null;
		requestBook = null;
		if (mediaList != null) {
			mediaList.clear();
			mediaList = null;
		}
		if (malvList != null) {
			malvList.clear();
			malvList = null;
		}
		if (bookmarkPresenter != null) {
			bookmarkPresenter.destroy();
			bookmarkPresenter = null;
		}
		if (payHelper != null) {
			payHelper.release();
			payHelper = null;
		}
		listener = null;
		fullListener = null;
		extraListener = null;
		cachedImagePath = null;
		nextChapterName = null;
		prevChapterName = null;
		sInstance = null;
	}

	/** Set by the player service while the user has paused from the notification or headset. */
	public final boolean isPaused() {
		return paused;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** Set by the player service once the loaded chapter plays. */
	public final boolean isPlaying() {
		return playing;
	}

	public final void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/** Set by the player service while the next chapter is being fetched ahead. */
	public final boolean isPreloading() {
		return preloading;
	}

	public final void setPreloading(boolean preloading) {
		this.preloading = preloading;
	}

	/**
	 * Set while the tone that ends an audition plays.
	 */
	public final void setEndTonePlaying(boolean endTonePlaying) {
		this.endTonePlaying = endTonePlaying;
	}

	/**
	 * Lets callers check for a controller without creating one through getInstance.
	 */
	public static boolean hasInstance() {
		return sInstance != null;
	}

	public final void setPayContentId(String payContentId) {
		this.payContentId = payContentId;
	}

	/**
	 * When a cache file exists under the hash code of the current speaker value, the book moves to
	 * its next chapter and streams it from position 0, using the manager's source id and cached
	 * rate. mContext and currentBook must be set.
	 */
	public final void playCachedNext() {
		String cacheDir = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "Reader/ListeningBook/";
		if (ListeningBookConfig.currentSpeaker != null && !"".equals(ListeningBookConfig.currentSpeaker)) {
			File file = new File(cacheDir, String.valueOf(ListeningBookConfig.currentSpeaker.hashCode()));
			if (ListeningBookConfig.currentSpeaker != null && file.exists()) {
				ListeningBookManager.getInstance().cachedPlayback = true;
				ListeningBookManager.getInstance().getController().setCurrentTrack(null);
				if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
					ListeningBookManager.getInstance().getController().getOnlinePlayer().reset();
					ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
				}
				ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
				currentBook.setSourceUrl(ListeningBookManager.getInstance().sourceId);
				currentBook.setPlayState(0);
				currentBook.setFree(online);
				currentBook.setLocalPath(ListeningBookConfig.currentSpeaker);
				currentBook.setSortIndex(ListeningBookManager.getInstance().cachedBitRate);
				currentBook.setChapterId(currentBook.getNextChapterId());
				currentBook.setChapterTitle(currentBook.getNextChapterName());
				ListeningBookManager.getInstance().getController().setCurrentTrack(currentBook);
				playOnline();
			}
		}
	}

	/**
	 * Stops text-to-speech and closes the video player screen so they do not play alongside the
	 * listening book.
	 */
	public static void stopOtherPlayers() {
		if (TTSPlayer.getInstance() != null) {
			TTSPlayer.getInstance().stop();
		}
		if (PEPlayerActivity.Instance() != null) {
			PEPlayerActivity.Instance().finish();
		}
	}

	/**
	 * Type 156 has no case in handleResult's switch, so only its status checks act on a pay
	 * result.
	 */
	@Override
	public final void onResult(String status, Object result, Bundle bundle) {
		handleResult(status, 156, result);
	}

	/**
	 * True for a complete download; also true when the chapter id is null or "null", since no
	 * lookup is made then. False when the book or its content id is missing.
	 */
	public static boolean isChapterDownloaded(BookInfo book, String chapterId) {
		boolean downloaded = true;
		if (book != null && book.getContentId() != null) {
			if (chapterId != null && !"null".equalsIgnoreCase(chapterId)) {
				DownloadItem item = BookDatabaseManager.getInstance().getBookByKey(book.getContentId(), chapterId);
				if (item == null || StringUtils2.isEmpty(item.filePath) || !new File(item.filePath).exists()
						|| item.downloadState != 3) {
					downloaded = false;
				}
			}
		} else {
			downloaded = false;
		}
		return downloaded;
	}

	public final ContentProductInfo getProductInfo() {
		return productInfo;
	}

	/**
	 * Continuous play of book contentId: the chapter after the current one is loaded from its
	 * start, when the current book is that book and has a next chapter.
	 */
	public final void continueWith(String contentId) {
		if (currentBook != null && contentId != null && contentId.equals(currentBook.getContentId())
				&& !TextUtils.isEmpty(currentBook.getNextChapterId())) {
			resetPlayback();
			currentBook.setPlayState(0);
			loadChapter(currentBook, currentBook.getNextChapterId());
		}
	}

	public final boolean isContinuousOrder() {
		return continuousOrder;
	}

	public final void setContinuousOrder(boolean continuousOrder) {
		this.continuousOrder = continuousOrder;
	}

	public final boolean isSupportDownload() {
		return supportDownload;
	}

	/**
	 * Same status checks as handleResult, minus the "-222" and "-111" case. A type-2 answer goes
	 * on to chapter-info handling only when there is no pay manager or the manager does not take
	 * the status; every other type is ignored.
	 */
	void handlePaymentChapterInfoResult(String status, int requestType, Object result) {
		new StringBuilder("handleGetChapterInfoWithPaymentIdResult = ").append(String.valueOf(requestType))
				.append(", status = ").append(status);
		String errorCode = ReturnCodes.ERROR_PREFIX + (ReturnCodes.LISTEN_BOOK_CODE_BASE + 3);
		String contentId = "";
		if (requestBook != null) {
			if ("FetchListeninBookChapterInfo.handleResult() entered: request = " + requestType + " status = " + status
					+ ",ContentId = " + requestBook.getContentId() == null) {
				contentId = "";
			} else {
				contentId = requestBook.getContentId();
			}
		}
		if (status == null && requestType != 5) {
			if (fullListener != null) {
				fullListener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode),
						new ErrorInfo("addSystemBookmark", "", status), contentId);
			} else if (listener != null) {
				listener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			}
		} else if (status != null && status.equals("-2") && requestType != 1 && requestType != 5) {
			if (fullListener != null) {
				fullListener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), new ErrorInfo("", "", status),
						contentId);
			} else if (listener != null) {
				listener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			}
		} else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")
				|| status.equalsIgnoreCase("9003") || status.equalsIgnoreCase("9002")) && requestType != 1
				&& requestType != 5) {
			if (fullListener != null) {
				fullListener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			} else if (listener != null) {
				listener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			}
		} else if ("7187".equals(status)) {
			if (fullListener != null) {
				fullListener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			} else if (listener != null) {
				listener.reportPlayback(requestBook, requestType, status, chapterId);
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", errorCode), null, contentId);
			}
		} else if (requestType == 2 && (SunshinePayManager.getInstance2() != null
				? !SunshinePayManager.getInstance2().notifyStatusFromString(status) : true)) {
			PerformanceTracker.trackEventWithLabel(mContext, "successRate_listenBook_online", "true");
			handleChapterInfoResponse(status, result);
		}
	}

	/**
	 * A parked prefetch answer with the status, request type and result that handleResult will
	 * later receive.
	 */
	static final class PendingResponse {
		String status;
		int requestType;
		Object result;

		PendingResponse() {}
	}
}
