/*
 * Carries out one APK action: start, pause, pause-all, delete or update, chosen by the
 * DownloadAction given to the constructor. initRequest picks the content object for that action
 * and makes a callback bound to this presenter, so it must run before onRequestPrepared.
 * onRequestPrepared reads the URL from that content. For start-type actions it creates a request
 * handle, and for the others it looks one up; it then resumes, pauses or deletes through the
 * handle. Results come back through ApkDownloadCallback into reportDownloadData, which saves the
 * item's fields, deletes files and may broadcast the item with actionTag.
 */
package com.obletec.network.presenter.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.CommonHeaderPresenterBase;
import com.obletec.network.presenter.nativerequest.ApkDownloadContent;
import com.obletec.network.presenter.nativerequest.MiguApkDownloadContent;
import com.obletec.network.presenter.nativerequest.UpdateDownloadContent;
import com.obletec.network.queue.Request2;
import com.obletec.network.queue.RequestHandle;
import com.obletec.network.queue.RequestManager;
import com.obletec.network.exception.RequestNotFoundException;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.FileUtils;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * apk下载，暂停，继续，删除;
 */
public final class ApkDownloadPresenter extends CommonHeaderPresenterBase {
	/**
	 * URL taken from the content; start actions also use it as the request tag, and pause or
	 * delete actions use it to find the handle.
	 */
	private String requestUrl;

	private final String TAG = "ObleTecApkDownloadPresenter";

	/**
	 * Set once in the constructor; when false, sendDownloadBroadcast sends nothing.
	 */
	private boolean broadcastEnabled = false;

	/**
	 * Copied into every broadcast bundle; stays 0 until setActionTag is called.
	 */
	private long actionTag = 0;

	public void setActionTag(long actionTag) {
		this.actionTag = actionTag;
	}

	/**
	 * @param broadcastEnabled true：发送Intent的广播，引起阅读器页面刷新 <br/>
	 * false：不发送
	 */
	public ApkDownloadPresenter(DownloadAction downloadType, boolean broadcastEnabled) {
		super(downloadType);
		this.broadcastEnabled = broadcastEnabled;
	}

	/**
	 * 初始化参数;
	 */
	@Override
	protected void initRequest() {
		// callback holds the constructor's DownloadAction. An action not listed here leaves
		// contentDownloader as it was before the next line uses it.
		switch (callback) {
		/**阅读器Apk下载*/
		case DOWNLOAD_APK:
		case DOWNLOAD_APK_PAUSE:
		case DOWNLOAD_APK_ALL_PAUSE:
		case DOWNLOAD_APK_DELETE:
			contentDownloader = new ApkDownloadContent();
			break;
	
		/**migu_apk 下载 */
		case DOWNLOAD_MIGU_APK_WIFI:
		case DOWNLOAD_MIGU_APK:
		case DOWNLOAD_MIGU_APK_PAUSE:
		case DOWNLOAD_MIGU_APK_DELETE:
			contentDownloader = new MiguApkDownloadContent();
			break;
		case DOWNLOAD_APK_UPDATE:
			contentDownloader = new UpdateDownloadContent();
			break;
		}
		// The callback is made here, so results for this request route back to this presenter's
		// reportDownloadData.
		contentDownloader.setmDownloadType(callback);
		networkRequest = new ApkDownloadCallback(this);
	}

	/**
	 * 发送下载请求
	 */
	@Override
	protected void onRequestPrepared() {
		// With no content or an empty URL the method returns early, and no handle is created or
		// looked up.
		RequestHandle handle = null;
		if (contentDownloader != null)
			this.requestUrl = contentDownloader.getRequestURL();
		else
			return;

		if (TextUtils.isEmpty(requestUrl))
			return;

		// Runs once. Start-type actions (plain start, migu start, wifi start, update) build a new
		// resumable, range-enabled request. Every other action instead looks up an existing handle
		// by URL.
		do {
			/** 阅读器Apk更新*/
			if (callback == DownloadAction.DOWNLOAD_APK
					|| callback == DownloadAction.DOWNLOAD_MIGU_APK
					|| callback == DownloadAction.DOWNLOAD_MIGU_APK_WIFI
					|| callback == DownloadAction.DOWNLOAD_APK_UPDATE) {
				RequestManager m = RequestManager.getInstance();
				Request2 r = new Request2(requestUrl);
				r.setTag(requestUrl).setHeaders(mHeaders).enableResume()
						.setRangeSupported(true);
				// Target folder: plain APK and update actions use Reader/THIRD_APK under external
				// storage, and migu actions use the migu APK directory.
				String path = "";
				switch (callback) {
					case DOWNLOAD_APK:
					case DOWNLOAD_APK_PAUSE:
					case DOWNLOAD_APK_ALL_PAUSE:
					case DOWNLOAD_APK_DELETE:
					case DOWNLOAD_APK_UPDATE:
						path = StorageManager.getExternalStoragePath()
								+ "/Reader/THIRD_APK/";
						break;
					case DOWNLOAD_MIGU_APK_WIFI:
					case DOWNLOAD_MIGU_APK:
					case DOWNLOAD_MIGU_APK_PAUSE:
					case DOWNLOAD_MIGU_APK_DELETE:
						path = StorageManager.getMiguApkDir();

						// 统计apk下载存储路径事件
						Map<String, String> eventMap = new HashMap<String, String>();
						// A path under the app's private data directory is reported as phone
						// storage and anything else as SD storage; the event is sent with value 0.
						if (path.contains("/data/data/com.renvilia.reader.ui/"))
							eventMap.put("apk_upgrade_storage_path", "phone_path");
						else
							eventMap.put("apk_upgrade_storage_path", "sdk_path");
						PerformanceTracker.trackEventWithParamsAndValue(AppConfig.getContext(),
												"apk_storage_path", eventMap, 0);
						break;

				}

				r.setCacheName(path);
				// Plain APK and update downloads name the file by a hash of the URL, so each URL
				// gets its own file. Migu downloads use the update APK name, with true for the
				// wifi download and false for the manual ones.
				String name = "";
				switch (callback) {
					case DOWNLOAD_APK:
					case DOWNLOAD_APK_PAUSE:
					case DOWNLOAD_APK_ALL_PAUSE:
					case DOWNLOAD_APK_DELETE:
					case DOWNLOAD_APK_UPDATE:
						name = NetworkConfig.hashOf(requestUrl);
						break;
					case DOWNLOAD_MIGU_APK_WIFI:/** wifi 自动下载 文件名*/
						name =NetworkConfig.getUpdateApkName(true);
						break;
					case DOWNLOAD_MIGU_APK:
					case DOWNLOAD_MIGU_APK_PAUSE:
					case DOWNLOAD_MIGU_APK_DELETE://手动下载 文件名
						name = NetworkConfig.getUpdateApkName(false);
						break;
				}
				// Name, content and listener are set before the handle is created, so the handle
				// carries the callback that later reports results.
				handle = m.createHandle(r.setFileName(name).setContent(contentDownloader).setListener(networkRequest));
			} else {
				// If no handle exists for this URL, or the manager rejects the argument, the call
				// ends with no action applied.
				try {
					handle = RequestManager.getInstance().findHandle(requestUrl);
				} catch (RequestNotFoundException e) {
					return;
				} catch (IllegalArgumentException e) {
					return;
				}
			}
			// Start actions resume the handle they just created. Pause actions pause the handle
			// they found. Delete actions remove the file and then report the content's data at
			// once, so the delete branch of reportDownloadData runs in this same call.
			switch (callback) {
				case DOWNLOAD_APK:
				case DOWNLOAD_MIGU_APK_WIFI:
				case DOWNLOAD_MIGU_APK:
				case DOWNLOAD_APK_UPDATE:
					handle.resume();
					break;
				case DOWNLOAD_APK_PAUSE:
				case DOWNLOAD_APK_ALL_PAUSE:
				case DOWNLOAD_MIGU_APK_PAUSE:
					handle.pause();
					break;
				case DOWNLOAD_APK_DELETE:
				case DOWNLOAD_MIGU_APK_DELETE:
					handle.deleteFile();
					reportDownloadData(contentDownloader.getmDownloadData());
					break;
			}

		} while (false);
	}
	
	/**
	 * 保存APK数据;
	 * @param item
	 */
	void reportDownloadData(DownloadItem item) {
		Map<String , String> map = new HashMap<String, String>();
		// Works on a clone, so the saved map and the broadcast use a separate object. If cloning
		// is not supported, the method returns without saving or broadcasting.
		DownloadItem clone = null;
		try {
			clone = (DownloadItem) item.clone();
		} catch (CloneNotSupportedException e) {
			return;
		}
		// The side effects depend on this presenter's action, not on anything in the item.
		switch (callback) {
			case DOWNLOAD_APK:
			case DOWNLOAD_APK_PAUSE:
			case DOWNLOAD_APK_ALL_PAUSE:
				/**
				 * clone of a item;
				 */
				map.put("productId", clone.name);
				// A null path is stored as "0". The map is saved under the item's localId, and the
				// clone is then broadcast with the plain-APK action.
				map.put("totalSize" ,  clone.path != null ? clone.path:"0");
				map.put("localPath",   clone.updateText);
				map.put("status" ,     String.valueOf(clone.statusIndex));
				map.put("url"  ,       clone.sourceUrl);
				map.put("downloadSize",String.valueOf(clone.fileStatus));
				NetworkConfig.saveApkConfig(clone.localId, map);
				/**发送广播*/
				sendDownloadBroadcast("apk_download_data", clone,"APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui");			
				break;
			case DOWNLOAD_APK_DELETE:
					// Looks up the stored localPath for this localId and deletes that file. The
					// saved config is cleared whether the delete worked or not. The toast is
					// posted to the main looper so it shows on the UI thread; only a successful
					// delete also broadcasts.
					String localPath = NetworkConfig.getApkConfig(clone.localId,
							"localPath");
					boolean isDelete = NetworkConfig.deleteFile(localPath);
					NetworkConfig.clearPluginConfig(clone.localId);
					if (isDelete) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new DeleteSuccessTask(this));
						sendDownloadBroadcast("apk_download_data", clone,"APK_DOWNLOAD_DELETE_BROADCASTcom.ophone.reader.ui");
					}
					else {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new DeleteFailTask(this));
					}
					break;
			// Migu start only broadcasts. Migu delete calls deleteFilesContaining on the migu APK
			// directory with ".apk". Wifi, migu pause and update actions have no case here, so
			// they do nothing.
			case DOWNLOAD_MIGU_APK:
				sendDownloadBroadcast("migu_apk_download_data", clone,"MIGU_APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
				break;
			case DOWNLOAD_MIGU_APK_DELETE:
				FileUtils.deleteFilesContaining(StorageManager.getMiguApkDir(), ".apk");
				break;
		}
	}

	/**
	 * @param keyName	String
	 * @param content	 item;
	 * @param action	 广播意图;
	 */
	private void sendDownloadBroadcast(String keyName, DownloadItem content, String action) {
		// Sends only when enabled at construction and a context exists. The intent carries the
		// item under keyName plus actionTag under a separate key.
		if (broadcastEnabled == true) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(keyName, content);
			Intent intent = new Intent(action);
			bundle.putLong("action_apk_download_tagcom.ophone.reader.ui", actionTag);
			intent.putExtras(bundle);
			if (NetworkConfig.getContext() != null)
				NetworkConfig.getContext().sendBroadcast(intent);
		}
	}

}
