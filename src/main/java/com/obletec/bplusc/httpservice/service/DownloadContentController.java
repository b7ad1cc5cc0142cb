package com.obletec.bplusc.httpservice.service;

import com.obletec.utils.text.StringUtils2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.bookshelf.BookshelfSyncTask;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.presenter.chapter.BatchDownloadChapterPresenter;
import com.obletec.bplusc.presenter.download.DownloadPresenter;
import com.obletec.bplusc.presenter.download.EBookActionPresenter;
import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.subscribe.SubscribePresenter;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.sunshinepay.SunshinePayHelper;
import com.obletec.bplusc.sunshinepay.listener.PayResultListener;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.meb.ContentDownloadThread;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.core.task.BatchChapterTask;
import com.obletec.network.core.task.ChapterTask;
import com.obletec.network.core.task.DownloadTask;
import com.obletec.network.core.task.UrlChapterTask;
import com.obletec.network.core.task.factory.BatchChapterTaskFactory;
import com.obletec.network.core.task.factory.BookTaskFactory;
import com.obletec.network.core.task.factory.ChapterTaskFactory;
import com.obletec.network.core.task.factory.DataTaskFactory;
import com.obletec.network.core.task.factory.UrlChapterTaskFactory;
import com.obletec.network.download.ChapterDownloadTask;
import com.obletec.network.download.DownloadTaskManager;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.download.FileDownloadPresenter;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.AppConstants;
import com.obletec.utils.FileInfoUtils;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.TaskExecutor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadStatus;
import com.obletec.utils.daoframework.BookshelfItem;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.daoframework.SystemBookmark;
import com.obletec.utils.db.ChapterFileDao;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.DownloadRecordDao;
import com.obletec.utils.database.dao.LocalBookDao;
import com.obletec.utils.db.SystemBookmarkDao;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.db.model.ChapterFileInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.database.repository.model.FascicleInfo;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadContentController implements PayResultListener {
	/**
	 * Static and shared by every call. getInstance(Context) replaces it whenever it gets a
	 * non-null context, so dialogs, toasts and the charge screen use whichever context arrived
	 * last. startProductCharge and finishPickActivity test its class to decide how to start or
	 * finish an activity.
	 */
	static Context appContext;
	public static DownloadContentController instance;
	/**
	 * Read in AddChaptersTask.onPostExecute. When it is true and the content type is 5, it is
	 * cleared, a listening broadcast is sent, and the method returns without dismissing the
	 * progress dialog.
	 */
	public static boolean listenTaskPending;
	/**
	 * Chooses the toast that startChapterDownload shows for a chapter it finds already present:
	 * the downloading notice when true, the already-downloaded notice when false.
	 */
	private static boolean downloadingNotice = false;
	static boolean downloadStarted = false;
	private FileDownloadPresenter lrcDownloader;
	/**
	 * The converted "datas" list of the last start. Types 1, 2 and 5, addToBookshelf and
	 * removePrePackBook read entry 0, so they need at least one entry; the chapter-range start
	 * walks every entry.
	 */
	ArrayList<ApkDownloadData> chapterDataList;
	/**
	 * Clone of the first data entry, taken in startDownloadTask and changed by
	 * startGeneralizationDownload before its request. If the list is empty or cloning fails, the
	 * exception is caught and the clone from the previous start stays in place.
	 */
	ApkDownloadData cloneTemplate;
	/**
	 * Handler given by downloadWithHandler or requestDownload; the start calls without one set it
	 * to null. Requests send its presence as "isCloudHandler", startDownloadTask uses it to decide
	 * whether "is_have_dialog" is read, and notifyTaskAdded posts what=20 messages to it.
	 */
	Handler callbackHandler;
	boolean isPreset;
	/**
	 * Book id left by deleteChaptersOfBook or deleteBatchChapters. getBookDeleteTasks and
	 * getBookTasks read it once and reset it to null.
	 */
	private String taskBookId;
	/**
	 * Chapter ids left by deleteBatchChapters. The field keeps the caller's list itself, so
	 * getBatchDeleteTasks and getPendingTasks empty that same list when they clear it.
	 */
	private ArrayList<String> pendingChapterIds;
	/**
	 * Batch pick screen remembered by startDownload while appContext is one. The generalization
	 * dialog falls back to it, and finishPickActivity finishes it and then forgets it.
	 */
	Context pickActivity;
	private CommonReaderDialog spaceDialog;
	EBookActionPresenter eBookActionPresenter;
	private Bundle lrcRequestBundle;
	Bundle requestBundle;
	Object lockObject;
	private ArrayList<String> chapterRanges;
	private String imageUrl;
	ArrayList<String> chapterIds;
	ArrayList<String> sectionChapterIds;
	String bookId;
	ArrayList<String> chapterStatusList;
	/**
	 * Request mode of the current start, resolved from the bundle's index. Each request step reads
	 * it, resets it to 0 for the next start, and sends 0 as -1 and any other value v as v - 1; for
	 * example a stored 3 is sent as 2.
	 */
	private int userBehaviour;
	DownloadDao2 downloadDataManager;
	DownloadPresenter bookDownloadPresenter;
	int requestCode;
	BatchDownloadChapterPresenter generalizationPresenter;
	StartDownloadCallBack startCallback;
	boolean notifyOnSuccess;
	/**
	 * Chapter ids of the last chapter-range or generalization request, forwarded to
	 * ProductChargeActivity as "_chapters".
	 */
	ArrayList<String> chapterIdsBackup;
	String contentId;
	String chapterId;
	String contentType;
	ApkDownloadData currentTask;
	LoadingDialog progressDialog;
	String productType;
	String productId;
	String catalogId;
	String fascicleId;
	/**
	 * chapterCount, chapterCounter, simsi and stoken are filled by sendSubscribeRequest from the
	 * login type just before the subscribe bundle is built.
	 */
	int chapterCount;
	int chapterCounter;
	String simsi;
	String stoken;
	SubscribePresenter subscribeRequest;
	/**
	 * Page and block ids forwarded to ProductChargeActivity; these defaults are sent unless
	 * another value is assigned.
	 */
	String pageId = "-99";
	String blockId = "-1";
	/**
	 * Taken from "is_have_ordered", default true. When it is true, batch task creation and
	 * finishPickActivity show the download-start toast, and finishPickActivity closes the pick
	 * screen.
	 */
	boolean isHaveOrdered = true;
	/**
	 * One-shot suppression of the loading dialog. A start that finds it false skips the dialog and
	 * sets it back to true, so the next start shows the dialog again unless a handler start reads
	 * "is_have_dialog" as false.
	 */
	boolean showDialog = true;
	private boolean isFlexible = false;
	/**
	 * Set by onPaymentCompleted and sent as "paymentId" with the next request. It is then reset to
	 * null, so a later request does not repeat it.
	 */
	private String paymentId = null;
	/**
	 * Selects the branch of startDownloadType (1, 2, 3 or 5). The bundle default -1 runs no
	 * request but still fetches the cover image.
	 */
	int downloadType = -1;
	/**
	 * The callback objects are created once per controller and each receives this controller;
	 * downloadCallback, batchCallback and subscribeCallback are separate instances of the same
	 * class.
	 */
	DownloadContentCallback downloadContentCallback = new BookDeleteCallback(this);
	private RequestCallback downloadCallback = new DownloadRequestCallback(this);
	ArrayList<String> pendingChapterList = null;
	String currentBookId = null;
	public LoginCallback loginCallback = new LoginCallbackImpl(this);
	private Handler.Callback handlerCallback = new HandlerCallbackImpl(this);
	RequestCallback presetCallback = new PresetRequestCallback(this);
	private DownloadPresenter presetPresenter = null;
	private RequestCallback batchCallback = new DownloadRequestCallback(this);
	RequestCallback subscribeCallback = new DownloadRequestCallback(this);
	/**
	 * Built in the constructor, so it is bound to the Looper of the thread that first creates the
	 * singleton; showToast posts through it and getHandler hands it out.
	 */
	Handler handler = new Handler(handlerCallback);
	/**
	 * Tasks this controller has queued. Loops over it lock the list itself; index loops read
	 * entries through getTaskAt, which checks bounds and gives null for an index past the end.
	 */
	private ArrayList<DownloadTask> downloadTasks = new ArrayList<>();

	/**
	 * Static forwarders such as this one take the controller as an argument and reach its private
	 * members through it.
	 */
	static void requestPreset(DownloadContentController controller, Bundle bundle, boolean presetBook) {
		controller.sendPresetRequest(bundle, presetBook);
	}

	/**
	 * Builds a UrlChapterTask for a chapter matched by URL, prepares it and appends it to
	 * downloadTasks; nothing starts it here.
	 */
	static void addUrlChapterTask(DownloadContentController controller, ApkDownloadData data) {
		new UrlChapterTaskFactory();
		UrlChapterTask task = new UrlChapterTask();
		task.setData(data);
		task.prepare();
		controller.addDownloadTask(task);
	}

	/**
	 * Reports a queued chapter to the handler caller as message what=20 carrying "success" and
	 * "downloadData". With no handler the message is dropped.
	 */
	static void notifyTaskAdded(DownloadContentController controller, ApkDownloadData data, boolean success) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", success);
		bundle.putSerializable("downloadData", data);
		Message msg = Message.obtain();
		msg.what = 20;
		msg.setData(bundle);
		if (controller.callbackHandler != null) {
			controller.callbackHandler.sendMessage(msg);
		}
	}

	/**
	 * Reports a failed batch chapter response. The code is the prefix followed by base + 7001, and
	 * the detail names the content id and the return code.
	 */
	static void reportBatchDownloadError(DownloadContentController controller, String returnCode) {
		String errorCode = AppConstants.ERROR_CODE_PREFIX + (AppConstants.ERROR_CODE_BASE + 7001);
		String errorDetail = "DownloadContentController.Callback() entered: mContentID=" + controller.contentId
				+ ", MessageDef.BATCH_DOWNLOAD_CHAPTERreturnCode = " + returnCode;
		ErrorReporter reporter = ErrorReporter.getInstance();
		NetworkConfig.getContext();
		reporter.report(new TrackEvent("Service", errorCode), null, errorDetail);
	}

	/**
	 * Queues one task for several chapters of a book and prepares it. The start toast is shown
	 * only when isHaveOrdered is set.
	 */
	static void addBatchChapterTask(DownloadContentController controller, String bookId, List chapterIds,
			ApkDownloadData data) {
		new BatchChapterTaskFactory();
		BatchChapterTask task = new BatchChapterTask();
		task.setBookId(bookId);
		task.setChapterIds(chapterIds);
		task.setData(data);
		task.prepare();
		controller.addDownloadTask(task);
		if (controller.isHaveOrdered) {
			ToastUtils.show(com.obletec.web.R.string.book_downloading_start, 0);
		}
	}

	/**
	 * Opens the charge screen for the current task and returns true in every case. It dismisses
	 * the loading dialog, records the product id when info is given, and copies the ids, type,
	 * chapters and charge mode into the intent. currentTask must be set, which startDownloadTask
	 * does.
	 */
	static boolean startProductCharge(DownloadContentController controller, int requestTag, Object productInfo,
			Bundle bundle) {
		controller.dismissProgressDialog();
		SunshinePayHelper.setContext((Context) null);
		ContentProductInfo info = (ContentProductInfo) productInfo;
		if (info != null) {
			controller.productId = info.productID;
		}
		Intent intent = new Intent(appContext, ProductChargeActivity.class);
		intent.putExtra("CONTENT_ID_TAG", controller.currentTask.contentId);
		intent.putExtra("CHAPTER_ID_TAG", controller.currentTask.chapterId);
		intent.putExtra("CONTENT_TYPE_TAG", "4");
		intent.putExtra("downloadType", controller.contentType);
		intent.putExtra("downloadDatas", bundle);
		intent.putExtra("downloadData", controller.currentTask);
		intent.putExtra("REQUEST_TAG", requestTag);
		intent.putExtra("PAGE_ID_TAG", controller.pageId);
		intent.putExtra("BLOCK_ID_TAG", controller.blockId);
		intent.putExtra("CONTENT_PRODUCT_INFO", info);
		intent.putExtra("CHARGEMODE", String.valueOf(controller.currentTask.chargeMode));
		intent.putExtra("_type", controller.downloadType);
		intent.putExtra("bookId", controller.currentBookId);
		intent.putExtra("_chapters", controller.chapterIdsBackup);
		// Activities that can receive a result are started with request code 15, so the result
		// comes back to them.
		if (appContext instanceof LocalMainActivity) {
			((LocalMainActivity) appContext).startActivityForResult(intent, 15);
		} else if (appContext instanceof ComicDownloadManager) {
			((ComicDownloadManager) appContext).startActivityForResult(intent, 15);
		} else {
			// Other contexts get FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity
			// is called from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
		return true;
	}

	static boolean checkChapterDownloaded(DownloadContentController controller, String contentID, String chapterID,
			int downloadType) {
		return controller.isChapterDownloaded(contentID, chapterID, downloadType);
	}

	static boolean requestChapterDownloads(DownloadContentController controller, ArrayList chapterRanges) {
		return controller.startChapterDownloads(chapterRanges);
	}

	/**
	 * Queues a whole-book task, then hands the shelf record for its content id to TaskExecutor.
	 */
	static void addBookTask(DownloadContentController controller, ApkDownloadData data) {
		DownloadTask task = new BookTaskFactory().create(data);
		task.prepare();
		controller.addDownloadTask(task);
		String contentID = data.contentId;
		TaskExecutor.getInstance().execute(new BookshelfRecordRunnable(controller, contentID));
	}

	/**
	 * Chapter tasks made here use prepareBatch instead of prepare.
	 */
	static void addChapterTask(DownloadContentController controller, ApkDownloadData data) {
		new ChapterTaskFactory();
		DownloadTask task;
		DownloadTask created = task = ChapterTaskFactory.create(data);
		((ChapterTask) task).prepareBatch();
		controller.addDownloadTask(created);
	}

	static boolean resetShowDialog(DownloadContentController controller) {
		controller.showDialog = true;
		return true;
	}

	/**
	 * Fills the subscribe fields and sends the request. With no chapter id and product type "2" or
	 * "3", the chapter id becomes "-1" and the count -1; otherwise the chapter id is kept and the
	 * count is 1. Login types 2 and 5 read the counter and simsi from DeviceInfo and derive stoken
	 * from the stored secret and that counter; other login types send counter 0 and no simsi or
	 * stoken. The fascicle id is cleared in every branch.
	 */
	static void sendSubscribeRequest(DownloadContentController controller) {
		if (controller.chapterId == null && controller.productType != null
				&& (controller.productType.equalsIgnoreCase("2") || controller.productType.equalsIgnoreCase("3"))) {
			LoginHelper.getInstance(appContext);
			if (LoginHelper.getLoginType() == 2) {
				controller.chapterId = "-1";
				controller.fascicleId = null;
				controller.chapterCount = -1;
				DeviceInfo.getInstance();
				controller.chapterCounter = DeviceInfo.getCounter();
				controller.simsi = DeviceInfo.getImsi();
				DeviceInfo.getInstance();
				DeviceInfo.getInstance();
				controller.stoken = DeviceInfo.createSessionToken(DeviceInfo.getInstance().getStoredSecret(), controller.chapterCounter);
			} else {
				LoginHelper.getInstance(appContext);
				if (LoginHelper.getLoginType() == 5) {
					controller.chapterId = "-1";
					controller.fascicleId = null;
					controller.chapterCount = -1;
					DeviceInfo.getInstance();
					controller.chapterCounter = DeviceInfo.getCounter();
					controller.simsi = DeviceInfo.getImsi();
					DeviceInfo.getInstance();
					controller.stoken = DeviceInfo.createSessionToken(DeviceInfo.getInstance().getStoredSecret(),
							controller.chapterCounter);
				} else {
					controller.chapterId = "-1";
					controller.fascicleId = null;
					controller.chapterCount = -1;
					controller.chapterCounter = 0;
					controller.simsi = null;
					controller.stoken = null;
				}
			}
		} else {
			LoginHelper.getInstance(appContext);
			if (LoginHelper.getLoginType() == 2) {
				controller.fascicleId = null;
				controller.chapterCount = 1;
				DeviceInfo.getInstance();
				controller.chapterCounter = DeviceInfo.getCounter();
				controller.simsi = DeviceInfo.getImsi();
				DeviceInfo.getInstance();
				DeviceInfo.getInstance();
				controller.stoken = DeviceInfo.createSessionToken(DeviceInfo.getInstance().getStoredSecret(), controller.chapterCounter);
			} else {
				LoginHelper.getInstance(appContext);
				if (LoginHelper.getLoginType() == 5) {
					controller.fascicleId = null;
					controller.chapterCount = 1;
					DeviceInfo.getInstance();
					controller.chapterCounter = DeviceInfo.getCounter();
					controller.simsi = DeviceInfo.getImsi();
					DeviceInfo.getInstance();
					controller.stoken = DeviceInfo.createSessionToken(DeviceInfo.getInstance().getStoredSecret(),
							controller.chapterCounter);
				} else {
					controller.fascicleId = null;
					controller.chapterCount = 1;
					controller.chapterCounter = 0;
					controller.simsi = null;
					controller.stoken = null;
				}
			}
		}
		// The response goes to subscribeCallback; no verification code is sent, and the pay type
		// comes from the account.
		controller.subscribeRequest = new SubscribePresenter(controller.subscribeCallback, SubscribeContentRsp.class);
		Bundle bundle = new Bundle();
		bundle.putString("productId", controller.productId);
		bundle.putString("contentId", controller.contentId);
		bundle.putString("chapterId", controller.chapterId);
		bundle.putString("fascicleId", controller.fascicleId);
		bundle.putString("catalogId", controller.catalogId);
		bundle.putInt("count", controller.chapterCount);
		bundle.putInt("counter", controller.chapterCounter);
		bundle.putString("simsi", controller.simsi);
		bundle.putString("stoken", controller.stoken);
		bundle.putString("verifyCode", null);
		bundle.putString("payType", UserAccount.getPayType());
		controller.subscribeRequest.sendRequest(bundle);
	}

	/**
	 * Adds the first data entry's book to the shelf unless the local book table already has it.
	 * The reading chapter is the entry's readChapterId, else the system bookmark's chapter and
	 * name, else the first requested chapter id. The refresh broadcast at the end is sent whenever
	 * the book was absent, even if no shelf item was written.
	 */
	static void addToBookshelf(DownloadContentController controller) {
		ApkDownloadData data = controller.chapterDataList.get(0);
		String contentID = data.contentId;
		if (!LocalBookDao.getInstance().contains(contentID)) {
			String readChapterId = data.readChapterId;
			String chapterName = data.chapterName;
			if (readChapterId == null) {
				SystemBookmark bookmark = SystemBookmarkDao.getInstance().getBookmark(contentID);
				if (bookmark != null && bookmark.getChapterId() != null) {
					readChapterId = bookmark.getChapterId();
					chapterName = bookmark.getChapterName();
				}
			}
			if (readChapterId == null && controller.chapterIds != null && controller.chapterIds.size() > 0) {
				readChapterId = controller.chapterIds.get(0);
			}
			String bookSource = data.bookSource;
			String contentName = data.contentName;
			String type = data.contentType;
			String bigLogo = data.bigLogo;
			String authorName = data.authorName;
			// A finished pre-pack ("1") takes its pre-pack attribute; any other value takes the
			// normal one.
			String prePackFinished = data.isPrePackFinished;
			String downloadAttribute = "1".equals(prePackFinished) ? data.prePackDownloadAttribute
					: data.downloadAttribute;
			// Server sync runs only while the network is up; the local shelf item below does not
			// depend on it.
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				new BookshelfSyncTask(appContext).sync(contentID, 0, readChapterId, false, bookSource);
			}
			// Without a reading chapter no shelf item is written.
			if (!TextUtils.isEmpty(readChapterId)) {
				BookshelfItem item = new BookshelfItem();
				item.setUserId(LoginHelper.isLoggedIn() ? ReaderSettings.getUserId() : "00001");
				if (!TextUtils.isEmpty(contentID)) {
					item.setContentId(contentID);
				}
				if (!TextUtils.isEmpty(contentName)) {
					item.setContentName(contentName);
				}
				if (!TextUtils.isEmpty(type)) {
					item.setContentType(type);
				}
				if (!TextUtils.isEmpty(readChapterId)) {
					item.setChapterId(readChapterId);
				}
				if (!TextUtils.isEmpty(chapterName)) {
					item.setChapterName(chapterName);
				}
				if (!TextUtils.isEmpty(bigLogo)) {
					item.setBigLogo(bigLogo);
				}
				if (!TextUtils.isEmpty(bookSource)) {
					item.setBookSource(bookSource);
				}
				if (!TextUtils.isEmpty(authorName)) {
					item.setAuthorName(authorName);
				}
				// Type "1" starts with an empty progress text; other types start at "0.0%".
				item.setReadProgress("1".equals(type) ? "" : "0.0%");
				item.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
				item.setPrePackFinished(prePackFinished);
				item.setDownloadAttribute(downloadAttribute);
				BookshelfManager.getInstance().addBook(item);
			}
			Intent intent = new Intent("refresh_bookshelf_broadcast");
			AppConfig.getContext().sendBroadcast(intent);
		}
	}

	/**
	 * Drops the dialog reference without dismissing it, so a dialog still showing stays up while
	 * showProgressDialog will create a new one.
	 */
	static LoadingDialog clearProgressDialog(DownloadContentController controller) {
		controller.progressDialog = null;
		return null;
	}

	/**
	 * Removes the first entry's book from the shelf when its stored download path contains "pre_";
	 * a missing record does nothing.
	 */
	static void removePrePackBook(DownloadContentController controller) {
		String contentID = controller.chapterDataList.get(0).contentId;
		ApkDownloadData data = controller.downloadDataManager.getByContentId(contentID);
		if (data != null) {
			String localPath = data.localPath;
			// This matches "pre_", as isChapterDownloaded does.
			if (localPath != null && localPath.contains("pre_")) {
				BookshelfManager.getInstance().removeBook(contentID);
			}
		}
	}

	private DownloadContentController() {
	}

	/**
	 * Collects queued tasks whose chapter id is among those left by deleteBatchChapters. Empty
	 * input gives an empty result, and the pending ids are cleared in every case, so a second call
	 * returns nothing.
	 */
	public final ArrayList<DownloadTask> getBatchDeleteTasks() {
		ArrayList<DownloadTask> tasks = new ArrayList<>();
		if (downloadTasks != null && downloadTasks.size() > 0 && pendingChapterIds != null
				&& pendingChapterIds.size() > 0) {
			synchronized (downloadTasks) {
				for (DownloadTask task : downloadTasks) {
					if (pendingChapterIds.contains(task.getChapterId())) {
						tasks.add(task);
					}
				}
			}
		}
		if (pendingChapterIds != null) {
			pendingChapterIds.clear();
		}
		return tasks;
	}

	/**
	 * Same one-shot pattern for the book id left by deleteChaptersOfBook: every task of that
	 * content is returned and the id is reset.
	 */
	public final ArrayList<DownloadTask> getBookDeleteTasks() {
		ArrayList<DownloadTask> tasks = new ArrayList<>();
		if (downloadTasks != null && downloadTasks.size() > 0 && !TextUtils.isEmpty(taskBookId)) {
			synchronized (downloadTasks) {
				for (DownloadTask task : downloadTasks) {
					if (taskBookId.equals(task.getContentId())) {
						tasks.add(task);
					}
				}
			}
		}
		taskBookId = null;
		return tasks;
	}

	/**
	 * Each task is released before it leaves the list. The lock is taken per task, so other
	 * threads can act on the list between removals.
	 */
	public final void removeTasks(ArrayList<DownloadTask> tasks) {
		for (DownloadTask task : tasks) {
			task.release();
			synchronized (downloadTasks) {
				downloadTasks.remove(task);
			}
		}
	}

	public static void setDownloadingNotice(boolean notice) {
		DownloadContentController.downloadingNotice = notice;
	}

	/**
	 * Synchronized on the class, so concurrent first calls create one instance. A null context
	 * keeps the earlier appContext.
	 */
	public synchronized static DownloadContentController getInstance(Context context) {
		if (context != null) {
			DownloadContentController.appContext = context;
		}
		if (instance == null) {
			instance = new DownloadContentController();
		}
		return instance;
	}

	/**
	 * Returns the singleton without touching appContext. When it creates the instance, the calling
	 * thread needs a Looper for the handler field.
	 */
	public synchronized static DownloadContentController peekInstance() {
		if (instance == null) {
			instance = new DownloadContentController();
		}
		return instance;
	}

	public synchronized static DownloadContentController getDefault() {
		return peekInstance();
	}

	/**
	 * Fetches a .meb file into Reader/Test_Meb/ under localId; the outcome is shown as a toast.
	 */
	public final void startMebDownload(String url, String localId) {
		// enqueue returns at once; OkHttp runs the call on its own thread, and MebDownloadCallback
		// gets the result there.
		new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build())
				.enqueue(new MebDownloadCallback(this, localId));
	}

	/**
	 * Posts the toast through handler, so it may be called from a background thread and still show
	 * on the handler's thread.
	 */
	static void showToast(DownloadContentController controller, final int resId) {
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showAppToastResource(resId, 0);
			}
		});
	}

	/**
	 * With no handler, startDownloadTask forces showDialog to true, so this start shows the
	 * loading dialog; any earlier StartDownloadCallBack is discarded.
	 */
	public final void startDownload(Bundle bundle) {
		if (appContext != null && appContext instanceof BatchDownloadPickActivity) {
			pickActivity = appContext;
		}
		startCallback = null;
		startDownloadTask(bundle, (Handler) null);
	}

	public final void startDownloadWithCallback(Bundle bundle, StartDownloadCallBack startCallback) {
		this.startCallback = startCallback;
		startDownloadTask(bundle, (Handler) null);
	}

	/**
	 * Loads one start's state from the bundle, replacing the previous start's fields, then
	 * dispatches. A null handler resets showDialog to true; with a handler, "is_have_dialog" is
	 * read only while showDialog is still true, so a leftover false stays until a start consumes
	 * it.
	 */
	private void startDownloadTask(Bundle bundle, Handler handler) {
		callbackHandler = handler;
		isHaveOrdered = bundle.getBoolean("is_have_ordered", true);
		if (handler == null) {
			showDialog = true;
		} else if (showDialog) {
			showDialog = bundle.getBoolean("is_have_dialog");
		}

		// currentTask is replaced even when offline, so the offline path leaves an empty task
		// behind.
		currentTask = new ApkDownloadData();
		// Offline: only the "-2" message toast is shown; no other bundle value is read and nothing
		// is queued.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			if (appContext == null) {
				appContext = NetworkConfig.getContext();
			}
			ToastUtils.show(AppConfig.getMessage("-2"), 0);
		} else {
			this.contentType = bundle.getString("contentType");
			chapterDataList = toDownloadDataList(bundle.getSerializable("datas"));
			chapterIds = bundle.getStringArrayList("chapterIds");
			sectionChapterIds = bundle.getStringArrayList("sectionChapterIds");
			chapterStatusList = bundle.getStringArrayList("chapterStatusList");
			bookId = bundle.getString("bookId");

			try {
				this.cloneTemplate = (ApkDownloadData) this.chapterDataList.get(0).clone();
			} catch (Exception e) {
				e.printStackTrace();
			}

			downloadType = bundle.getInt("DownloadType", -1);
			int behaviour = bundle.getInt("user_behaviour", -1);
			if (behaviour != -1) {
				// The bundle value is an index into copyValues(); -1 means no behaviour. Any other
				// value must be a valid index, or the lookup throws.
				this.userBehaviour = NetworkConfig.RequestMode.copyValues()[behaviour];
			} else {
				this.userBehaviour = 0;
			}
			isPreset = bundle.getBoolean("IS_PRESET", false);
			isFlexible = bundle.getBoolean("isFlexible", false);

			if (downloadDataManager == null) {
				downloadDataManager = DownloadDao2.getInstance();
			}

			// Only the chapter-range type reads its range list; other types keep the previous
			// chapterRanges.
			if (downloadType == 3) {
				chapterRanges = (ArrayList<String>) bundle.getSerializable("chapterIdRangeList");
			}

			this.imageUrl = bundle.getString("imageUrl");

			startDownloadType();
		}
	}

	/**
	 * Also re-entered by onPaymentCompleted, so every branch works from fields rather than from a
	 * bundle. Type 3 calls startCallback.onFailed when no chapter request was sent, and the cover
	 * image request runs after any type, including -1.
	 */
	public final void startDownloadType() {
		new StringBuilder("startDownload-----_type=").append(this.downloadType);
		switch (this.downloadType) {
			case 1:
				currentTask = this.chapterDataList.get(0);
				if (checkDiskSpace(currentTask)) {
					if (this.showDialog) {
						showProgressDialog();
					} else {
						showDialog = true;
					}
					// requestBundle is reused across starts and cleared first, so no key from an
					// earlier request remains.
					if (requestBundle != null) {
						requestBundle.clear();
					} else {
						requestBundle = new Bundle();
					}

					ApkDownloadData downloadData;
					try {
						downloadData = (ApkDownloadData) currentTask.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
						downloadData = null;
					}
					String codeRate = String.valueOf(ReaderSettings.getVoiceCodeRate());
					requestBundle.putString("voiceCodeRate", codeRate);
					requestBundle.putSerializable("downloadData", downloadData);
					int behaviour = userBehaviour;
					userBehaviour = 0;
					requestBundle.putInt("user_behaviour", behaviour == 0 ? -1 : behaviour - 1);
					requestBundle.putBoolean("isHaveOrdered", isHaveOrdered);

					// Handler starts mark their requests with "isCloudHandler" true.
					boolean isCloudLoader = callbackHandler != null;
					requestBundle.putBoolean("isCloudHandler", isCloudLoader);

					requestBundle.putString("paymentId", paymentId);
					// The payment id is sent once and then reset to null.
					sendPresetRequest(requestBundle, isPreset);
					paymentId = null;
				}
				break;
			case 2:
				startSingleDownload();
				break;
			case 3:
				if (!startChapterDownloads(chapterRanges) && startCallback != null) {
					startCallback.onFailed();
				}
				break;
			case 5:
				new StringBuilder("startDownload-----_type=").append(downloadType);
				startGeneralizationDownload();
				break;
			default:
				break;
		}
		// The cover image is requested whenever "imageUrl" was non-empty, whatever the branch did.
		String url = imageUrl;
		if (!TextUtils.isEmpty(url)) {
			ImageDownloadPresenter task = new ImageDownloadPresenter(null, DownloadAction.DOWNLOAD_IMAGE_HTTP);
			Bundle bundle1 = new Bundle();
			bundle1.putString("url", url);
			task.prepareRequest(bundle1);
		}
	}

	/**
	 * Stops every queued task of the content but leaves them in the list; an empty id does
	 * nothing.
	 */
	public final void stopBookTasks(String productID) {
		if (!TextUtils.isEmpty(productID) && downloadTasks != null) {
			int numTask = downloadTasks.size();
			for (int i = 0; i < numTask; i++) {
				DownloadTask task = getTaskAt(i);
				if (productID.equals(task.getContentId())) {
					task.stop();
				}
			}
		}
	}

	/**
	 * For content type "1", every task of the content is stopped; other types stop only the task
	 * whose chapter id also matches, so data.chapterId must be set for them.
	 */
	public final void stopChapterTask(ApkDownloadData data) {
		if (data != null && downloadTasks != null) {
			int numTask = downloadTasks.size();
			for (int i = 0; i < numTask; i++) {
				DownloadTask task = getTaskAt(i);
				if ("1".equals(data.contentType)) {
					if (data.contentId.equals(task.getContentId())) {
						task.stop();
					}
				} else if (data.contentId.equals(task.getContentId()) && data.chapterId.equals(task.getChapterId())) {
					task.stop();
				}
			}
		}
	}

	/**
	 * Reuses a queued task when one exists: for type "1" it restarts the first task of the book,
	 * otherwise pauseChapterTask restarts a task with the same content and chapter id. Only when
	 * none matches is a new task made by DataTaskFactory, prepared and appended; it is not started
	 * here.
	 */
	public final void addTask(ApkDownloadData data) {
		boolean isBookAdded = false;
		if (data != null) {
			if ("1".equals(data.contentType)) {
				String bookID = data.contentId;
				if (!TextUtils.isEmpty(bookID) && downloadTasks != null) {
					int taskNum = downloadTasks.size();
					for (int i = 0; i < taskNum; i++) {
						DownloadTask task = getTaskAt(i);
						if (bookID.equals(task.getContentId())) {
							task.restart();
							isBookAdded = true;
							break;
						}
					}
				}
				if (isBookAdded) {
					return;
				}
			} else if (pauseChapterTask(data.contentId, data.chapterId)) {
				return;
			}
			DownloadTask task = new DataTaskFactory().create(data);
			task.prepare();
			addDownloadTask(task);
		}
	}

	/**
	 * Calls restart on the first task with both ids matching and returns true; empty ids or no
	 * match return false.
	 */
	private boolean pauseChapterTask(String bookID, String chapterID) {
		boolean isChapterAdded = false;
		if (!TextUtils.isEmpty(bookID) && !TextUtils.isEmpty(chapterID) && downloadTasks != null) {
			synchronized (downloadTasks) {
				int taskNum = downloadTasks.size();
				for (int i = 0; i < taskNum; i++) {
					DownloadTask task = getTaskAt(i);
					if (bookID.equals(task.getContentId()) && chapterID.equals(task.getChapterId())) {
						task.restart();
						return true;
					}
				}
				return isChapterAdded;
			}
		}
		return isChapterAdded;
	}

	/**
	 * Only the first task of the content is handled: remove is called on it and its entry is
	 * dropped from the list. An empty id does nothing.
	 */
	public final void removeBookTasks(String productID) {
		if (!TextUtils.isEmpty(productID) && downloadTasks != null) {
			int numTask = downloadTasks.size();
			int index = -1;
			for (int i = 0; i < numTask; i++) {
				DownloadTask task = getTaskAt(i);
				if (productID.equals(task.getContentId())) {
					task.remove();
					index = downloadTasks.indexOf(task);
					break;
				}
			}
			if (index != -1) {
				removeTaskAt(index);
			}
		}
	}

	public final void removeTask(ApkDownloadData data) {
		if (data != null) {
			new StringBuilder("removeTask, name is ").append(data.contentName).append(", chapter is ")
					.append(data.chapterName);
			if ("1".equals(data.contentType)) {
				removeBookTasks(data.contentId);
			} else {
				removeChapterTask(data.contentId, data.chapterId);
			}
		}
	}

	/**
	 * Same as removeBookTasks but matching both ids under the list lock; it returns true only when
	 * an entry was dropped.
	 */
	private boolean removeChapterTask(String bookID, String chapterID) {
		boolean isRemoved = false;
		if (!TextUtils.isEmpty(bookID) && !TextUtils.isEmpty(chapterID) && downloadTasks != null) {
			synchronized (downloadTasks) {
				int taskNum = downloadTasks.size();
				int index = -1;
				for (int i = 0; i < taskNum; i++) {
					DownloadTask task = getTaskAt(i);
					if (bookID.equals(task.getContentId()) && chapterID.equals(task.getChapterId())) {
						task.remove();
						index = downloadTasks.indexOf(task);
						break;
					}
				}
				if (index != -1) {
					removeTaskAt(index);
					isRemoved = true;
				}
				return isRemoved;
			}
		}
		return isRemoved;
	}

	/**
	 * Requires both ids but stores only the book id, which getBookDeleteTasks or getBookTasks
	 * later collects. Any Exception or Error from startService is swallowed, so a failed start
	 * leaves taskBookId set until the next read.
	 */
	public final void deleteChaptersOfBook(ApkDownloadData data) {
		if (data != null && !TextUtils.isEmpty(data.contentId) && !TextUtils.isEmpty(data.chapterId)) {
			taskBookId = data.contentId;
			Intent serviceIntent = new Intent(NetworkConfig.getContext(), DownloadContentService.class);
			serviceIntent.putExtra("download", DownloadAction.DOWNLOAD_DELETE_CHAPTERS_OF_BOOK);
			try {
				NetworkConfig.getContext().startService(serviceIntent);
			} catch (Exception | Error e) {
				e.getMessage();
			}
		}
	}

	/**
	 * Stores the book id and the caller's chapter list, then asks DownloadContentService to delete
	 * them; startService failures are swallowed.
	 */
	public final void deleteBatchChapters(String bookID, ArrayList<String> chapterIDs) {
		taskBookId = bookID;
		pendingChapterIds = chapterIDs;
		Intent serviceIntent = new Intent(NetworkConfig.getContext(), DownloadContentService.class);
		serviceIntent.putExtra("download", DownloadAction.DOWNLOAD_DELETE_BATCH_CHAPTERS);
		try {
			NetworkConfig.getContext().startService(serviceIntent);
		} catch (Exception | Error e) {
			e.getMessage();
		}
	}

	/**
	 * Sends the pause-all action to DownloadContentService; downloadTasks itself is not touched
	 * here.
	 */
	public static void pauseAllDownloads() {
		Intent serviceIntent = new Intent(NetworkConfig.getContext(), DownloadContentService.class);
		serviceIntent.putExtra("download", DownloadAction.DOWNLOAD_ALL_PAUSE);
		try {
			NetworkConfig.getContext().startService(serviceIntent);
		} catch (Exception | Error e) {
			e.getMessage();
		}
	}

	/**
	 * Suspends the first task of the content and drops it from the list, so a later addTask for
	 * this book creates a new task.
	 */
	public final void suspendBookTasks(String productID) {
		if (!TextUtils.isEmpty(productID) && downloadTasks != null) {
			int numTask = downloadTasks.size();
			int index = -1;
			for (int i = 0; i < numTask; i++) {
				DownloadTask task = getTaskAt(i);
				if (productID.equals(task.getContentId())) {
					task.suspend();
					index = downloadTasks.indexOf(task);
					break;
				}
			}
			if (index != -1) {
				removeTaskAt(index);
			}
		}
	}

	/**
	 * Suspends and drops the first task with both ids matching; null entries are skipped.
	 */
	public final void suspendChapterTask(String bookID, String chapterID) {
		if (!TextUtils.isEmpty(bookID) && !TextUtils.isEmpty(chapterID) && downloadTasks != null) {
			synchronized (downloadTasks) {
				int taskNum = downloadTasks.size();
				int index = -1;
				for (int i = 0; i < taskNum; i++) {
					DownloadTask task = getTaskAt(i);
					if (task != null && bookID.equals(task.getContentId()) && chapterID.equals(task.getChapterId())) {
						task.suspend();
						index = downloadTasks.indexOf(task);
						break;
					}
				}
				if (index != -1) {
					removeTaskAt(index);
				}
			}
		}
	}

	/**
	 * Builds download data from a page's string map. Type 1 takes the map's "contentType" and, for
	 * content types 2 and 5, the chapter name, version and order; types 2 and 5 force content type
	 * "1". Any other type, or type 1 without "contentType", leaves the type null and the method
	 * returns null. An unparsable chargeMode is caught and the field keeps its default.
	 */
	public static ApkDownloadData createDownloadData(HashMap<String, String> map, int type) {
		ApkDownloadData data = new ApkDownloadData();
		data.contentId = map.get("contentID");
		String authorName = map.get("authorName");
		String catalogID = map.get("catalogId");
		String contentName = map.get("contentName");
		String isSerial = map.get("isSerial");
		String fasciculeStatus = map.get("fasciculeStatus");
		String recordType = map.get("recordType");
		String firstChapterId = map.get("firstChapterId");
		String isFinish = map.get("isFinish");
		if (contentName == null) {
			contentName = "";
		}
		String bigLogo = map.get("bigLogo");
		String smallLogo = map.get("smallLogo");
		String chargeMode = map.get("chargeMode");
		if (chargeMode != null && !"".equals(chargeMode)) {
			try {
				data.chargeMode = Integer.parseInt(chargeMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (type) {
			case 1:
				data.contentType = map.get("contentType");
				data.transactionId = map.get("transactionId");
				switch (StringUtils2.toInt(data.contentType)) {
					case 2:
					case 5:
						data.chapterId = map.get("chapterID");
						data.cartoonVersion = map.get("versionCartoon");
						data.chapterName = map.get("chapterName");
						data.orderNum = map.get("orderNum");
						break;
					default:
						data.chapterId = map.get("chapterID");
						break;
				}
				data.description = map.get("description");
				break;
			case 2:
			case 5:
				data.contentType = "1";
				data.chapterId = map.get("chapterID");
				data.chapterName = map.get("chapterName");
				break;
			default:
				break;
		}
		// Example: contentName "A", chapterName "B" and authorName "C" give "A B  ( C )"; without
		// a chapter name it is "A  ( C )".
		String displayName;
		if (data.chapterName != null) {
			displayName = contentName + " " + data.chapterName;
		} else {
			displayName = contentName;
		}
		if (authorName != null) {
			displayName = displayName + "  ( " + authorName + " )";
		}
		if (data.contentType == null) {
			data = null;
		} else {
			data.displayName = displayName;
			data.downloadState = 0;
			data.contentName = contentName;
			data.authorName = authorName;
			data.coverUrl = bigLogo;
			data.logoUrl = bigLogo;
			data.bigLogo = bigLogo;
			data.smallLogo = smallLogo;
			data.catalogId = catalogID;
			data.isSerial = isSerial;
			data.fasciculeStatus = fasciculeStatus;
			data.isFinish = isFinish;
			data.recordType = recordType;
			data.firstChapterId = firstChapterId;
			data.readChapterId = map.get("chapterID");
			data.isPrePackFinished = map.get("isPrePackFinished");
			data.downloadAttribute = map.get("downloadAttribute");
			data.prePackDownloadAttribute = map.get("downloadAttribute");
			// These assignments run for every type, so a cartoonVersion read in the type 1 branch
			// is replaced by the map's "downMaxVersion".
			data.cartoonVersion = map.get("downMaxVersion");
			data.orderNum = map.get("orderNum");
		}
		return data;
	}

	/**
	 * Generalization start, working from cloneTemplate, so nothing happens when no clone exists.
	 * Short disk space is reported to EventTracker; otherwise the template is marked as a finished
	 * pre-pack at progress "0" with size equal to the chapter count, and the chapter ids are sent
	 * through a BatchDownloadChapterPresenter given batchCallback.
	 */
	final void startGeneralizationDownload() {
		currentTask = this.chapterDataList.get(0);
		if (cloneTemplate != null) {
			if (!checkDiskSpace(cloneTemplate)) {
				EventTracker.report("FAIL", "DiskSpaceFull");
			} else {
				if (showDialog) {
					if (progressDialog == null) {
						// The dialog needs an activity context: appContext when it is the pick
						// screen, else the remembered pickActivity.
						if (appContext instanceof BatchDownloadPickActivity) {
							progressDialog = new LoadingDialog(appContext, false);
							progressDialog.setMessage(
									appContext.getString(com.obletec.web.R.string.boutique_reserve_progress_info));
						} else {
							progressDialog = new LoadingDialog(pickActivity, false);
							progressDialog.setMessage(
									pickActivity.getString(com.obletec.web.R.string.boutique_reserve_progress_info));
						}
						progressDialog.setCancelable(false);
						progressDialog.setOnCancelListener(new DownloadCancelListener(this));
						progressDialog.show();
					}
				} else {
					showDialog = true;
				}
				int userbehaviour = userBehaviour;
				userBehaviour = 0;
				cloneTemplate.isPrePackFinished = "1";
				cloneTemplate.prePackProgress = "0";
				// For example, 12 chapter ids give size "12".
				cloneTemplate.size = "" + chapterIds.size();
				chapterIdsBackup = chapterIds;
				currentBookId = cloneTemplate.contentId;
				boolean isCloudLoader = callbackHandler != null;
				String requestBookId = bookId;
				ArrayList<String> subContentIds = chapterIds;
				generalizationPresenter = new BatchDownloadChapterPresenter(DownloadAction.GENERALIZATION_HTTP.ordinal(),
						batchCallback);
				Bundle b = new Bundle();
				b.putString("bookId", requestBookId);
				b.putBoolean("isCloudHandler", isCloudLoader);
				b.putInt("user_behaviour", userbehaviour == 0 ? -1 : userbehaviour - 1);
				b.putStringArrayList("chapterId", subContentIds);
				b.putString("paymentId", paymentId);
				generalizationPresenter.markCancelled();
				generalizationPresenter.setRemoveRspRequest(false);
				generalizationPresenter.saveResponse();
				generalizationPresenter.sendRequest(b);
				paymentId = null;
			}
		}
	}

	/**
	 * Single-content start. After the disk check it sends a clone of the first entry through a new
	 * DownloadPresenter given downloadCallback, together with the request mode, the ordered flag
	 * and any pending payment id.
	 */
	final void startSingleDownload() {
		currentTask = this.chapterDataList.get(0);
		if (checkDiskSpace(currentTask)) {
			if (showDialog) {
				showProgressDialog();
			} else {
				showDialog = true;
			}
			bookDownloadPresenter = new DownloadPresenter(downloadCallback);
			if (requestBundle != null) {
				requestBundle.clear();
			} else {
				requestBundle = new Bundle();
			}

			ApkDownloadData downloadData;
			try {
				downloadData = (ApkDownloadData) currentTask.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				downloadData = null;
			}
			requestBundle.putString("contentId", downloadData.contentId);
			requestBundle.putSerializable("downloadData", downloadData);
			int behaviour = userBehaviour;
			userBehaviour = 0;
			requestBundle.putInt("user_behaviour", behaviour == 0 ? -1 : behaviour - 1);
			requestBundle.putBoolean("isHaveOrdered", isHaveOrdered);

			boolean isCloudLoader = callbackHandler != null;
			requestBundle.putBoolean("isCloudHandler", isCloudLoader);

			requestBundle.putString("paymentId", paymentId);
			bookDownloadPresenter.saveResponse();
			bookDownloadPresenter.markCancelled();
			bookDownloadPresenter.sendRequest(requestBundle);
			paymentId = null;
		}
	}

	/**
	 * Filters the entries and requests a chapter batch; returns true only when a request was sent.
	 * Each entry that isChapterDownloaded reports as present is skipped with a toast; type 7 only
	 * shows the newspaper notice, and other types with a non-zero chargeMode start a
	 * ContentDownloadThread. A content type that fails to parse is caught and the chapter is
	 * queued anyway.
	 */
	private boolean startChapterDownloads(ArrayList<String> chapterRanges) {
		boolean isChapterDownload = false;
		if (chapterDataList == null || chapterDataList.size() <= 0 || checkDiskSpace(chapterDataList.get(0))) {
			if (showDialog) {
				showProgressDialog();
			} else {
				showDialog = true;
			}
			if (pendingChapterList == null) {
				pendingChapterList = new ArrayList<String>();
			}

			chapterIdsBackup = chapterRanges;
			currentBookId = null;
			pendingChapterList = new ArrayList<String>();

			// currentBookId comes from the first entry, while the contentType field ends up
			// holding the last entry's type.
			for (ApkDownloadData daluoData : chapterDataList) {
				if (currentBookId == null) {
					currentBookId = daluoData.contentId;
				}
				String chapterID = daluoData.chapterId;
				contentType = daluoData.contentType;
				if (contentType != null && !"".equals(contentType)) {
					try {
						if (isChapterDownloaded(daluoData.contentId, daluoData.chapterId, Integer.parseInt(contentType))
								&& contentType != null && !"".equals(contentType)) {
							if (Integer.parseInt(contentType) == 7) {
								ToastUtils.show(com.obletec.web.R.string.newspaper_downloading, 0);
								continue;
							}
							ToastUtils.show(daluoData.chapterName + " "
									+ appContext.getString(com.obletec.web.R.string.book_downloading), 0);
							if (daluoData.chargeMode != 0) {
								startBackgroundTask(daluoData.contentId, daluoData.chapterId, daluoData.contentType);
							}
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				pendingChapterList.add(chapterID);
			}

			// Example: three entries, one already present, and no range list give a
			// pendingChapterList of two ids, which become chapterIdsBackup and the request. With
			// nothing left, the dialog is dismissed and false is returned.
			if (pendingChapterList.size() <= 0) {
				dismissProgressDialog();
			} else {
				com.obletec.bplusc.presenter.download2.BatchDownloadChapterPresenter presenter =
						new com.obletec.bplusc.presenter.download2.BatchDownloadChapterPresenter(presetCallback);
				Bundle bundle = new Bundle();
				bundle.putString("bookId", currentBookId);
				bundle.putString("versionCartoon", "2");
				// A non-empty range list is sent as given, even if some of its chapters were
				// skipped above; otherwise the filtered ids are sent and copied into
				// chapterIdsBackup in the same order.
				if (chapterIdsBackup != null && chapterIdsBackup.size() > 0) {
					bundle.putSerializable("chapterId", chapterIdsBackup);
				} else {
					chapterIdsBackup = new ArrayList<String>();
					int index = 0;
					for (String value : pendingChapterList) {
						chapterIdsBackup.add(index, value);
						index++;
					}
					bundle.putSerializable("chapterId", pendingChapterList);
				}
				int behaviour = userBehaviour;
				userBehaviour = 0;
				bundle.putInt("user_behaviour", behaviour == 0 ? -1 : behaviour - 1);
				bundle.putString("voiceCodeRate", String.valueOf(ReaderSettings.getVoiceCodeRate()));
				// "datas" carries every entry, including those skipped as present.
				bundle.putSerializable("datas", chapterDataList);
				bundle.putBoolean("isHaveOrdered", isHaveOrdered);

				bundle.putBoolean("isCloudHandler", callbackHandler == null ? false : true);

				bundle.putString("paymentId", paymentId);
				presenter.sendRequest(bundle);
				paymentId = null;
				isChapterDownload = true;
			}
		}
		return isChapterDownload;
	}

	/**
	 * Deletes the preset file, zeroes the entry's size and state, and removes the book from the
	 * shelf and its chapter-file rows. When deleteFile reports false, an error with code base +
	 * 7002 is reported with the path and content id.
	 */
	static void deletePresetBook(ApkDownloadData data) {
		Boolean isExists = NetworkConfig.deleteFile(data.localPath);
		data.downloadedSize = 0;
		data.downloadState = 0;
		BookshelfManager.getInstance().removeBook(data.contentId);
		ChapterFileDao.getInstance().deleteByContentId(data.contentId);
		if (!isExists) {
			String errorResult = AppConstants.ERROR_CODE_PREFIX + (AppConstants.ERROR_CODE_BASE + 7002);

			String errorDetail = "DownloadContentController.deletePresetBook entered: localPath = " + data.localPath
					+ ", contentID = "
					+ data.contentId;
			ErrorReporter reporter = ErrorReporter.getInstance();
			NetworkConfig.getContext();
			reporter.report(new TrackEvent("Service", errorResult), null, errorDetail);
		}
	}

	/**
	 * Answers from the first download row matching the type's selection: types 2, 5 and 6 match
	 * content and chapter, types 1, 3 and 7 the content alone, and any other type passes a null
	 * selection and arguments. A foreground row counts as present when it has a local path or a
	 * URL.
	 */
	private boolean isChapterDownloaded(String contentID, String chapterId, int downloadType) {
		String[] selectionArgs;
		String selection;
		switch (downloadType) {
			case 1:
				selection = "download." + DownloadDao.Properties.ContentId.columnName + "= ?";
				selectionArgs = new String[]{contentID};
				break;
			case 2:
			case 5:
			case 6:
				selection = "download." + DownloadDao.Properties.ContentId.columnName + "= ? and "
						+ DownloadDao.Properties.ChapterId.columnName + "= ?";
				selectionArgs = new String[]{contentID, chapterId};
				break;
			case 3:
				selection = "download." + DownloadDao.Properties.ContentId.columnName + "= ?";
				selectionArgs = new String[]{contentID};
				break;
			case 7:
				selection = "download." + DownloadDao.Properties.ContentId.columnName + "= ?";
				selectionArgs = new String[]{contentID};
				break;
			default:
				selectionArgs = null;
				selection = null;
				break;
		}

		if (downloadDataManager == null) {
			downloadDataManager = DownloadDao2.getInstance();
		}
		List<ApkDownloadData> datas = downloadDataManager.query(selection, selectionArgs, null);
		ApkDownloadData download;
		if (datas.size() > 0) {
			download = datas.get(0);
		} else {
			download = null;
		}

		// Only the first matching row is examined, and only when it is foreground. A localPath
		// containing "pre_" makes this check delete the preset book as a side effect and report it
		// as not downloaded.
		if (download != null && download.isForeground) {
			if (download.localPath != null && download.localPath.contains("pre_")) {
				deletePresetBook(download);
				return false;
			}
			if (download.localPath != null || download.url != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when free space is below the threshold, showing the space dialog first.
	 * appContext must be set, because the message and layout come from it.
	 */
	public final boolean checkDiskSpace(ApkDownloadData downloadData) {
		String errorMessage = appContext.getString(com.obletec.web.R.string.download_notenough_space);
		// required free space: 5 MB with an SD card, 20 MB otherwise
		long downloadRemindSpace = StoragePaths.isSdCardAvailable() ? 5242880L : 20971520L;
		boolean isEnough;
		if (StoragePaths.getAvailableSpace() < downloadRemindSpace) {
			// Only one space dialog is shown at a time; a new one is built only when none exists
			// or the old one is no longer showing.
			if (spaceDialog == null || spaceDialog.getDialog() == null || !spaceDialog.getDialog().isShowing()) {
				View outterView = LayoutInflater.from(appContext).inflate(
						com.renvilia.reader.ui.R.layout.bookstore_dialog, null);
				TextView tv = (TextView) outterView.findViewById(com.obletec.reader.R.id.TitleText);
				tv.setText(appContext.getResources().getString(com.obletec.web.R.string.book_reader_exit_remind));
				tv.setVisibility(View.GONE);

				((LinearLayout) outterView.findViewById(com.obletec.web.R.id.line_layout)).setVisibility(View.GONE);

				TextView tvContent = (TextView) outterView.findViewById(com.renvilia.reader.ui.R.id.DialogText);
				tvContent.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.content_text_color));
				tvContent.setPadding(0, 0, 0, 18);
				RelativeLayout checkboxLayout = (RelativeLayout) outterView
						.findViewById(com.renvilia.reader.ui.R.id.DialogLinearLayout_checkbox);
				tvContent.setText(errorMessage);
				checkboxLayout.setVisibility(View.GONE);
				((Button) outterView.findViewById(com.obletec.web.R.id.single_btn_ok)).setVisibility(View.GONE);
				LinearLayout parent;
				if (outterView != null) {
					parent = (LinearLayout) outterView.findViewById(com.renvilia.reader.ui.R.id.line_layout_view);
				} else {
					parent = null;
				}
				if (parent != null) {
					parent.setVisibility(View.VISIBLE);
				}
				DialogClickListener okListener = new DialogClickListener(this);
				spaceDialog = CommonDialogs.showInlineViewTitleDialog(appContext, outterView,
						appContext.getString(com.obletec.web.R.string.setting_alert_ok), okListener,
						new DialogCreatedListener(this));
			}

			if (downloadData != null
					&& downloadData.chapterFiles != null
					&& downloadData.chapterFiles.size() > 0
					&& downloadData.chapterFiles.get(0).chapterId != null) {
				downloadData.chapterFiles.get(0);
				downloadData.chapterFiles.get(0);
			}
			isEnough = false;
		} else {
			isEnough = true;
		}
		return isEnough;
	}

	/**
	 * The thread is started and the method returns; errors in creating or starting it are printed
	 * and dropped.
	 */
	static void startBackgroundTask(String contentId, String chapterId, String mimeType) {
		try {
			new ContentDownloadThread(contentId, chapterId, mimeType).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses the first task of the content that is starting or waiting, then returns. Such a task
	 * is cast to ChapterTask, so it must be one.
	 */
	public final void pauseFascicleDownload(ApkDownloadData data) {
		if (data != null && downloadTasks != null) {
			new StringBuilder("pauseFascicleDownload, downloadTaskList size = ").append(downloadTasks.size());
			int numTask = downloadTasks.size();
			for (int i = 0; i < numTask; i++) {
				DownloadTask task = getTaskAt(i);
				int status = task.getStatus();
				if (data.contentId.equals(task.getContentId())
						&& (status == DownloadStatus.DOWNLOAD_STARTING.ordinal()
						|| status == DownloadStatus.DOWNLOAD_WAIT.ordinal())) {
					((ChapterTask) task).pause();
					new StringBuilder("pauseFascicleDownload, book chapter = ").append(task.getData().chapterName);
					return;
				}
			}
		}
	}

	/**
	 * Collects getTaskKey of each task of the content, in list order; productID must not be null.
	 */
	public final ArrayList<String> getTaskChapterIds(String productID) {
		ArrayList<String> bookIds = new ArrayList<String>();
		if (downloadTasks != null) {
			int numTask = downloadTasks.size();
			for (int i = 0; i < numTask; i++) {
				DownloadTask task = getTaskAt(i);
				if (productID.equals(task.getContentId())) {
					bookIds.add(task.getTaskKey());
				}
			}
		}
		return bookIds;
	}

	/**
	 * Skips chapters that already have a task with the same content and chapter id. startAll is
	 * then called on whatever task is last in the shared list, which is the newest one when any
	 * was added, provided that task is a ChapterTask.
	 */
	public final void addTasks(List<ApkDownloadData> daluoDatas) {
		if (daluoDatas != null) {
			for (ApkDownloadData apkData : daluoDatas) {
				boolean isChapterAdded = false;
				if (downloadTasks != null) {
					int taskNum = downloadTasks.size();
					for (int i = 0; i < taskNum; i++) {
						DownloadTask task = getTaskAt(i);
						if (task.getContentId().equals(apkData.contentId)
								&& task.getChapterId().equals(apkData.chapterId)) {
							isChapterAdded = true;
							break;
						}
					}
				}
				if (!isChapterAdded) {
					new ChapterTaskFactory();
					addDownloadTask(ChapterTaskFactory.create(apkData));
				}
			}
			// With no tasks, index -1 gives null from getTaskAt and nothing is started.
			DownloadTask lastTask = getTaskAt(downloadTasks.size() - 1);
			if (lastTask instanceof ChapterTask) {
				((ChapterTask) lastTask).startAll();
			}
		}
	}

	/**
	 * Returns a new list in every case: empty for an empty id, otherwise the data of that book's
	 * tasks that failed or are paused.
	 */
	public final ArrayList<ApkDownloadData> getFailedOrPausedChapters(String bookID) {
		ArrayList<ApkDownloadData> daluoDatas;
		if (!TextUtils.isEmpty(bookID) && downloadTasks != null) {
			daluoDatas = new ArrayList<ApkDownloadData>();
			synchronized (downloadTasks) {
				int taskNum = downloadTasks.size();
				for (int i = 0; i < taskNum; i++) {
					DownloadTask task = getTaskAt(i);
					if (task != null && bookID.equals(task.getContentId())) {
						int status = task.getStatus();
						if (status == DownloadStatus.DOWNLOAD_FAIL.ordinal()
								|| status == DownloadStatus.DOWNLOAD_PAUSE.ordinal()) {
							daluoDatas.add(task.getData());
						}
					}
				}
			}
		} else {
			daluoDatas = new ArrayList<ApkDownloadData>();
		}
		return daluoDatas;
	}

	/**
	 * bookID must be non-null; the match also requires the task to be a fascicle.
	 */
	public final ArrayList<DownloadTask> getFascicleTasks(String bookID) {
		ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
		new StringBuilder("getFascicleChapters, download task list size = ").append(downloadTasks.size());
		synchronized (downloadTasks) {
			for (DownloadTask task : downloadTasks) {
				if (bookID.equals(task.getContentId()) && task.isFascicle()) {
					tasks.add(task);
				}
			}
			return tasks;
		}
	}

	/**
	 * Resumes every task of the content under the list lock; productID must be non-null.
	 */
	public final void resumeBookTasks(String productID) {
		synchronized (downloadTasks) {
			for (DownloadTask task : downloadTasks) {
				if (productID.equals(task.getContentId())) {
					task.resume();
				}
			}
		}
	}

	/**
	 * Creates and shows the loading dialog only when none is held, so repeated starts keep one
	 * dialog. The user cannot cancel it; the cancel listener runs only if cancel is called on it.
	 */
	public final void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(appContext, false);
			progressDialog.setMessage(appContext.getString(com.obletec.web.R.string.boutique_reserve_progress_info));
			progressDialog.setCancelable(false);
			progressDialog.setOnCancelListener(new DownloadCancelListener(this));
			progressDialog.show();
		}
	}

	/**
	 * hide keeps the reference, so showProgressDialog creates no new dialog until
	 * dismissProgressDialog clears it.
	 */
	public final void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
		}
	}

	/**
	 * Dismisses only a dialog that is showing, but clears the reference in every case.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Shows the "-1" error dialog unless ErrorDialogManager.dismissDialogs reports true.
	 */
	public final void showLayoutDialog() {
		if (!ErrorDialogManager.dismissDialogs(null)) {
			new ErrorDialogManager(appContext).handleErrorStatus("-1", new ResendNoOpCallback(this));
		}
	}

	/**
	 * Starts one chapter file unless it is already present. A blank chapter id in the first file
	 * counts as present. For a foreground request the stored record's matching chapter file
	 * decides: no path counts as present, an existing file counts when its state is 3, and a
	 * missing file has its chapter row deleted so the download goes ahead. Other requests skip the
	 * stored check.
	 */
	public final void startChapterDownload(ApkDownloadData apkDownloadData) {
		currentTask = apkDownloadData;
		contentId = apkDownloadData.contentId;
		ChapterFileInfo fileInfo = apkDownloadData.chapterFiles.get(0);
		String targetContentId = contentId;
		String fileChapterId = fileInfo.chapterId;
		boolean isForeground = apkDownloadData.isForeground;
		boolean isDownloaded = false;
		if (StringUtils2.isBlank(fileChapterId)) {
			isDownloaded = true;
		} else {
			if (downloadDataManager == null) {
				downloadDataManager = DownloadDao2.getInstance();
			}
			ApkDownloadData stored = downloadDataManager.getWithChapters(targetContentId);
			if (stored != null && isForeground) {
				for (ChapterFileInfo storedFile : stored.chapterFiles) {
					if (storedFile.chapterId == null || !storedFile.chapterId.equals(fileChapterId)) {
						continue;
					}
					String filePath = storedFile.filePath;
					if (filePath == null) {
						isDownloaded = true;
					} else if (new File(filePath).exists()) {
						// state 3 marks a finished chapter file
						isDownloaded = storedFile.state == 3;
					} else {
						ChapterFileDao.getInstance().deleteChapter(targetContentId, fileChapterId);
					}
					break;
				}
			}
		}
		if (isDownloaded) {
			if (downloadingNotice) {
				ToastUtils.show(com.obletec.web.R.string.book_downloading, 0);
			} else {
				ToastUtils.show(com.obletec.web.R.string.book_has_downloaded, 0);
			}
		} else {
			// The size must parse to non-zero and a URL must exist; for example size "0" or "abc"
			// gives 0 and shows the resource error toast.
			long sizeT = StringUtils2.parseLongOr(fileInfo.size, 0L);
			if (fileInfo.url != null && sizeT != 0L) {
				if (currentTask.isForeground) {
					try {
						if (7 == Integer.parseInt(apkDownloadData.contentType)) {
							ToastUtils.show(com.obletec.web.R.string.newspaper_downloading_start, 0);
						} else {
							ToastUtils.show(com.obletec.web.R.string.book_downloading_start, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				bookDownloadPresenter = new DownloadPresenter(downloadCallback);
				Bundle data = new Bundle();
				try {
					data.putSerializable("downloadData", (ApkDownloadData) apkDownloadData.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				bookDownloadPresenter.saveResponse();
				bookDownloadPresenter.markCancelled();
				bookDownloadPresenter.sendRequest(data);
			} else {
				ToastUtils.show(com.obletec.web.R.string.download_resources_error, 1);
			}
		}
	}

	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Deletes the local file and the download record, and sets the shelf status of the content to
	 * 3.
	 */
	public static void deleteDownloadedBook(ApkDownloadData data) {
		String localPath = data.localPath;
		int id = data.id;
		NetworkConfig.deleteFile(localPath);
		DownloadRecordDao.getInstance().delete(Long.valueOf(id));
		BookshelfManager.getInstance().updateStatus(Long.valueOf(3L), data.contentId);
	}

	/**
	 * Maps content types "1", "2", "3" and "5" to their success-rate events; other or empty types
	 * report nothing. A null context falls back to NetworkConfig's.
	 */
	public static void reportDownloadResult(Context context, String type, String result) {
		if (context == null) {
			context = NetworkConfig.getContext();
		}
		if (type != null && !type.equals("")) {
			if (type.equals("1")) {
				EventTracker.onEvent(context, "successRate_bookDownload", result);
			} else if (type.equals("2")) {
				EventTracker.onEvent(context, "successRate_cartoonDownload", result);
			} else if (type.equals("3")) {
				EventTracker.onEvent(context, "successRate_magazineDownload", result);
			} else if (type.equals("5")) {
				EventTracker.onEvent(context, "successRate_listenDownload", result);
			}
		}
	}

	/**
	 * Wraps one data entry in a start bundle for a handler caller, with no ordered toasts and no
	 * dialog. Whole-book data is cloned first, so the caller's object keeps its chapter id.
	 * Content types 2 and 5 switch to the chapter-range type, type 7 goes through startDownload
	 * without the handler, and an unparsable type is caught so nothing starts.
	 */
	public static void downloadWithHandler(Context context, ApkDownloadData downloadData, Handler callbackHandler,
			int type) {
		ArrayList<ApkDownloadData> daluoData = new ArrayList<ApkDownloadData>();
		if (downloadData.contentType != null) {
			ApkDownloadData download = downloadData;
			if (downloadData.contentType.equals("1")) {
				// whole-book downloads carry no chapter id
				try {
					download = (ApkDownloadData) downloadData.clone();
					download.chapterId = null;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			daluoData.add(download);
			Bundle bundle = new Bundle();
			bundle.putSerializable("datas", daluoData);
			bundle.putInt("DownloadType", type);
			bundle.putString("imageUrl", download.bigLogo);
			try {
				int downloadContentType = Integer.parseInt(download.contentType);
				bundle.putBoolean("is_have_ordered", false);
				bundle.putBoolean("is_have_dialog", false);
				bundle.putString("contentType", download.contentType);
				switch (downloadContentType) {
					case 2:
					case 5:
						// No "chapterIdRangeList" is set, so startChapterDownloads finds
						// chapterRanges null and requests the chapter ids it collects itself.
						bundle.putInt("DownloadType", 3);
						break;
					case 7:
						getInstance(context).startDownload(bundle);
						return;
					default:
						break;
				}
				getInstance(context).startDownloadTask(bundle, callbackHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * As downloadWithHandler, but without a handler and with a request mode. The bundle carries
	 * instanceBehaviour - 1, which startDownloadTask reads back as an index, and 0 gives -1,
	 * meaning none. Example: 3 becomes index 2, so userBehaviour becomes copyValues()[2].
	 */
	public static void downloadWithUserBehaviour(Context context, ApkDownloadData downloadData, int type,
			int instanceBehaviour) {
		ArrayList<ApkDownloadData> daluoData = new ArrayList<ApkDownloadData>();
		if (downloadData.contentType != null) {
			ApkDownloadData download = downloadData;
			if (downloadData.contentType.equals("1")) {
				// whole-book downloads carry no chapter id
				try {
					download = (ApkDownloadData) downloadData.clone();
					download.chapterId = null;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			daluoData.add(download);
			Bundle bundle = new Bundle();
			bundle.putSerializable("datas", daluoData);
			bundle.putInt("DownloadType", type);
			bundle.putString("imageUrl", download.bigLogo);
			bundle.putInt("user_behaviour", instanceBehaviour - 1);
			try {
				int downloadContentType = Integer.parseInt(download.contentType);
				bundle.putBoolean("is_have_ordered", false);
				bundle.putString("contentType", download.contentType);
				switch (downloadContentType) {
					case 2:
					case 5:
						bundle.putInt("DownloadType", 3);
						break;
					case 7:
						getInstance(context).startDownload(bundle);
						return;
					default:
						break;
				}
				getInstance(context).startDownloadTask(bundle, (Handler) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the same start again with the payment id stored, so the fields of the interrupted start
	 * must still hold; it returns 0.
	 */
	@Override
	public final int onPaymentCompleted(String paymentId, String requestId) {
		this.paymentId = paymentId;
		startDownloadType();
		return 0;
	}

	/**
	 * Each call makes a new presenter given presetCallback, replacing the previous one, and adds
	 * "isPresetBook" to the caller's bundle.
	 */
	private void sendPresetRequest(Bundle bundle, boolean presetBook) {
		presetPresenter = new DownloadPresenter(presetCallback);
		bundle.putBoolean("isPresetBook", presetBook);
		presetPresenter.markCancelled();
		presetPresenter.setRemoveRspRequest(false);
		presetPresenter.saveResponse();
		presetPresenter.sendRequest(bundle);
	}

	/**
	 * Bounds-checked read under the lock; an index outside the list gives null.
	 */
	private DownloadTask getTaskAt(int index) {
		synchronized (downloadTasks) {
			int size = downloadTasks.size();
			DownloadTask task;
			if (index >= 0 && index < size) {
				task = downloadTasks.get(index);
			} else {
				task = null;
			}
			return task;
		}
	}

	private void addDownloadTask(DownloadTask task) {
		synchronized (downloadTasks) {
			downloadTasks.add(task);
		}
	}

	/**
	 * Out-of-range indexes are ignored, so an index that went stale while the lock was released
	 * drops nothing.
	 */
	private void removeTaskAt(int index) {
		synchronized (downloadTasks) {
			int size = downloadTasks.size();
			if (index >= 0 && index < size) {
				downloadTasks.remove(index);
			}
		}
	}

	/**
	 * Shows the start toast and closes the pick screen for ordered requests. If appContext is not
	 * the pick screen, the remembered pickActivity is finished and forgotten; a null or different
	 * pickActivity throws inside the try and is caught, so nothing closes and the field keeps its
	 * value.
	 */
	static void finishPickActivity(DownloadContentController controller) {
		try {
			if (appContext != null && controller.isHaveOrdered) {
				ToastUtils.show(com.obletec.web.R.string.book_downloading_start, 0);
				if (appContext instanceof BatchDownloadPickActivity) {
					((BatchDownloadPickActivity) appContext).finish();
				} else {
					((BatchDownloadPickActivity) controller.pickActivity).finish();
					controller.pickActivity = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * The pages' DownloadItem form (shelf, fascicles, listening, the download service). A new
	 * download is asked of the server through this controller's own start flow (the item as
	 * ApkDownloadData); a known download (its address stored) is started, paused or cancelled
	 * through its task in the download service's task list (DownloadTaskManager), which the
	 * service empties as tasks finish.
	 */

	/** Set when addTask queued a new download; the listening page clears it. */
	public static boolean newTaskFlag = false;

	public synchronized static DownloadContentController getInstance() {
		return peekInstance();
	}

	/**
	 * Same as getInstance(context), which also records the context as appContext.
	 */
	public static void init(Context context) {
		getInstance(context);
	}

	/** Creates the controller on the calling (UI) thread, whose Looper its handler needs. */
	public static void prepare() {
		peekInstance();
	}

	/** A new download of the item: 1 the item itself, 2 its fascicles (chapters). */
	public static void startDownload(Context context, DownloadItem item, Handler handler, int type) {
		requestDownload(context, item, handler, type, 0);
	}

	/** As startDownload, with the user's behaviour (NetworkConfig.RequestMode). */
	public static void startDownload(Context context, DownloadItem item, int type, int behaviour) {
		requestDownload(context, item, null, type, behaviour);
	}

	public static void addDownloadTask(Context context, DownloadItem item, Handler handler, int type) {
		requestDownload(context, item, handler, type, 0);
	}

	/**
	 * Sets newTaskFlag before asking for the download, whatever its outcome.
	 */
	public static void addTask(Context context, DownloadItem item, Handler handler, int type) {
		newTaskFlag = true;
		requestDownload(context, item, handler, type, 0);
	}

	/**
	 * Type 2 with fascicles becomes one chapter-range start: each fascicle gets a clone of the
	 * item's data with its keyword as chapter id and its size, and the keywords form the range
	 * list. Example: three fascicles give three entries and three range ids. Every other case goes
	 * through downloadWithUserBehaviour or downloadWithHandler with type 2.
	 */
	private static void requestDownload(Context context, DownloadItem item, Handler handler, int type,
			int behaviour) {
		ApkDownloadData data = toDownloadData(item);
		if (type == 2 && item.fascicleList != null && !item.fascicleList.isEmpty()) {
			ArrayList<ApkDownloadData> chapters = new ArrayList<ApkDownloadData>();
			ArrayList<String> chapterIds = new ArrayList<String>();
			for (FascicleInfo fascicle : item.fascicleList) {
				ApkDownloadData chapter;
				try {
					chapter = (ApkDownloadData) data.clone();
				} catch (CloneNotSupportedException e) {
					chapter = data;
				}
				chapter.chapterId = fascicle.keyword;
				chapter.size = fascicle.size;
				chapters.add(chapter);
				chapterIds.add(fascicle.keyword);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("datas", chapters);
			bundle.putInt("DownloadType", 3);
			bundle.putSerializable("chapterIdRangeList", chapterIds);
			bundle.putString("contentType", data.contentType);
			bundle.putBoolean("is_have_ordered", false);
			bundle.putBoolean("is_have_dialog", false);
			// A behaviour of 0 adds no key, so startDownloadTask reads -1 and uses no request
			// mode.
			if (behaviour != 0) {
				bundle.putInt("user_behaviour", behaviour - 1);
			}
			getInstance(context).startDownloadTask(bundle, handler);
		} else if (behaviour != 0) {
			downloadWithUserBehaviour(context, data, 2, behaviour);
		} else {
			downloadWithHandler(context, data, handler, 2);
		}
	}

	/** The item as the ApkDownloadData of this controller's requests. */
	public static ApkDownloadData toDownloadData(DownloadItem item) {
		ApkDownloadData data = new ApkDownloadData();
		data.contentId = item.name;
		// Group "1" gets no chapter id, matching the whole-book rule of the start methods.
		data.chapterId = "1".equals(item.groupId) ? null : item.keyword;
		data.contentName = item.localId;
		data.bookName = item.localId;
		data.chapterName = item.sortKey;
		data.contentType = item.groupId;
		data.catalogId = item.bookNumber;
		data.bigLogo = item.coverUrl;
		data.url = item.sourceUrl;
		data.size = item.size;
		// Marked foreground, so startChapterDownload checks the stored record and shows its start
		// toast.
		data.isForeground = true;
		return data;
	}

	/** ApkDownloadData as the pages' DownloadItem. */
	static DownloadItem toDownloadItem(ApkDownloadData data) {
		DownloadItem item = new DownloadItem();
		item.name = data.contentId;
		item.contentId = data.contentId;
		item.keyword = data.chapterId;
		item.chapterId = data.chapterId;
		item.localId = data.contentName != null ? data.contentName : data.bookName;
		item.sortKey = data.chapterName;
		item.groupId = data.contentType;
		item.bookNumber = data.catalogId;
		item.coverUrl = data.bigLogo;
		item.sourceUrl = data.url;
		item.size = data.size;
		return item;
	}

	/** A "datas" list of either form, as ApkDownloadData. */
	public static ArrayList<ApkDownloadData> toDownloadDataList(Object datas) {
		if (datas == null) {
			return null;
		}
		ArrayList<ApkDownloadData> list = new ArrayList<ApkDownloadData>();
		// An entry of any other class, or a datas object that is not a List, fails the cast.
		for (Object entry : (List<?>) datas) {
			list.add(entry instanceof DownloadItem ? toDownloadData((DownloadItem) entry) : (ApkDownloadData) entry);
		}
		return list;
	}

	/** The DownloadItem of a download made from a page's parameters (see createDownloadData). */
	public static DownloadItem createDownloadItem(HashMap<String, String> map, int type) {
		return toDownloadItem(createDownloadData(map, type));
	}

	public static ApkDownloadData createContent(HashMap<String, String> map, int type) {
		return createDownloadData(map, type);
	}

	private static DownloadTaskManager serviceTasks() {
		return DownloadTaskManager.getInstance();
	}

	/** The item's task in the service's list, queued when there is none. */
	private static com.obletec.network.download.DownloadTask serviceTaskFor(DownloadItem item) {
		// Looks the item up first and asks getOrCreateTask only when none is found.
		com.obletec.network.download.DownloadTask task = serviceTasks().findTaskForDbEntry(item);
		if (task == null) {
			task = serviceTasks().getOrCreateTask(item);
		}
		return task;
	}

	/** Starts the download of a known item (its address stored). */
	public static void startDownload(DownloadItem item) {
		com.obletec.network.download.DownloadTask task = serviceTaskFor(item);
		if (task != null) {
			task.start();
		}
	}

	public static void resumeDownload(DownloadItem item) {
		com.obletec.network.download.DownloadTask task = serviceTaskFor(item);
		if (task != null) {
			task.resume();
		}
	}

	public static void resumeDownloadTask(DownloadItem item) {
		resumeDownload(item);
	}

	public static void resumeTask(DownloadItem item) {
		resumeDownload(item);
	}

	public static void pauseDownload(DownloadItem item) {
		// Unlike starting and resuming, pausing never creates a task.
		com.obletec.network.download.DownloadTask task = serviceTasks().findTaskForDbEntry(item);
		if (task != null) {
			task.pause();
		}
	}

	public static void pauseTask(DownloadItem item) {
		pauseDownload(item);
	}

	/** Pauses every download of the content. */
	public static void pauseDownload(String contentId) {
		for (com.obletec.network.download.DownloadTask task : serviceTasks().findTasksByContentId(contentId)) {
			task.pause();
		}
	}

	public static void stopDownload(String contentId) {
		pauseDownload(contentId);
	}

	/** Stops what is downloading now (every download pauses). */
	public static void stopDownloading() {
		pauseAllDownloads();
	}

	/** Pauses the started chapters of the item's book. */
	public static void pauseBookDownload(DownloadItem item) {
		// A chapter task of the book pauses its fascicle download; any other task is paused as a
		// whole.
		com.obletec.network.download.DownloadTask task = serviceTasks().findTaskByContentId(item.name);
		if (task instanceof ChapterDownloadTask) {
			((ChapterDownloadTask) task).pauseFascicleDownload();
		} else if (task != null) {
			task.pause();
		}
	}

	/** Queues the chapters that have no task, then starts the book's chapters. */
	public static void startAllDownloads(List<DownloadItem> items) {
		com.obletec.network.download.DownloadTask last = null;
		// Every item gets a task, but only the last item's task is started; an empty list starts
		// nothing.
		for (DownloadItem item : items) {
			last = serviceTaskFor(item);
		}
		if (last instanceof ChapterDownloadTask) {
			((ChapterDownloadTask) last).startFascicleDownload();
		} else if (last != null) {
			last.start();
		}
	}

	/** Deletes the item's download and drops its task. */
	public static void cancelDownload(DownloadItem item) {
		// The task's download is deleted before the task leaves the list.
		com.obletec.network.download.DownloadTask task = serviceTasks().findTaskForDbEntry(item);
		if (task != null) {
			task.delete();
			serviceTasks().removeTaskInstance(task);
		}
	}

	/** Deletes every download of the content and drops their tasks. */
	public static void cancelDownload(String contentId) {
		ArrayList<com.obletec.network.download.DownloadTask> tasks = serviceTasks().findTasksByContentId(contentId);
		for (com.obletec.network.download.DownloadTask task : tasks) {
			task.delete();
		}
		serviceTasks().removeTasks(tasks);
	}

	/** Drops the item's task (its download stays). */
	public static void removeDownload(DownloadItem item) {
		serviceTasks().removeTaskFor(item);
	}

	/** A download finished: the next start shows its notice again. */
	public static void onTaskFinished() {
		// Only clears downloadStarted; no task list is touched.
		downloadStarted = false;
	}

	/** The service's deleted tasks leave the task list. */
	public static void removeServiceTasks(ArrayList<com.obletec.network.download.DownloadTask> tasks) {
		if (tasks != null) {
			serviceTasks().removeTasks(tasks);
		}
	}

	/** Whether a download of the item is in the task list. */
	public final boolean hasTask(DownloadItem item) {
		return serviceTasks().findTaskForDbEntry(item) != null;
	}

	public final boolean canDownload(DownloadItem item) {
		return hasTask(item);
	}

	/** The chapter items of the content's tasks. */
	public static ArrayList<DownloadItem> getChapterItems(String contentId) {
		ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
		for (com.obletec.network.download.DownloadTask task : serviceTasks().findTasksByContentId(contentId)) {
			DownloadItem item = task.getDownloadData();
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	public static ArrayList<com.obletec.network.download.DownloadTask> getChapterTasks(String contentId) {
		return serviceTasks().findTasksByContentId(contentId);
	}

	/** The file paths of the content's tasks. */
	public static ArrayList<String> getChapterUrls(String contentId) {
		ArrayList<String> urls = new ArrayList<String>();
		for (com.obletec.network.download.DownloadTask task : serviceTasks().findTasksByContentId(contentId)) {
			urls.add(task.getFilePath());
		}
		return urls;
	}

	/** Drops the content's tasks from the list (their downloads stay). */
	public static void clearChapterTasks(String contentId) {
		serviceTasks().removeTaskByContentId(contentId);
	}

	/** Pauses the chapter's task in this controller's list. */
	public final void pauseDownload(ApkDownloadData data) {
		stopChapterTask(data);
	}

	/** Restarts the chapter's task, or queues one. */
	public final void resumeDownload(ApkDownloadData data) {
		addTask(data);
	}

	public final void deleteDownloadedChapters(ApkDownloadData data) {
		deleteChaptersOfBook(data);
	}

	public final void deleteChapterTasks(String bookID, ArrayList<String> chapterIDs) {
		deleteBatchChapters(bookID, chapterIDs);
	}

	public final void addDownloadTasks(Bundle bundle) {
		startDownload(bundle);
	}

	public final void addDownload(Bundle bundle) {
		startDownload(bundle);
	}

	public final void download(Bundle bundle) {
		startDownload(bundle);
	}

	public final void startBatchDownload(Bundle bundle, StartDownloadCallBack callBack) {
		startDownloadWithCallback(bundle, callBack);
	}

	/**
	 * The service's tasks of the chapters that deleteBatchChapters (deleteChapterTasks) named; as
	 * getBatchDeleteTasks, a one-shot collection.
	 */
	public final ArrayList<com.obletec.network.download.DownloadTask> getPendingTasks() {
		ArrayList<com.obletec.network.download.DownloadTask> tasks = serviceTasks().findTasksByChapterIds(pendingChapterIds);
		if (pendingChapterIds != null) {
			pendingChapterIds.clear();
		}
		return tasks;
	}

	/** The service's tasks of the book that deleteChaptersOfBook named; a one-shot collection. */
	public final ArrayList<com.obletec.network.download.DownloadTask> getBookTasks() {
		ArrayList<com.obletec.network.download.DownloadTask> tasks = serviceTasks().findTasksByContentId(taskBookId);
		taskBookId = null;
		return tasks;
	}

	/** Reads the state of each task's chapter back from the download table. */
	public final void refreshDownloadList() {
		// Rows missing from the download table leave the task's status unchanged.
		if (downloadDataManager == null) {
			downloadDataManager = DownloadDao2.getInstance();
		}
		synchronized (downloadTasks) {
			for (DownloadTask task : downloadTasks) {
				ApkDownloadData stored = downloadDataManager.queryChapter(task.getContentId(), task.getChapterId());
				if (stored != null) {
					task.setStatus(stored.status);
				}
			}
		}
	}

	/**
	 * Starts again the chapters of the task queued last (the page calls it at Download, before the
	 * server's answer queues and starts the confirmed chapters). A chapter whose download ended has
	 * left the service's task list, and the service released its task: it is not started again.
	 */
	public final void startDownloadTasks() {
		// An empty list gives index -1, a null task, and nothing starts.
		DownloadTask task = getTaskAt(downloadTasks.size() - 1);
		if (task instanceof ChapterTask && serviceTasks().findTaskByIds(task.getContentId(), task.getChapterId()) != null) {
			((ChapterTask) task).startAll();
		}
	}

	/**
	 * onFailed is called by startDownloadType when a chapter-range start sends no request.
	 */
	public interface StartDownloadCallBack {
		void onStarted();

		void onFailed();
	}

	/**
	 * Turns the server's chapter list into queued tasks on a background thread. params[0] holds
	 * the requested data, params[1] the server's chapter infos, and a non-null params[2] marks a
	 * foreground request, which controls toasts, isForeground and handler messages. onPostExecute
	 * then runs on the UI thread, as AsyncTask does.
	 */
	final class AddChaptersTask extends AsyncTask<ArrayList<?>, java.lang.Integer, Integer> {
		/**
		 * Set in doInBackground from params[2] and read in onPostExecute.
		 */
		private boolean hasCallbackBundle;
		/**
		 * Number of data entries walked, whether or not a URL was found for them; it drives the
		 * batch flags and the toast count.
		 */
		private int processedCount = 0;

		private AddChaptersTask() {
		}

		AddChaptersTask(byte unused) {
			this();
		}

		@Override
		protected Integer doInBackground(ArrayList<?>... params) {
			return buildDownloadTasks(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Shows a toast only for foreground requests that walked at least one entry: type 7
			// gets the newspaper notice, others the count of entries walked. The progress dialog
			// is dismissed afterwards, except on the listening broadcast path, which returns
			// early.
			if (hasCallbackBundle && processedCount > 0) {
				try {
					if (contentType != null && 7 == Integer.parseInt(contentType)) {
						ToastUtils.show(com.obletec.web.R.string.newspaper_downloading_start, 0);
					} else {
						ToastUtils.show(
								appContext.getString(com.obletec.web.R.string.add_book_success)
										+ appContext.getString(com.obletec.web.R.string.add_book) + processedCount
										+ appContext.getString(com.obletec.web.R.string.downloading_start), 1);
						if (listenTaskPending && 5 == Integer.parseInt(contentType)) {
							listenTaskPending = false;
							if (appContext != null) {
								Intent intent = new Intent("ADD_LISTENING_DOWNLOAD_TASK_SUCCESScom.ophone.reader.ui");
								appContext.sendBroadcast(intent);
							}
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dismissProgressDialog();
		}

		/**
		 * Matches each requested chapter to the server's answer and queues a task for each match;
		 * entries without a match are counted but not queued. At the end, the last task is started
		 * as a batch if it is a fascicle ChapterTask.
		 */
		private Integer buildDownloadTasks(ArrayList<?>... params) {
			ArrayList<ApkDownloadData> daluoChapterList = (ArrayList<ApkDownloadData>) params[0];
			ArrayList<BatchDownloadChapterInfo> mebChapterList = (ArrayList<BatchDownloadChapterInfo>) params[1];
			hasCallbackBundle = params[2] != null;
			// The key is the content id followed by the chapter id; infos missing either id are
			// left out.
			HashMap<String, BatchDownloadChapterInfo> hashMap = new HashMap<String, BatchDownloadChapterInfo>();
			for (BatchDownloadChapterInfo info : mebChapterList) {
				if (info.getContentId() != null && info.getChapterId() != null) {
					hashMap.put(info.getContentId() + info.getChapterId(), info);
				}
			}
			for (ApkDownloadData data : daluoChapterList) {
				String bookId = data.contentId;
				String chapterId = data.chapterId;
				data.isFirstInBatch = false;
				// Example with 25 entries: indexes 0, 10 and 20 are nodes, 0 is also batch start
				// and first in batch with isMultiChapter set, and index 24 is a closing node; the
				// rest are plain. A single entry is node and start but not multi-chapter.
				if (!data.skipBatchFlags) {
					// every tenth chapter and the last one mark a batch boundary
					if (processedCount % 10 == 0) {
						data.isBatchNode = true;
						if (processedCount == 0) {
							data.isFirstInBatch = true;
							data.isBatchStart = true;
							if (daluoChapterList.size() != 1) {
								data.isMultiChapter = true;
							}
						} else {
							data.isBatchStart = false;
						}
					} else if (processedCount == daluoChapterList.size() - 1) {
						data.isBatchNode = true;
						data.isBatchStart = false;
					} else {
						data.isBatchNode = false;
						data.isBatchStart = false;
					}
				}
				processedCount++;
				// The key lookup is used only when every info went into the map, meaning all had
				// both ids and no key repeated; otherwise each entry falls back to finding an info
				// whose URL contains both ids.
				if (hashMap.size() == mebChapterList.size()) {
					BatchDownloadChapterInfo chpt = hashMap.get(bookId + chapterId);
					if (chpt != null) {
						data.url = chpt.getUrl();
						data.ticketUrl = chpt.getTicketURL();
						data.mimeType = chpt.getMimeType();
						data.isForeground = hasCallbackBundle;
						// The server's content type is mapped 1 to "2", 2 to "6" and 5 to "5";
						// other or unparsable values keep the entry's type.
						String contentType = chpt.getContentType();
						if (contentType != null && !"".equals(contentType)) {
							try {
								switch (Integer.parseInt(contentType)) {
									case 1:
										data.contentType = "2";
										break;
									case 2:
										data.contentType = "6";
										break;
									case 5:
										data.contentType = "5";
										break;
									default:
										break;
								}
							} catch (Exception e) {}
						}
						data.size = String.valueOf(chpt.getSize());
						data.isShowLrc = chpt.getIsShowLrc();
						data.lrcUrl = chpt.getLrcUrl();
						data.cartoonVersion = chpt.getCartoonVersion();
						// Background requests with a handler report each queued chapter to it.
						if (!hasCallbackBundle && callbackHandler != null) {
							notifyTaskAdded(DownloadContentController.this, data, true);
						}
						// Key matches become tasks through addChapterTask; the URL fallback below
						// uses addUrlChapterTask instead.
						addChapterTask(DownloadContentController.this, data);
						downloadLrc(chpt.getIsShowLrc(), chpt.getLrcUrl());
					}
					continue;
				}
				// The first valid URL containing both ids wins.
				for (BatchDownloadChapterInfo info : mebChapterList) {
					String dataUrlStr = info.getUrl();
					if (dataUrlStr != null && NetworkConfig.isValidUrl(dataUrlStr) && bookId != null
							&& chapterId != null && dataUrlStr.contains(bookId) && dataUrlStr.contains(chapterId)) {
						data.url = dataUrlStr;
						data.ticketUrl = info.getTicketURL();
						data.mimeType = info.getMimeType();
						data.isForeground = hasCallbackBundle;
						String contentType = info.getContentType();
						if (contentType != null && !"".equals(contentType)) {
							try {
								switch (Integer.parseInt(contentType)) {
									case 1:
										data.contentType = "2";
										break;
									case 2:
										data.contentType = "6";
										break;
									case 5:
										data.contentType = "5";
										break;
									default:
										break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						data.size = String.valueOf(info.getSize());
						data.isShowLrc = info.getIsShowLrc();
						data.lrcUrl = info.getLrcUrl();
						data.cartoonVersion = info.getCartoonVersion();
						if (!hasCallbackBundle && callbackHandler != null) {
							notifyTaskAdded(DownloadContentController.this, data, true);
						}
						addUrlChapterTask(DownloadContentController.this, data);
						downloadLrc(info.getIsShowLrc(), info.getLrcUrl());
						break;
					}
				}
			}
			if (downloadTasks != null) {
				DownloadTask task = getTaskAt(downloadTasks.size() - 1);
				if (task instanceof ChapterTask && task.isFascicle()) {
					((ChapterTask) task).startBatch();
				}
			}
			return 0;
		}

		private void downloadLrc(String isShowLRC, String lrcUrl) {
			// Fetches lyrics only when they are shown ("1"), the URL is a network URL, and the
			// file is not already in the lyrics directory. One presenter is kept for all lyrics,
			// with a new request bundle each time.
			if ("1".equals(isShowLRC) && URLUtil.isNetworkUrl(lrcUrl)
					&& !FileInfoUtils.exists(StoragePaths.getLrcDir() + NetworkConfig.lrcFileName(lrcUrl))) {
				if (lrcDownloader == null) {
					lrcDownloader = new FileDownloadPresenter(null, DownloadAction.DOWNLOAD_FILE_HTTP, "", ".lrc");
				}
				lrcRequestBundle = new Bundle();
				lrcRequestBundle.putString("url", lrcUrl);
				lrcDownloader.prepareRequest(lrcRequestBundle);
			}
		}
	}
}
