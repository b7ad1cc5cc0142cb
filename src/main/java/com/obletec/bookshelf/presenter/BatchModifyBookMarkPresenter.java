/*
 * Builds the XML body of the batchModifyBookMark request. It sends one Bookmark element per
 * BookmarkFolder, holding the bookmark ID and whichever of folder ID, name and last time are set.
 * setRequestParams stores the list from the Bundle under bookmarkFolderList, and getParamsBody
 * reads it. With no list or an empty one, the body is just an empty ModifyBookMarkReq inside
 * Request.
 */
package com.obletec.bookshelf.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.database.framework.entity.BookmarkFolder;
import com.obletec.utils.net.RequestCallback;

import java.util.List;

/**
 * 书签文件夹批量同步
 */
public final class BatchModifyBookMarkPresenter  extends XmlPresenter {

	private List<BookmarkFolder> folderList = null;

	/**
	 * 构造含id参数的请求
	 */
	public BatchModifyBookMarkPresenter(RequestCallback listen) {
		super(213, listen, null);
	}

	/**
	 * 拼接请求实体
	 */
	@Override
	public Object getParamsBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<ModifyBookMarkReq>");
		if (folderList != null && folderList.size() > 0) {
			sb.append("<BookmarkList>");
			for (int i = 0; i < folderList.size(); i++) {
				BookmarkFolder bookmarkFolder = folderList.get(i);
				// Null entries in the list are skipped, so they produce no empty Bookmark element.
				if (bookmarkFolder != null) {
					sb.append("<Bookmark>");
					// bookmarkID is written for every non-null entry, with no null check on its
					// value.
					sb.append("<bookmarkID>").append(bookmarkFolder.getBookmarkId())
							.append("</bookmarkID>");

					if (bookmarkFolder.getFolderId() != null) {
						sb.append("<folderId>").append(bookmarkFolder.getFolderId())
								.append("</folderId>");
					}

					if (bookmarkFolder.getFolderName() != null) {
						// Only folderName is HTML-encoded; folderId and folderLastTime are
						// appended exactly as their getters return them.
						sb.append("<folderName>").append(TextUtils.htmlEncode(bookmarkFolder.getFolderName()))
								.append("</folderName>");
					}

					if (bookmarkFolder.getFolderLastTime() != null) {
						sb.append("<folderLastTime>").append(
								bookmarkFolder.getFolderLastTime())
								.append("</folderLastTime>");
					}
					sb.append("</Bookmark>");
				}

			}
			sb.append("</BookmarkList>");
		}
		sb.append("</ModifyBookMarkReq>");
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "batchModifyBookMark";
	}

	/**
	 * 获取请求参数
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setRequestParams(Bundle params) {
		// A null Bundle leaves folderList unchanged, so a list stored by an earlier call would be
		// sent again.
		if (params != null) {
			this.folderList = (List<BookmarkFolder>) params
					.getSerializable("bookmarkFolderList");
		}
	}
}
