/*
 * Holds one bookmark as a place in a work (contentId, chapterId, position) plus the state used to
 * sync it with a server: two upload flags, local and server timestamps, a server order and an
 * action code. Identity in equals and hashCode comes only from contentId, chapterId and position,
 * so two bookmarks at the same spot match whatever their bookmarkId or sync state. copy merges
 * another bookmark into this one field by field, keeping this one's ids and chapter name where the
 * source lacks them.
 */
package com.obletec.common.bookmark;

import java.io.Serializable;

/**
 * 书签机制的BookMark实现
 */
public class BookMark implements Serializable {
    /**
     * Fixed serial version; changing it makes bookmarks serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 3L;
	// ==========本地字段==========//
	// 作品id
	public String contentId;
	// 书签添加或删除后是否已经成功提交给服务器
	public boolean updateToSeverSuccess;
	// 客户端的上次更新时间
	public long localUpdateTime = 0;
	// 服务器端的更新时间
	public long serverUpdateTime = 0;
	// 书签ID
	public String bookmarkId;

	/**
	 * Stays -1 until setServerOrder or copy assigns it.
	 */
	public int serverOrder = -1;
	/**
	 * Package-private, reached from outside through getAddTime/setAddTime and getQuote/setQuote;
	 * copy carries both.
	 */
	String addTime;
	String quote; // 段落引文

	// 本地操作类型
	public int action = 0;

	// 章节id
	public String chapterId;

	public String chapterName;
	// 书签在章节中的位置
	public int position;

	public BookMark() {

	}

	public BookMark(String contentId, String chapterId, String chapterName,
			int position) {
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.position = position;
	}

	public BookMark(String contentId, String bookMarkId, String chapterId,
			String chapterName, int position) {
		this.contentId = contentId;
		this.bookmarkId = bookMarkId;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.position = position;
	}

	/**
	 * A null source does nothing. contentId, chapterId and chapterName are taken only when the
	 * source's value is non-null; every other field, bookmarkId included, is overwritten even with
	 * null or zero, so a source without an id clears this one's.
	 */
	public void copy(BookMark bookMark) {
		if (bookMark != null) {
			this.action = bookMark.action;
			if (bookMark.contentId != null) {
				this.contentId = bookMark.contentId;
			}
			if (bookMark.chapterId != null) {
				this.chapterId = bookMark.chapterId;
			}
			if (bookMark.chapterName != null) {
				this.chapterName = bookMark.chapterName;
			}
			this.bookmarkId = bookMark.bookmarkId;
			this.position = bookMark.position;
			this.hasUpdateToSever = bookMark.hasUpdateToSever;
			this.updateToSeverSuccess = bookMark.updateToSeverSuccess;
			this.localUpdateTime = bookMark.localUpdateTime;
			this.serverUpdateTime = bookMark.serverUpdateTime;
			this.serverOrder = bookMark.serverOrder;
			this.addTime = bookMark.addTime;
			this.quote = bookMark.quote;
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Separate from updateToSeverSuccess; the accessor hasUpdateToSever() may share the field's
	 * name because Java keeps fields and methods apart.
	 */
	public boolean hasUpdateToSever;

	public void setHasUpdateToSever(boolean isUpdateToSever) {
		this.hasUpdateToSever = isUpdateToSever;
	}

	public boolean hasUpdateToSever() {
		return hasUpdateToSever;
	}

	public void setUpdateToSeverSuccess(boolean isSuccess) {
		this.updateToSeverSuccess = isSuccess;
	}

	public boolean updateToSeverSuccess() {
		return updateToSeverSuccess;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String id) {
		contentId = id;
	}

	public String getBookMarkId() {
		return bookmarkId;
	}

	public void setBookmarkId(String id) {
		this.bookmarkId = id;
	}

	public String getChapterId() {
		return this.chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public int getPosition() {
		return this.position;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterName() {
		return this.chapterName;
	}

	/**
	 * True for null or an empty string; a string of spaces counts as a real id.
	 */
	public boolean isBookMarkIdEmpty() {
		if (this.bookmarkId == null) {
			return true;
		}

		if (this.bookmarkId.length() <= 0) {
			return true;
		}

		return false;
	}

	/**
	 * Built from the same three fields equals compares, so equal bookmarks always hash alike.
	 */
	@Override
	public int hashCode() {
		// Null fields concatenate as "null": contentId "a", chapterId "b" and position 12 give
		// the key "ab12".
		String key = contentId + chapterId + position;
		return key.hashCode();
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setServerOrder(int order) {
		this.serverOrder = order;
	}

	public void setLocalUpdateTime(long updTime) {
		this.localUpdateTime = updTime;
	}

	public int getServerOrder() {
		return serverOrder;
	}

	public long getLocalUpdateTime() {
		return localUpdateTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getQuote() {
		return this.quote;
	}

	/**
	 * Equal when both share contentId, chapterId and position; bookmarkId, chapterName and sync
	 * fields are ignored. If this bookmark's contentId or chapterId is null it equals only itself,
	 * while null fields on the other side just make String.equals return false.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof BookMark)) {
			return false;
		}

		BookMark other = (BookMark) o;

		return (this.contentId != null && this.contentId.equals(other
				.getContentId())
				&& this.chapterId != null
				&& this.chapterId.equals(other.getChapterId()) && this.position == other
				.getPosition());
	}


	/**
	 * @param serverUpdateTime
	 *            The serverUpdateTime to set.
	 */
	public void setServerUpdateTime(long serverUpdateTime) {
		this.serverUpdateTime = serverUpdateTime;
	}


	/**
	 * @return Returns the serverUpdateTime.
	 */
	public long getServerUpdateTime() {
		return serverUpdateTime;
	}
}
