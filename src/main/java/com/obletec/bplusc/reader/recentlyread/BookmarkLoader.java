/*
 * Requests a content item's bookmarks from the server and flattens a bookmark response into maps
 * for display. Both constructors send a ContentBookmarkRequest only when NetworkMonitor reports a
 * connection, and they give it the caller's RequestCallback. This class does not receive the reply
 * itself: parseBookmarks takes the response object as an argument and keeps the last non-empty
 * one, so getTotalCount can read its total.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.presenter.chapter.ContentBookmarkRequest;
import com.obletec.common.model.reader.Bookmark;
import com.obletec.common.model.reader.GetContentBookmarkRsp;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 书签加载器
 * 
 */
public final class BookmarkLoader {

	/* class BookmarkLoader Tag */
	private final String TAG = "BookMark";

	private String contentId;

	private Map<String, Object> bookmarkMap;

	private GetContentBookmarkRsp bookmarkResponse;

	private ArrayList<Map<String, Object>> bookmarkList;

	private RequestCallback listener;

	/**
	 * Sends the request at once through loadBookmarks, so contentId must be known at construction.
	 */
	public BookmarkLoader(String contentId, RequestCallback listener) {
		this.contentId = contentId;
		this.listener = listener;
		loadBookmarks();
	}

	/**
	 * 加载书签
	 * 
	 */
	public BookmarkLoader(String contentId, RequestCallback listener, byte b) {
		this.contentId = contentId;
		this.listener = listener;
		if (NetworkMonitor.getInstance().isConnected()) {
			Bundle bundle = new Bundle();
			ContentBookmarkRequest contentBookmarkRequest = new ContentBookmarkRequest(
					this.listener, GetContentBookmarkRsp.class);
			bundle.putString("ContentId", this.contentId);
			bundle.putInt("markType", 0);
			contentBookmarkRequest.sendRequest(bundle);
		}
	}

	public final void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * 加载书签
	 */
	public final void loadBookmarks() {

		// When offline, nothing is sent.
		if (NetworkMonitor.getInstance().isConnected()) {
			Bundle bundle = new Bundle();
			ContentBookmarkRequest contentBookmarkRequest = new ContentBookmarkRequest(
					this.listener, GetContentBookmarkRsp.class);
			bundle.putString("ContentId", this.contentId);
			contentBookmarkRequest.sendRequest(bundle);
		}
	}

	/**
	 * 取书签列表
	 * 
	 */
	public final ArrayList<Map<String, Object>> parseBookmarks(
			Object bookmarkObject) {
		// A new list is made on every call, so lists returned earlier are not altered.
		bookmarkList = new ArrayList<Map<String, Object>>();
		if (bookmarkObject == null) {
			return bookmarkList;
		}
		// Any other object type makes this cast throw ClassCastException.
		GetContentBookmarkRsp getContentBookmarkRsp = (GetContentBookmarkRsp) bookmarkObject;
		if ((getContentBookmarkRsp != null)
				&& (getContentBookmarkRsp.getBookmarkList() != null)
				&& (getContentBookmarkRsp.getBookmarkList().size() != 0)) {
			// Only a non-empty response replaces bookmarkResponse, so an empty reply leaves the
			// previous total in place.
			bookmarkResponse = getContentBookmarkRsp;
			for (Bookmark bookmark : getContentBookmarkRsp.getBookmarkList()) {
				bookmarkMap = new HashMap<String, Object>();
				// A null or empty contentId is stored as "", so the key is present in every map.
				if ((contentId != null) && !(contentId.equals(""))) {
					bookmarkMap.put("contentId", contentId);
				} else {
					bookmarkMap.put("contentId", "");
				}

				bookmarkMap.put("bookmarkID", bookmark.getBookmarkID());
				bookmarkMap.put("chapterID", bookmark.getChapterID());
				bookmarkMap.put("chapterName", bookmark.getChapterName());
				bookmarkMap.put("location", bookmark.getPosition());
				bookmarkMap.put("isSteal", bookmark.getIsSteal());
				bookmarkList.add(bookmarkMap);
			}
		}
		return bookmarkList;
	}

	/**
	 * 获取书签总数
	 * 
	 */
	public final int getTotalCount() {
		int cnt = 0;
		if (bookmarkResponse != null) {
			// For example, "25" gives 25. A value that fails either StringUtils2 check gives 0,
			// and a digit string beyond the int range would make parseInt throw
			// NumberFormatException.
			String intStyleNumStr = bookmarkResponse.getTotalRecordCount();
			if (!StringUtils2.isEmpty(intStyleNumStr)
					&& StringUtils2.isDigits(intStyleNumStr)) {
				cnt = Integer.parseInt(intStyleNumStr);
			}
		}
		return cnt;
	}
}
