/*
 * Sends content-info and chapter-info requests for download records and writes the replies into
 * the book database. Each request carries its record under "downloadData" and replies through
 * DownloadResponseHandler. That handler calls applyContentInfo or applyFileInfo on the manager
 * that owns it. applyContentInfo reads currentRecord, so the record must be set on that same
 * manager before the reply comes back. resumeIfNeeded sends the chapter request again when a
 * stored record's subtitle has "null" as its second field.
 */
package com.obletec.bplusc.download;

import android.os.Bundle;

import com.obletec.bplusc.presenter.chapter.ChapterInfoRequest;
import com.obletec.bplusc.presenter.chapter.ContentInfoRequest;
import com.obletec.bplusc.presenter.download.ContentInfoConverter;
import com.obletec.bplusc.reader.ui.magazine.ChapterHolder.ChapterData;
import com.obletec.network.download.DownloadTaskManager;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.net.RequestCallback;

import java.util.List;

public final class ChapterDownloadManager {

	/**
	 * Bound to this instance, so replies to requests sent here update this manager's currentRecord
	 * lookups.
	 */
	private RequestCallback callback = new DownloadResponseHandler(this);
	private DownloadItem currentRecord;
	private BookDatabaseManager database = BookDatabaseManager.getInstance();

	private ChapterDownloadManager() {
	}

	public static ChapterDownloadManager create() {
		return new ChapterDownloadManager();
	}

	private static ChapterDownloadManager instance;

	/** The download service's shared manager. */
	public static synchronized ChapterDownloadManager getInstance() {
		if (instance == null) {
			instance = new ChapterDownloadManager();
		}
		return instance;
	}

	public final void startDownload(DownloadItem record) {
		// A separate manager keeps this record so applyContentInfo reads its name and groupId when the reply arrives.
		currentRecord = record;
		ChapterDownloadManager manager = create();
		manager.currentRecord = record;
		manager.requestChapter(record);
	}

	/**
	 * Asks for content info only when the database has no entry for this name and keyword. The
	 * chapter request is sent either way.
	 */
	public final void downloadCatalog(DownloadItem record) {
		currentRecord = record;

		if (database.getBookValue(
				record.name, record.keyword) == null) {
			Bundle requestParams = new Bundle();
			requestParams.putString("catalogId", record.keyword);
			requestParams.putString("contentId", record.name);
			requestParams.putSerializable("downloadData", record);

			ContentInfoRequest request = new ContentInfoRequest(callback,
					null);
			request.callBackHandlerOffline = true;

			request.sendRequest(requestParams);
		}

		requestChapter(record);
	}

	private void requestChapter(DownloadItem record) {
		Bundle requestParams = new Bundle();
		requestParams.putString("contentId", record.name);
		requestParams.putString("chapterId", record.keyword);
		requestParams.putSerializable("downloadData", record);

		// Records with groupId "2", compared ignoring case, also send versionCartoon "4".
		if ("2".equalsIgnoreCase(
				record.groupId)) {
			requestParams.putString("versionCartoon", "4");
		}

		ChapterInfoRequest chapterRequest = new ChapterInfoRequest(
				callback);
		chapterRequest.callBackHandlerOffline = true;

		chapterRequest.sendRequest(requestParams);
	}

	/**
	 * 将转换结果的contentId写入匹配记录的subtitle
	 */
	boolean applyFileInfo(Object dataObject) {
		ChapterData data;
		try {
			ContentInfoConverter instance = ContentInfoConverter.getInstance();
			data = instance.convertContentInfo(dataObject);
			if (data == null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		String subtitle = data.getContentId();
		// Picks only rows whose content name equals the converted title and whose contentId column
		// is null. An empty result updates nothing.
		List<DownloadItem> items = this.database.getBooks(
				DownloadDao.Properties.contentName.columnName + " = ? AND "
						+ DownloadDao.Properties.contentId.columnName + " is null",
				new String[] { data.title }, null);

		for (int i = 0; i < items.size(); i++) {
			DownloadItem item = items.get(i);
			item.subtitle = subtitle;
			this.database.updateBook(item);
		}
		return true;
	}

	/**
	 * 用内容信息更新对应的下载记录，更新成功返回true
	 */
	boolean applyContentInfo(Object dataObject) {

		ContentInfo2 info;
		try {
			// A reply that is not a ContentInfo2 throws ClassCastException, which is caught and
			// reported as true without any update.
			info = (ContentInfo2) dataObject;
			if (info == null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		String contentId = info.getBookId();
		String contentName = info.getBookName();
		String chapterName = info.getChapterName();
		String coverImage = info.getCoverImage();
		String catalogName = info.getSubtitle();

		String orderId = info.getOrderId();
		String catalogId = null;

		// Takes the text one character after the first "contentId" in the first &-separated part
		// that contains it. For example, "a=1&contentId=123" gives "123".
		if (null != orderId) {
			String[] orderIds = orderId.split("&");
			for (String id : orderIds) {

				if (id.contains("contentId")) {
					int numberIndex = id.indexOf("contentId");
					if (numberIndex != -1) {
						catalogId = id.substring(numberIndex
								+ "contentId".length() + 1);
					}
					break;
				}

			}
		}
		// Returns false when no record was started on this manager or no stored row matches,
		// leaving the database unchanged.
		if (null == currentRecord) {
			return false;
		}
		String path = catalogId;
		// Without a contentId in orderId, the lookup key falls back to the current record's name.
		if (null == catalogId) {
			path = currentRecord.name;
		}
		DownloadItem item = this.database.getBookByKey(
				path, info.getChapterId());
		if (null == item) {
			return false;
		}

		// Group "5" appends "|||catalogName||contentId,contentName,chapterName,coverImage" to the
		// existing subtitle. Group "2" replaces the subtitle with the four comma fields. Other
		// groups keep their subtitle but still get the preview and download URLs.
		if (null != currentRecord.groupId
				&& currentRecord.groupId
						.equalsIgnoreCase("5")) {
			String tmp = catalogName
					+ "||"
					+ contentId
					+ ","
					+ contentName + ","
					+ chapterName + "," + coverImage;
			item.subtitle = item.subtitle + "|||" + tmp;
		} else if (null != currentRecord.groupId
				&& currentRecord.groupId
						.equalsIgnoreCase("2")) {
			item.subtitle = contentId + "," + contentName + ","
					+ chapterName + "," + coverImage;
		}
		item.hashKey = info.getPreviewUrl();
		item.statusText = info.getDownloadUrl();
		this.database.updateBook(item);

		return true;
	}

	/**
	 * Looks up the stored row by the record's name and compares it with the record of
	 * DownloadTaskManager's last task, which may be null.
	 */
	public final void resumeIfNeeded(DownloadItem downloadData) {
		DownloadItem currRecord = null;
		if (DownloadTaskManager.getInstance() != null
				&& DownloadTaskManager.getInstance()
						.getLastTask() != null) {
			currRecord = DownloadTaskManager.getInstance()
					.getLastTask().getDownloadData();
		}

		String dataId = downloadData.name;
		DownloadItem downloadItem = database
				.getBookByPath(dataId);
		if (downloadItem == null) {
			return;
		}
		boolean chapterEnabled = downloadItem.isNewerThan(currRecord);

		if (!chapterEnabled) {
			return;
		}

		String subtitle = downloadItem.subtitle;

		boolean chapterDownloadEnabled = false;

		if (null != subtitle) {
			// Matches the group "2" subtitle layout: four or more comma fields where the second,
			// contentName, is the text "null". For example, "12,null,Ch1,c.jpg" triggers a new
			// chapter request.
			String[] dataStr = subtitle.split(",");

			if (dataStr.length >= 4 && "null".equals(dataStr[1])) {
				chapterDownloadEnabled = true;
			}
		}

		if (chapterDownloadEnabled) {
			requestChapter(downloadItem);
		}
	}
}
