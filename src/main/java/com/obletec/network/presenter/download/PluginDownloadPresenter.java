/*
 * Starts, pauses or deletes a plugin download chosen by the DownloadAction. setRequestParams
 * stores the unzip path; when the bundle has a downloadData item, it saves that item as a waiting
 * entry on a background thread. initRequest builds the content and a PluginDownloadCallback.
 * onRequestPrepared finds the handle for the URL, creating a resumable range request under
 * Reader/Books when none exists, and then applies the action to the handle.
 */
package com.obletec.network.presenter.download;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.CommonHeaderPresenterBase;
import com.obletec.network.presenter.nativerequest.PlugInDownloadContent;
import com.obletec.network.queue.Request2;
import com.obletec.network.queue.RequestHandle;
import com.obletec.network.queue.RequestManager;
import com.obletec.network.exception.RequestNotFoundException;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件下载Presenter;
 * Plugin下载，暂停，继续，删除;
 */
public class PluginDownloadPresenter extends CommonHeaderPresenterBase {
	private final String TAG = "ObleTecPluginDownloadPresenter";

	Handler handler = null;

	public static boolean isRunning = false;
	
	String unzipPath;
	
	private String currentUrl;

	public PluginDownloadPresenter(Handler handler, DownloadAction downloadType) {
		super(downloadType);
		this.handler = handler;
	}
	
	@Override
	public void setRequestParams(Bundle parameters) {
		// unzipPath is read before the bundle goes to the base class; a null bundle throws here.
		unzipPath = parameters.getString("UNZIP_PATH");
		super.setRequestParams(parameters);
		DownloadItem item = (DownloadItem) parameters
				.getSerializable("downloadData");//下载的Plugin文件item
		if (item != null) {
			// A new thread is started on each call, so the config write can finish after the
			// download has begun.
			PluginDataThread t = new PluginDataThread(item);
			t.start();
		}
	}

	/**
	 * 初始化参数;
	 */
	@Override
	protected void initRequest() {
		contentDownloader = new PlugInDownloadContent();
		contentDownloader.setmDownloadType(callback);
		networkRequest = new PluginDownloadCallback(this);
	}

	/**
	 * 发送下载请求;
	 */
	@Override
	protected void onRequestPrepared() {

		if (contentDownloader != null)
			currentUrl = contentDownloader.getRequestURL();
		else
			return;

		if (TextUtils.isEmpty(currentUrl))
			return;

		RequestHandle handle = null;
		do {
			// Every action first tries an existing handle. Only a missing one leads to a new
			// request, so a pause or delete with no handle creates one and then acts on it.
			try {
				handle = RequestManager.getInstance().findHandle(currentUrl);
			} catch (RequestNotFoundException e) {
				RequestManager m = RequestManager.getInstance();
				Request2 r = new Request2(currentUrl);
				r.setTag(currentUrl).setHeaders(mHeaders).enableResume()
						.setRangeSupported(true)
						.setCacheName(StorageManager.getExternalStoragePath()+"/Reader/Books/")
						.setFileName(NetworkConfig.hashOf(currentUrl))
						.setContent(contentDownloader)
						.setListener(networkRequest);
				handle = m.createHandle(r);
			} catch (IllegalArgumentException e) {
				// If the manager rejects the argument, the call ends with no action applied.
				return;
			}
			// Actions not listed leave the handle untouched.
			switch (callback) {
				case DOWNLOAD_PLUGIN:
					handle.resume();
					break;
				case DOWNLOAD_PLUGIN_PAUSE:
					handle.pause();
					break;
				case DOWNLOAD_PLUGIN_ALL_PAUSE:
					handle.pause();
					break;
				case DOWNLOAD_PLUGIN_DELETE:
					handle.deleteFile();
					break;
			}
		} while (false);
	}

	/**
	 * Saves the item's fields in plugin config keyed by its name. The status is always the ordinal
	 * of WAITING, whatever the item holds, and a null path is stored as "0.0".
	 */
	public final class PluginDataThread extends Thread {
		private DownloadItem downloadData = null;

		public PluginDataThread(DownloadItem downloadData) {
			this.downloadData = downloadData;
		}

		@Override
		public final void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("plugin_name", downloadData.name);
			map.put("totalSize", downloadData.path != null ? downloadData.path:"0.0");
			map.put("localPath", downloadData.updateText);
			map.put("status", String.valueOf(ResourcePaths.DownloadState.WAITING.ordinal()));
			map.put("url", downloadData.sourceUrl);
			map.put("downloadSize", String.valueOf(downloadData.fileStatus));
			NetworkConfig.savePluginConfig(downloadData.name, map);
		}
	}

}
