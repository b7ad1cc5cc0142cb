/*
 * Loads all of a book's notes from the server in pages. load checks connectivity and user
 * permission, then asks for up to 200 notes starting at position 1. Each response goes to
 * NotesResponseCallback, which appends the notes built by parseNotes. It keeps requesting the
 * remainder until the loaded count reaches the server's total, then reports the whole list to the
 * listener. release sets finished so that later responses are ignored.
 */
package com.obletec.reader.ui.booknote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.NoteInfo;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.presenter.GetContentNotesPresenter;
import com.obletec.reader.presenter.model.GetUserNotesRsp;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public final class BookNoteLoader{

	/**
	 * Package-private state that NotesResponseCallback reads and writes: the accumulated notes,
	 * the server total from the latest response, and how many notes have been loaded.
	 */
	List<BookNote> notes = new ArrayList<BookNote>();
	int totalCount = 0;
	int loadedCount = 0;
	private Context context;
	private String contentId;
	/**
	 * Set by release and cleared by load; while it is true, the callback drops responses.
	 */
	boolean finished = false;

	NotesLoadListener listener;
	
	private RequestCallback callback = new NotesResponseCallback(this);
	
	public interface NotesLoadListener {
		/**
		 * 书评对全本书加载成功
		 */
		void onLoadSuccess(List<BookNote> newnotes);
		
		void onLoadFailed();
	}
	
	public BookNoteLoader(Context context) {
		this.context = context;
	}
	
	public final void load(String contentId, NotesLoadListener loadlistener) {
		this.contentId = contentId;
		listener = loadlistener;
		finished = false;
		// With no connection or no permission, the listener gets onLoadFailed at once and no
		// request is sent.
		if (!NetworkMonitor.getInstance().isConnected() || !MainRouter.getUserPermission(AppConfig.getContext())) {
			if (listener != null) {
				listener.onLoadFailed();
			}			
		}
		else {
			requestNotes(1, 200);
		}
	}
	
	/**
	 * startPos is 1-based; the callback next asks for loadedCount + 1.
	 */
	void requestNotes(final int startPos, final int count) {
		final GetContentNotesPresenter presenter = new GetContentNotesPresenter(
				91, callback, GetUserNotesRsp.class);
		Bundle params = new Bundle();
		params.putString("contentId", contentId);
		params.putInt("start", startPos);
		params.putInt("count", count);
		params.putInt("clientType", 1);
		presenter.sendRequest(params);
	}

	final List<BookNote> parseNotes(GetUserNotesRsp response) {
		List<BookNote> bookNotes = new ArrayList<BookNote>();
		try {
			// An empty page sets totalCount to 0, which makes the callback stop paging and report
			// what it already has.
			if (response == null || response.getNoteInfoList() == null || response.getNoteInfoList().size() == 0) {
				totalCount = 0;
				return bookNotes;
			}
			
			String notetotal = response.getTotalCount();
			// A missing or non-numeric total also becomes 0, so paging ends after this page.
			if (!StringUtils2.isEmpty(notetotal)&&StringUtils2.isDigits(notetotal)){
				totalCount = Integer.parseInt(response.getTotalCount());
			}
			else{
				totalCount = 0;
			}			
			
			List<NoteInfo> noteInfoList = response.getNoteInfoList();
			for (NoteInfo noteInfo : noteInfoList) {
				BookNote bookNote = new BookNote();
				String noteType = noteInfo.getNoteType();
				// 笔记id
				String noteId = noteInfo.getNoteId();
				// 笔记内容
				String noteContent = noteInfo.getNoteContent();
				String contentId = this.contentId;
				// 跳转章节id
				String chapterId = noteInfo.getChapterId();
				// 起始字符位置
				String startPosition = noteInfo.getStartPosition();
				// 结束字符位置
				String endPosition = noteInfo.getEndPosition();
				// 笔记最后一段段落序号
				int endParagraphPosition = noteInfo.getEndParagraphPosition();
				// 客户端类型
				String clientType = noteInfo.getClientVerType();
				// 引用文字
				String quote = noteInfo.getQuote();
				// 笔记原文
				String content = noteInfo.getContent();
				// 创建时间
				String createTime = noteInfo.getCreateTime();
				// 格式化时间
				String formatCreateTime = createTime;
				// 更新时间取添加时间，无添加时间时取创建时间
				long updateTime = 0L;
				// updateTime comes from addTime, or from createTime when addTime is null.
				// Formatting runs only after a successful parse: characters 0-3, 4-5 and 6-7 are
				// joined with dots, so "12345678" becomes "1234.56.78". If parsing fails,
				// updateTime stays 0 and the raw createTime is kept. If createTime has fewer than
				// 8 characters, updateTime is still set but the raw string is kept.
				try
				{
					if (null != noteInfo.getAddTime()) {
						updateTime = Long.parseLong(noteInfo.getAddTime());
					}
					else {
						updateTime = Long.parseLong(createTime);
					}
					formatCreateTime = new StringBuilder().append(formatCreateTime.subSequence(0, 4)).append(".")
							.append(formatCreateTime.subSequence(4, 6)).append(".")
							.append(formatCreateTime.subSequence(6, 8)).toString();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				// 章节名
				String chapterName = noteInfo.getChapterName();
				// 认可数
				String abetNum = noteInfo.getAbetNum();
				// 是否是作者笔记
				String isAuthorNote = noteInfo.getIsAuthorNote();
				// 是否已经认可
				String isAbeted = noteInfo.getIsAbeted();
				// 是否作者评论
				String isAuthorReply = noteInfo.getIsAuthorReply();
				// 添加时间
				String addTime = noteInfo.getAddTime();
				// A numeric noteType is used directly. A non-numeric one becomes 2 when content is
				// empty and 1 otherwise. An empty noteType leaves the BookNote's default.
				if (!TextUtils.isEmpty(noteType)) {
					try {
						int type = Integer.parseInt(noteType);
						bookNote.setNoteType(type);
					} catch (Exception ex) {
						// 如果笔记为空，表明划线
						if (TextUtils.isEmpty(content)) {
							bookNote.setNoteType(2);
						} else {
							bookNote.setNoteType(1);
						}
					}
				}
				bookNote.setNoteId(noteId);
				bookNote.setNoteContent(noteContent);
				bookNote.setCreateTime(formatCreateTime);
				bookNote.setQuote(quote);
				bookNote.setContent(content);
				bookNote.setClientVerType(clientType);
				bookNote.setChapterName(chapterName);
				// Server and local update times start equal.
				bookNote.setServerUpdateTime(updateTime);
				bookNote.setLocalUpdateTime(updateTime);
				//设置笔记添加的时间
				bookNote.setAddTime(addTime);
				bookNote.abetNum = abetNum;
				bookNote.isAuthorNote = isAuthorNote;
				bookNote.isAbeted = isAbeted;
				bookNote.isAuthorReply = isAuthorReply;

				// A null or empty position leaves BookNote's default.
				if (!TextUtils.isEmpty(startPosition)) {
					int start = 0;
					try {
						start = Integer.parseInt(startPosition);
						bookNote.setStartPosition(start);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(endPosition)) {
					int end = 0;
					try {
						end = Integer.parseInt(endPosition);
						bookNote.setEndPosition(end);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				bookNote.setParaEndPosition(endParagraphPosition);

				bookNote.setContentId(contentId);
				bookNote.setChapterId(chapterId);

				bookNotes.add(bookNote);
			}
		}
		catch (Exception ex)
		{
			// An exception in the middle of the loop ends parsing and returns the notes built so
			// far.
			ex.printStackTrace();
		}
		
		return bookNotes;
	}
	
	/**
	 * Drops references and marks the loader finished, so a response still in flight returns
	 * without touching notes or the listener.
	 */
	public final void release() {
		finished = true;
		listener = null;
		contentId = null;
		context = null;
		notes = null;
	}
}
