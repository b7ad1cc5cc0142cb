/*
 * Started Android service that moves download requests off the main thread and reports their
 * progress. onStartCommand reads the serializable "download" extra, wraps it in a Bundle under
 * "download_req" and posts it to a background work thread, whose callback handles it. A second
 * thread runs the service callback, and a broadcast receiver listens for the offline-download and
 * acknowledgement actions. The package-level helpers write items and chapters to the book
 * database, cancel or delete tasks, and report each change twice: as a status notification through
 * sendNotice and as an app-only broadcast chosen by DownloadAction in notifyUi. onDestroy quits
 * both loopers.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.meb.callback.PageListener;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.download.DownloadTask;
import com.obletec.network.download.DownloadTaskBatch;
import com.obletec.network.presenter.download2.DownloadPresenter;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadStatus;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.database.repository.model.DownloadPart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载服务类，负责上层相关下载实体的添加修改，各分卷下载信息的记录以及通知的发送工作
 */
public class DownloadContentService extends Service {
	private final String TAG = "DownloadContentService";

	/**
	 * onCreate resets this static flag, and onDestroy calls AppConfig.exitApp only when it is set.
	 */
	public static boolean needsCleanup = false;
	/**
	 * True from onCreate until onDestroy, so other code can check whether the service is alive
	 * without binding to it.
	 */
	public static boolean running;
	/*
	 * 参数类型
	 */
	Serializable downloadRequest;
	/*
	 * 需要操作的数据类
	 */
	ArrayList<DownloadItem> chapterList;
	/*
	 * 数据库操作类
	 */
	BookDatabaseManager database;
	/**
	 * 上一次发送通知的时间
	 */
	private long lastNotifyTime = 0;
	/**
	 * service的消息处理handler
	 */
	Handler serviceHandler;
	/**
	 * 工作线程的消息处理handler
	 */
	private Handler workHandler;
	/**
	 * 工作线程的回调handler
	 */
	Handler.Callback workCallback = new DownloadMessageHandler(this);
	DownloadItem currentItem = null;
	/**
	 * clearFastDownloadList edits this list only while holding the lock on the service object.
	 */
	ArrayList<DownloadItem> fastDownloadList = new ArrayList<DownloadItem>();
	/**
	 * Items whose UI notice was deferred; the service callback sends them together (DUMP_DATA_LIST).
	 */
	ArrayList<DownloadItem> pendingDataList = new ArrayList<DownloadItem>();
	/** Set while the offline download started by OFFLINE_DOWNLOAD_BROADCAST runs. */
	public static boolean offlineDownloading = false;
	/** Set when the offline download is to stop once the running downloads are paused. */
	boolean pendingStop = false;
	/**
	 * service的回调处理句柄
	 */
	Handler.Callback serviceCallback = new DownloadCallbackHandler(this);
	/**
	 * This is one of the three flags that stopIfIdle requires before stopping; onCreate clears all
	 * three.
	 */
	boolean initialized = false;
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	boolean pauseCleared = false, resumeCleared = false;

	/**
	 * Returns null both when the item has no part list and when the list is empty, so callers must
	 * handle null.
	 */
	static String getFirstPartId(DownloadItem item) {
		List<DownloadPart> parts = item.parts;
		return parts != null && parts.size() > 0 ? parts.get(0).partId : null;
	}

	/**
	 * 将批量下载的章节写入数据库，完成后通知UI
	 */
	void insertBatchChapters(DownloadItem item) {
		DownloadContentController.getInstance();
		// Replaces the shared chapterList field on every call, so the loop below works on the
		// latest batch for this item's name.
		chapterList = DownloadContentController.getChapterItems(item.name);
		// A chapter missing from the database is inserted as DOWNLOAD_WAIT and takes the new row's
		// id. A chapter already stored is marked addedToDownload, with a write only if the flag
		// was off, and reuses the stored recordId. Either way, each chapter ends with a recordId.
		for (DownloadItem chapter : chapterList) {
			DownloadItem saved = database.getBookByKey(chapter.name, chapter.chapterId);
			if (saved == null) {
				chapter.addedToDownload = true;
				chapter.statusIndex = DownloadStatus.DOWNLOAD_WAIT.ordinal();
				new StringBuilder("download insert db   contentname is :").append(chapter.contentName)
						.append(" chapter name is :").append(chapter.sortKey);
				chapter.recordId = (int) BookshelfManager.getInstance().insertDownloadItem(chapter);
				continue;
			}
			if (!saved.addedToDownload) {
				saved.addedToDownload = true;
				database.updateBook(saved);
			}
			chapter.recordId = saved.recordId;
		}
		// The UI hears about the batch only after every chapter has been written.
		Bundle bundle = new Bundle();
		bundle.putBoolean("START_BATCH_CHAPTERS_DOWNLOAD_FINISH", true);
		notifyUi(bundle, DownloadAction.DOWNLOAD_START_BATCH_CHAPTERS);
	}

	/**
	 * Cancels the tasks' downloads in the queue, then deletes their files and records, then clears
	 * the fast list using the first task's content id only, then drops the tasks from the list.
	 */
	void deleteDownloadTasks(ArrayList list) {
		HttpDownloadQueue.getNextPendingUrl().markChaptersDownloading(list);
		new DownloadTaskBatch(list).deleteLocalFileAndDatabase();
		// Deletion has already run for the whole list; this check only keeps get(0) from throwing
		// on an empty or null list.
		if (list != null && list.size() > 0) {
			clearFastDownloadList(((DownloadTask) list.get(0)).getContentId());
		}
		DownloadContentController.getInstance();
		DownloadContentController.removeServiceTasks(list);
	}

	void writeDownloadChaptersToDatabase(DownloadItem item) {
		new StringBuilder("writeDownloadChapters2Database, name is :").append(item.contentName)
				.append(" chapter is :").append(item.sortKey);
		DownloadContentController.getInstance();
		// The chapter tasks are looked up by the item's name and added to the database together
		// through DownloadTaskBatch.
		ArrayList<DownloadTask> tasks = DownloadContentController.getChapterTasks(item.name);
		new DownloadTaskBatch(tasks).addToDatabase();
		Bundle bundle = new Bundle();
		bundle.putBoolean("START_BATCH_CHAPTERS_DOWNLOAD_FINISH", true);
		notifyUi(bundle, DownloadAction.DOWNLOAD_START_BATCH_CHAPTERS);
	}

	/**
	 * 三个标志都置位时停止服务并退出
	 */
	void stopIfIdle() {
		if (initialized && pauseCleared && resumeCleared) {
			// The service is stopped before the whole app exits.
			stopSelf();
			AppConfig.exitApp();
		}
	}

	void pauseFascicleBook(DownloadItem item) {
		new StringBuilder("ServiceCallback - pauseFascicleBook, book = ").append(item.contentName)
				.append(" - ").append(item.sortKey);
		// Stores the status under the item's name, so the write is keyed by name rather than by a
		// single record.
		database.updateDownloadStatus(item.statusIndex, item.name);
		sendNotice(item);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadData", item);
		bundle.putBoolean("pauseWholeBook", true);
		notifyUi(bundle, DownloadAction.DOWNLOAD_PAUSE_FASCICLE);
	}

	/**
	 * Resume and start both broadcast DOWNLOAD_RESUME_FASCICLE; receivers tell them apart only by
	 * the resumeWholeBook or startWholeBook key.
	 */
	void resumeFascicleBook(DownloadItem item) {
		database.updateRunningStatus(item.statusIndex, item.name);
		sendNotice(item);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadData", item);
		bundle.putBoolean("resumeWholeBook", true);
		notifyUi(bundle, DownloadAction.DOWNLOAD_RESUME_FASCICLE);
	}

	void pauseAll() {
		// Pausing everything needs no item, so the presenter gets a null bundle.
		new DownloadPresenter(this, DownloadAction.DOWNLOAD_ALL_PAUSE).prepareRequest((Bundle) null);
	}

	void startFascicleBook(DownloadItem item) {
		database.updateRunningStatus(item.statusIndex, item.name);
		sendNotice(item);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadData", item);
		bundle.putBoolean("startWholeBook", true);
		notifyUi(bundle, DownloadAction.DOWNLOAD_RESUME_FASCICLE);
	}

	void startDownload(DownloadItem item) {
		DownloadPresenter presenter = new DownloadPresenter(this, DownloadAction.DOWNLOAD_START);
		Bundle bundle = new Bundle();
		// The presenter finds the item under "downloadData", the same key the fascicle broadcasts
		// use.
		bundle.putSerializable("downloadData", item);
		presenter.prepareRequest(bundle);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound; clients reach it only through startService
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		HandlerThread thread = new HandlerThread("DownloadService");
		thread.start();
		// The service callback runs on its own looper, kept apart from the background-priority
		// work thread created below.
		serviceHandler = new Handler(thread.getLooper(), serviceCallback);

		database = BookDatabaseManager.getInstance();

		IntentFilter filter = new IntentFilter("OFFLINE_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
		filter.addAction("DOWNLOADCONTENT_ACK_ACTION");
		filter.addAction("DOWNLOADCHAPTER_ACK_ACTION");
		filter.addAction("DOWNLOADFASCICLE_ACK_ACTION");
		running = true;
		// Both Exception and Error are caught, so a failed registration leaves the service running
		// without broadcast input instead of failing onCreate.
		try {
			registerReceiver(downloadReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// needsCleanup is static and would otherwise keep its value from an earlier service
		// instance in the same process.
		needsCleanup = false;
		resumeCleared = false;
		pauseCleared = false;
		initialized = false;
		//启动工作线程
		HandlerThread workThread = new HandlerThread("DOWNLOAD_SERVICE_THREAD", Process.THREAD_PRIORITY_BACKGROUND);
		workThread.start();
		// workHandler must exist before onStartCommand posts to it; the platform calls onCreate
		// first, so this ordering holds.
		workHandler = new Handler(workThread.getLooper(), workCallback);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		running = false;
		// Unregistering throws IllegalArgumentException if the receiver was never registered, for
		// example after a failed registration in onCreate; that exception is ignored here.
		try {
			unregisterReceiver(downloadReceiver);
		} catch (Exception e) {
		}
		stopSelf();
		// Quitting the loopers ends both threads, and any messages still queued are dropped.
		serviceHandler.getLooper().quit();
		workHandler.getLooper().quit();
		super.onDestroy();
		if (needsCleanup) {
			AppConfig.exitApp();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The platform can deliver a null intent when it restarts the service; in that case
		// nothing is queued.
		if (null == intent) {
			return super.onStartCommand(intent, flags, startId);
		}
		try {
			downloadRequest = intent.getSerializableExtra("download");
		} catch (Error e) {
			e.printStackTrace();
		}
		if (downloadRequest == null) {
			return super.onStartCommand(intent, flags, startId);
		} else {
			Bundle reqData = new Bundle();
			reqData.putSerializable("download_req", downloadRequest);
			// The extra is compared with the enum constant itself, so for a batch delete the
			// request is just the action, and the chapters travel separately as a string extra.
			if (DownloadAction.DOWNLOAD_DELETE_BATCH_CHAPTERS.equals(downloadRequest)) {
				reqData.putString("DELETE_BATCH_CHAPTERS",
						intent.getStringExtra("DELETE_BATCH_CHAPTERS"));
			}
			// The message carries no what code; the work callback has to find the request in its
			// data under "download_req".
			Message reqMsg = workHandler.obtainMessage();
			reqMsg.setData(reqData);
			workHandler.sendMessage(reqMsg);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 清除当前正在快速下载的所有章节
	 * 
	 * @param name 内容ID
	 */
	final void clearFastDownloadList(String name) {
		try {
			synchronized (this) {
				// A null name returns at once, so nothing is removed.
				if (this.fastDownloadList == null || name == null)
					return;
				
				new StringBuilder("clearDataListForFastDownload, dataList = ").append(this.fastDownloadList.size());
				if (this.fastDownloadList.size() > 0) {
					new StringBuilder("clearDataListForFastDownload, last data = ").append(this.fastDownloadList.get(
							this.fastDownloadList.size() - 1).sortKey);
				}
				// Removing through the iterator lets every item whose name matches be dropped in
				// one pass without a ConcurrentModificationException.
				Iterator<DownloadItem> iter = this.fastDownloadList.iterator();
				while(iter.hasNext()) {
					DownloadItem item = iter.next();
					if (name.equals(item.name)) {
						iter.remove();
					}
				}
			}
		} catch (Exception e) {
			// Failures are swallowed; the StringBuilder is built and then discarded.
			new StringBuilder("clearDataListForFastDownload, ").append(e.getMessage());
		}
	}

	/**
	 * 上传下载成功率
	 *          
	 * @param downType            内容类型
	 * @param cartoonId            事件标签
	 */
	public static void reportSuccessRate(final Context context, final String downType,final String cartoonId) {
		Context mContext = context;
		// A null context falls back to NetworkConfig's context, so callers without one can still
		// report.
		if(mContext == null){
			mContext = NetworkConfig.getContext();
		}
		// Only type codes "1", "2", "3" and "5" send an event, for example "2" sends
		// successRate_cartoonDownload labelled with cartoonId. A null, empty or other code sends
		// nothing.
		if (downType != null && !downType.equals("")) {
			if (downType.equals("1")) {// 书
				PerformanceTracker.trackEventWithLabel(mContext, "successRate_bookDownload", cartoonId);
			} else if (downType.equals("2")) {// 漫画
				PerformanceTracker.trackEventWithLabel(mContext, "successRate_cartoonDownload", cartoonId);
			} else if (downType.equals("3")) {// 期刊
				PerformanceTracker.trackEventWithLabel(mContext, "successRate_magazineDownload", cartoonId);
			} else if (downType.equals("5")) {// 配音
				PerformanceTracker.trackEventWithLabel(mContext, "successRate_listenDownload", cartoonId);
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	final void notifyUi(Bundle bundle, DownloadAction status) {
		new StringBuilder("notifyUi, bundle").append(bundle);
		// The timestamp moves forward even when bundle is null and nothing is broadcast.
		lastNotifyTime = System.currentTimeMillis();
		Intent notificationIntent = null;
		switch (status) {
			case DOWNLOAD_UPDATE:
				notificationIntent = new Intent("CLIENT_UPDATE_BROADCASTcom.ophone.reader.ui");
				break;

			case DOWNLOAD_START_FASCICLE :
			case DOWNLOAD_START_SERIAL :
				notificationIntent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
				break;

			case DOWNLOAD_PLUGIN :
			case DOWNLOAD_PLUGIN_PAUSE :
			case DOWNLOAD_PLUGIN_ALL_PAUSE :
			case DOWNLOAD_PLUGIN_DELETE :
				notificationIntent = new Intent("CLIENT_DOWNLOAD_PLUGINcom.ophone.reader.ui");
				break;

			case DOWNLOAD_START_NEWSPAPER:
				notificationIntent = new Intent("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.ophone.reader.ui");
				break;
			// Any other action uses the general download broadcast, the same one the fascicle and
			// serial start cases use.
			default :
				notificationIntent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
		}

		// A null bundle sends nothing. setPackage limits delivery to receivers inside this app.
		if (bundle != null) {
			notificationIntent.putExtras(bundle);
			notificationIntent.setPackage(getPackageName());
			sendBroadcast(notificationIntent);
		}
	}

	/**
	 * Saves the item's download status and sends its status notification.
	 */
	final void updateDownloadStatus(DownloadItem item) {
		// Saves the whole item before notifying, so listeners see the stored state.
		database.updateBookInfo(item);
		sendNotice(item);
	}

	/**
	 * 发送通知，通知UI下载状态的更改。
	 */
	final void sendNotice(final DownloadItem item) {
		try {
			// The first call for an item only sets isNotified; the status notification is posted
			// from the second call onward.
			if (item.isNotified) {
				new StringBuilder().append(item.sortKey).append("send notice");
				int notificationId = NotificationUtils.NotificationConfig.downloadId;
				NotificationUtils.onDownloadStatusChanged(
						getApplicationContext(), 
						item, 
						item.statusIndex);
			} else {
				new StringBuilder().append(item.sortKey).append("donot send notice");
				item.isNotified = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	PageListener notificationListener = new EmptyIntCallback(this);
}
