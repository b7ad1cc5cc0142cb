/*
 * Supplies per-chapter reading statistics to a Listener, first from a serialized file cache and
 * then from a network request whose reply ReadingNumCallback handles. loadContent reports any
 * cached record when the id changes. It then sends command 167 with the id under "contentID" when
 * online, or falls back to the cache when offline. The callback writes the reply's link fields and
 * servedFromCache into this object, reports the result, stores it with saveCache and destroys the
 * presenter. saveCache and loadCache each hard-code the same directory and use the id as the file
 * name, so both paths must stay equal.
 */
package com.obletec.reader.readingnum;

import android.content.Context;
import android.os.Bundle;

import com.obletec.common.model.reader.QueryPubReadingNumBeanRsp;
import com.obletec.common.presenter.reader.QueryPubReadingNumPresenter;
import com.obletec.config.UrlConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.net.RequestCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ReadingNumCache {

	private Context context;
	
	public static final String CACHE_ROOT = UrlConfig.ireadPageUrl;
	
	public interface Listener {
		public void onCachedResult(String contentId, ReadingNumInfo info);
		public void onFreshResult(String contentId, ReadingNumInfo info);
	}

	/**
	 * Id of the last load; a repeat call with the same id skips the cache report made on a change,
	 * but still requests fresh data when online.
	 */
	String contentId;
	
	boolean servedFromCache = false;
	
	/**
	 * Set while a request is outstanding; the callback destroys it and sets it to null once a
	 * reply arrives.
	 */
	QueryPubReadingNumPresenter presenter;

	Listener listener;
	
	/**
	 * These four are written by the callback from a code-0 reply and exposed by the getters below.
	 */
	String contentName;
	String monthTicketCountUrl;
	String rewardTotalUrl;
	String numberUrl ;

	private RequestCallback presenterCallback = new ReadingNumCallback(this);

	public ReadingNumCache(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	public final void loadContent(String contentId) {
		if (contentId != null && contentId.length() > 0) {
			ReadingNumInfo reported = null;
			if (this.contentId == null || !this.contentId.equals(contentId)) {
				this.contentId = contentId;
				servedFromCache = false;
				
				ReadingNumInfo cached = loadCache(this.contentId);
				if (cached != null) {
					// Reported once here; the offline branch below does not report it again.
					reported = cached;
					listener.onCachedResult(this.contentId, cached);
				}
			}

			if (NetworkMonitor.getInstance().isConnected()) {
				presenter = new QueryPubReadingNumPresenter(167,
						presenterCallback, QueryPubReadingNumBeanRsp.class);
				Bundle bundle = new Bundle();
				bundle.putString("contentID", this.contentId);
				presenter.sendRequest(bundle);
			} else {
				// Trace: offline, loadContent("A") called twice: on the second call reported is
				// null, so the file is read again and reported a second time.
				ReadingNumInfo cached = reported != null ? reported : loadCache(this.contentId);
				if (cached != null) {
					servedFromCache = true;
					if (listener != null && cached != reported) {
						listener.onCachedResult(this.contentId, cached);
					}
				}
			}
		}
	}

	/**
	 * 保存互动信息缓存
	 */
	public final void saveCache(String chpId, ReadingNumInfo info) {

		final String ROOT = "/data/data/com.renvilia.reader.ui/Reader/Online/InteractionAndMrc/";

		ObjectOutputStream objStream = null;
		FileOutputStream fileStream = null;

		try {
			// 缓存目录过大时删除旧文件
			File cacheRoot = new File(ROOT);
			// Trimming runs before the new file is written, so the file about to be written is not
			// yet counted in the total.
			trimCacheDir(cacheRoot);

			String path = ROOT + chpId;
			File file = new File(path);
			File parentFolder = file.getParentFile();
			if (!parentFolder.exists()) {
				parentFolder.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			fileStream = new FileOutputStream(file);
			objStream = new ObjectOutputStream(fileStream);

			// 写入互动信息
			objStream.writeObject(info);
			// A null follows the record; loadCache reads only the first object.
			objStream.writeObject(null);

			// 更新时间戳
			file.setLastModified(System.currentTimeMillis());
		} catch (Exception ex) {
		} finally {
			try {
				if (objStream != null) {
					objStream.close();
				}
				if (fileStream != null) {
					fileStream.close();
				}

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void trimCacheDir(File folder) {
		// 判断文件夹是否存在
		if (!folder.exists() || !folder.isDirectory()) {
			return;
		}

		File[] filelist = folder.listFiles();

		// 目录的总大小
		long folderLen = directorySize(folder);

		// 1 MiB = 1,048,576 bytes; trimming starts once the total reaches this size.
		final long MAX_CACHE_DIR = 1 * 1024 * 1024;

		// 如果目录的总大小不小于限距
		if (folderLen >= MAX_CACHE_DIR) {
			// 按时间进行排序

			for (int i = 0; i < filelist.length; i++) {
				for (int j = i + 1; j <= filelist.length - 1; j++) {
					if (filelist[i].lastModified() > filelist[j].lastModified()) {
						// 比较和之后的更新日期,如果比后面的新则把当前的值赋给之后的
						File s = filelist[i];
						filelist[i] = filelist[j];
						filelist[j] = s;
					}
				}
			}

			// 删除文件,直至目录大小小于设定值
			for (int i = 0; i < filelist.length; i++) {
				long len = directorySize(filelist[i]);
				filelist[i].delete();
				folderLen -= len;

				if (folderLen < MAX_CACHE_DIR) {
					break;
				}
			}
		}
	}

	/**
	 * 获取文件夹大小
	 * 
	 * @param dir
	 *            文件夹
	 * @return 文件夹大小
	 */
	private long directorySize(File dir) {
		// Sums file lengths recursively; a missing path counts as 0.
		long size = 0;
		if (dir.exists()) {
			if (dir.isDirectory()) {
				for (File sub : dir.listFiles()) {
					size += directorySize(sub);
				}
			} else {
				size += dir.length();
			}
		}
		return size;
	}

	/**
	 * 获取互动信息cache
	 */
	public static ReadingNumInfo loadCache(String chpId) {

		final String ROOT = "/data/data/com.renvilia.reader.ui/Reader/Online/InteractionAndMrc/";
		ObjectInputStream objStream = null;
		FileInputStream fileStream = null;

		// Stays null when the file is absent or when any read, cast or class error is caught.
		ReadingNumInfo info = null;

		try {
			String path = ROOT + chpId;
			File file = new File(path);
			if (file.exists()) {

				// 读取互动信息
				fileStream = new FileInputStream(path);
				objStream = new ObjectInputStream(fileStream);
				info = (ReadingNumInfo) objStream.readObject();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileStream != null) {
					fileStream.close();
				}
				if (objStream != null) {
					objStream.close();
				}

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return info;
	}

	public final boolean hasPresenter() {
		return presenter != null;
	}

	public final String getMonthTicketCountUrl() {
		return monthTicketCountUrl;
	}

	public final String getContentName() {
		return contentName;
	}

	public final String getRewardTotalUrl() {
		return rewardTotalUrl;
	}

	public final String getNumberUrl() {
		return numberUrl;
	}
}
