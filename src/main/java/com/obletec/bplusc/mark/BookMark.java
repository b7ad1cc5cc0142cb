/*
 * Holds one bookmark as a serializable record: content id, chapter id and name, an int position, a
 * bookmark id, a server order, and flags and timestamps about syncing with a server. Instances
 * come from one of three constructors plus setters, and copy merges another mark into this one.
 * Equality and hashCode both depend only on contentId, chapterId and position.
 */
package com.obletec.bplusc.mark;

import java.io.Serializable;

/**
 * @Description 书签
 */
public class BookMark implements Serializable {
	private static final long serialVersionUID = 1L;
	public String contentId;// 图书Id
	public String chapterId;// 章节Id
	public String chapterName;// 章节名称
	public String bookmarkId;


	public int position;// 字节数据
	/**
	 * Starts at -1 under every constructor; only setServerOrder and copy change it, and copy takes
	 * the source value even when that is -1.
	 */
	public int serverOrder = -1;
	public boolean hasUpdateToSever;// 是否已经更新到服务器
	public boolean updateToSeverSuccess;// 更新到服务器是否成功
	public long localUpdateTime;// 本地更新时刻
	public long serverUpdateTime;// 服务器更新时刻

	public int action ;
	/**
	 * Package-private, unlike the public fields above; code outside this package reaches addTime
	 * and quote only through their getters and setters.
	 */
	String addTime ;
	String quote ;

	public BookMark() {
	}

	public BookMark(String contentId, String bookmarkId, String chapterId,
			String chapterName, int position) {
		this.contentId = contentId;
		this.bookmarkId = bookmarkId;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.position = position;
	}

	/**
	 * Leaves bookmarkId null, so isBookMarkIdEmpty reports true until setBookmarkId or copy
	 * supplies one.
	 */
	public BookMark(String contentId, String chapterId,
			String chapterName, int position) {
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.position = position;
	}

	/**
	 * Merges mark into this one; a null argument does nothing. contentId, chapterId and
	 * chapterName are taken only when non-null in the source, so a source lacking them keeps this
	 * mark's values, while bookmarkId and every other field are overwritten even with null or
	 * zero. Because contentId, chapterId and position can change here, equals and hashCode results
	 * can differ after a copy.
	 */
	public void copy (BookMark mark){
		if( mark != null){
			this.action = mark.action;
			if(mark.contentId != null)
				this.contentId = mark.contentId;
			if(mark.chapterId != null)
				this.chapterId = mark.chapterId;
			if(mark.chapterName != null)
				this.chapterName = mark.chapterName;
			this.bookmarkId = mark.bookmarkId;
			this.position = mark.position;

			this.hasUpdateToSever = mark.hasUpdateToSever;
			this.updateToSeverSuccess = mark.updateToSeverSuccess;
			this.localUpdateTime = mark.localUpdateTime;
			this.serverUpdateTime = mark.serverUpdateTime;
			this.serverOrder = mark.serverOrder;

			this.addTime = mark.addTime;
			this.quote = mark.quote;
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setHasUpdateToSever(boolean hasUpdateToSever) {
		this.hasUpdateToSever = hasUpdateToSever;
	}

	public boolean hasUpdateToSever() {
		return hasUpdateToSever;
	}

	public void setUpdateToSeverSuccess(boolean updateToSeverSuccess) {
		this.updateToSeverSuccess = updateToSeverSuccess;
	}

	public boolean updateToSeverSuccess() {
		return updateToSeverSuccess;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getBookMarkId() {
		return bookmarkId;
	}

	public void setBookmarkId(String bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public int getPosition() {
		return position;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public boolean isBookMarkIdEmpty(){
	    // Null and the empty string both count as empty; a string of spaces has a length above
	    // zero and does not.
	    if(this.bookmarkId == null || this.bookmarkId.length() <= 0){
	        return true;
	    }
	    return false;
	}

	// 根据书籍id、章节id和position计算哈希值
	public int hashCode(){
		// String concatenation turns a null field into the text "null". For example, contentId
		// "12", chapterId "3" and position 45 hash the text "12345". Setting contentId, chapterId
		// or position changes the hash, so do not change them while the mark sits in a hash-based
		// collection.
		return (contentId + chapterId+ position).hashCode();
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

	public void setLocalUpdateTime(long time) {
		this.localUpdateTime = time;
	}

	public int getServerOrder() {
		return this.serverOrder;
	}

	public long getLocalUpdateTime() {
		return this.localUpdateTime;
	}

	public void setAddTime(String time) {
		this.addTime = time;
	}
	public String getAddTime() {
		return this.addTime;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}
	public String getQuote() {
		return this.quote;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof BookMark) {
			BookMark other = (BookMark) obj;
			if(this.contentId!= null && this.contentId.equals(other.getContentId())){
				if(this.chapterId != null && this.chapterId.equals(other.getChapterId())){
					if(this.position == other.getPosition())
						return true;
					return false;
				}
			}
		}
		return false;
	}

	public void setServerUpdateTime(long serverUpdateTime) {
		this.serverUpdateTime = serverUpdateTime;
	}

	public long getServerUpdateTime() {
		return this.serverUpdateTime;
	}
}
