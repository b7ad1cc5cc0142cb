/*
 * Holds one reader note anchored to a span of a chapter (start, end and paragraph-end offsets)
 * with its quoted text, body and type code, plus display data such as like counts, author flags
 * and a cover, and the same local-versus-server sync state that bookmarks keep. Three constructors
 * fill different subsets of fields, and copy merges another note into this one. hashCode keys on
 * the anchor and noteId, but equals is not overridden, so hash-based collections still match notes
 * only by identity.
 */
package com.obletec.common.booknote;

import java.io.Serializable;
import java.util.List;

/**
 * 书评机制的Comment实现
 */
public class BookNote implements Serializable {
    /**
     * Fixed serial version; changing it breaks deserializing notes stored earlier.
     */
    private static final long serialVersionUID = 3L;
	// ==========创建书评需要设置的字段==========//
	// 书评列表以及创建书评
	// 书评类型
	public int noteType;
	// 作品id
	public String contentId;
	// 章节ID
	public String chapterId;
	// 段落开始位置
	public int startPosition;
	// 部分覆盖的位移
	public int endPosition;
	// 段落结束位移
	public int paraEndPosition;
	// 客户端类型
	public String clientVerType;
	// 段落引文
	public String quote;
	// 书评内容
	public String content;
	// 书评创建时间
	public String createTime;
	// 包含的书评
	public List<BookNote> overlapNotes;

	// ==========自己获取的字段==========//
	// 作品名称
	public String contentName;
	// 章节名称
	public String chapterName;
	// 大封面
	String mBigLogo;
	// 点赞数量
	public String abetNum;
	// 是否点赞
	public String isAbeted;
	// 是否作者点评
	public String isAuthorNote;
	// 是否作者回复
	public String isAuthorReply;
	// 书评ID
	public String noteId;
	// 回复内容
	public String noteContent;
	/**
	 * Private here, unlike in BookMark, and not carried over by copy().
	 */
	private boolean hasUpdateToSever = false;
	// 本地操作类型
	public int action = 0;
	// 书评添加或删除后是否已经成功提交给服务器
	public boolean updateToSeverSuccess;
	
	// 客户端的上次更新时间
	public long localUpdateTime = 0;
	// 服务器端的更新时间
	public long serverUpdateTime = 0;
	// 添加日期
	String addTime;

	public BookNote() {

	}

	/**
	 * Sets no noteId, so isNoteIdEmpty() returns true until one is assigned; clientVerType and
	 * noteContent stay null.
	 */
	public BookNote(int noteType, String contentId, String chapterId,
			int startPosition, int endPosition, int paraEndPosition,
			String quote, String content, String createTime,
			List<BookNote> overlapNotes) {
		this.noteType = noteType;
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.paraEndPosition = paraEndPosition;
		this.quote = quote;
		this.content = content;
		this.overlapNotes = overlapNotes;
		this.createTime = createTime;
	}

	/**
	 * Same leading int as the first constructor, but the run of Strings after it (contentId,
	 * noteId, noteContent) picks this overload; swapping two String arguments still compiles.
	 */
	public BookNote(int noteType, String contentId, String noteId,
			String noteContent, String chapterId, int startPosition,
			int endPosition, int paraEndPosition, String clientVerType,
			String quote, String content, String createTime) {
		this.noteType = noteType;
		this.contentId = contentId;
		this.noteId = noteId;
		this.noteContent = noteContent;
		this.chapterId = chapterId;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.paraEndPosition = paraEndPosition;
		this.clientVerType = clientVerType;
		this.quote = quote;
		this.content = content;
		this.createTime = createTime;
	}

	/**
	 * Starts with noteId, a String, which selects this overload; leaves createTime and
	 * overlapNotes null.
	 */
	public BookNote(String noteId, int noteType, String contentId,
			String chapterId, int startPosition, int endPosition,
			int paraEndPosition, String quote, String content,
			String clientVerType) {
		this.noteId = noteId;
		this.noteType = noteType;
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.paraEndPosition = paraEndPosition;
		this.quote = quote;
		this.content = content;
		this.clientVerType = clientVerType;
	}

	/**
	 * A null source does nothing. contentId, contentName, chapterId, chapterName and the cover are
	 * taken only when non-null; the rest are overwritten even with null. overlapNotes, addTime,
	 * hasUpdateToSever and updateToSeverSuccess are not copied, so this note keeps its own upload
	 * flags.
	 */
	public void copy(BookNote bookNote) {
		if (bookNote != null) {
			this.createTime = bookNote.createTime;
			this.localUpdateTime = bookNote.getLocalUpdateTime();
			this.serverUpdateTime = bookNote.getServerUpdateTime();
			this.action = bookNote.action;

			if (bookNote.contentId != null) {
				this.contentId = bookNote.contentId;
			}
			if (bookNote.contentName != null) {
				this.contentName = bookNote.contentName;
			}
			if (bookNote.chapterId != null) {
				this.chapterId = bookNote.chapterId;
			}
			if (bookNote.chapterName != null) {
				this.chapterName = bookNote.chapterName;
			}
			if (bookNote.mBigLogo != null) {
				this.mBigLogo = bookNote.mBigLogo;
			}
			this.abetNum = bookNote.abetNum;
			this.isAbeted = bookNote.isAbeted;
			this.isAuthorNote = bookNote.isAuthorNote;
			this.isAuthorReply = bookNote.isAuthorReply;
			this.noteId = bookNote.noteId;
			this.noteContent = bookNote.noteContent;
			this.startPosition = bookNote.startPosition;
			this.endPosition = bookNote.endPosition;
			this.paraEndPosition = bookNote.paraEndPosition;
			this.clientVerType = bookNote.clientVerType;
			this.quote = bookNote.quote;
			this.content = bookNote.content;
			this.noteType = bookNote.noteType;
		}
	}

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

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public int getParaEndPosition() {
		return paraEndPosition;
	}

	public void setParaEndPosition(int paraEndPosition) {
		this.paraEndPosition = paraEndPosition;
	}

	public String getClientVerType() {
		return clientVerType;
	}

	public void setClientVerType(String clientVerType) {
		this.clientVerType = clientVerType;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(String date) {
		this.createTime = date;
	}

	public void setOverlapNotes(List<BookNote> overlapNotes) {
		this.overlapNotes = overlapNotes;
	}

	public List<BookNote> getOverlapNotes() {
		return overlapNotes;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getContentName() {
		return contentName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterName() {
		return chapterName;
	}

	/**
	 * True for null or an empty noteId; whitespace counts as set.
	 */
	public boolean isNoteIdEmpty() {
		if (this.noteId == null) {
			return true;
		}

		if (this.noteId.length() <= 0) {
			return true;
		}

		return false;
	}

	/**
	 * Each null field joins as "null" and the ints have no separator: contentId "c", chapterId
	 * "h", start 12, end 3 and noteId null give "ch123null", the same key as start 1, end 23,
	 * which only costs a hash collision.
	 */
	@Override
	public int hashCode() {
		String key = contentId + chapterId + startPosition + endPosition
				+ noteId;
		return key.hashCode();
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setLocalUpdateTime(long updTime) {
		this.localUpdateTime = updTime;
	}

	public void setServerUpdateTime(long updTime) {
		this.serverUpdateTime = updTime;
	}

	public long getLocalUpdateTime() {
		return localUpdateTime;
	}

	public long getServerUpdateTime() {
		return serverUpdateTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAddTime() {
		return addTime;
	}
	
	/**
	 * Sets the package-private mBigLogo, which copy() takes only when the source's is non-null.
	 */
	public void setBigLogo(String bigLogo) {
		mBigLogo = bigLogo;
	}
	
	public String getBigLogo() {
		return mBigLogo;
	}

	
}
