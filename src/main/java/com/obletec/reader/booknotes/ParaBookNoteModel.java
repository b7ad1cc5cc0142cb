/*
 * Builds request arguments for fetching paragraph and chapter note lists and sends them through
 * presenters that report to the RequestCallback given at construction. Each call creates a new
 * presenter and stores it in its field, replacing the one from the previous call. Every argument
 * is put into the Bundle as a string.
 */
package com.obletec.reader.booknotes;

import android.content.Context;
import android.os.Bundle;

import com.obletec.reader.presenter.GetChapterNoteListPresenter;
import com.obletec.reader.presenter.GetParaNoteListPresenter;
import com.obletec.reader.presenter.model.GetParaNoteListRsp;
import com.obletec.utils.net.RequestCallback;

public class ParaBookNoteModel {

	private static final String ORDER_TYPE = "1";
	private GetParaNoteListPresenter getParaNoteListPresenter;
	private GetChapterNoteListPresenter getChapterNoteListPresenter;
	private RequestCallback mRequestResultListener;
	private static final int NOTE_NUM_PER_BOOK = 100;
	private static final int DEFAULT_RECORD_NUM = 10;

	public ParaBookNoteModel(Context context,
			RequestCallback requestResultListener) {
		this.mRequestResultListener = requestResultListener;
	}

	/**
	 * This overload also sends noteId; the other overload omits it. All values are passed through
	 * unchanged, so null strings are sent as null.
	 */
	public void getParaNoteListFromServer(String contentId, String chapterId,
			String endParaPos, String noteId, String count) {
		// Response is parsed into GetParaNoteListRsp; the chapter request below passes null as its
		// response class.
		getParaNoteListPresenter = new GetParaNoteListPresenter(
				207,
				mRequestResultListener, GetParaNoteListRsp.class);
		Bundle args = new Bundle();
		args.putString("contentId", contentId);
		args.putString("chapterId", chapterId);
		args.putString("endParaPos", endParaPos);
		args.putString("noteId", noteId);
		args.putString("count", count);
		getParaNoteListPresenter.sendRequest(args);
	}
	
	public void getParaNoteListFromServer(String contentId, String chapterId,
			String endParaPos, String count) {
		getParaNoteListPresenter = new GetParaNoteListPresenter(
				207,
				mRequestResultListener, GetParaNoteListRsp.class);
		Bundle args = new Bundle();
		args.putString("contentId", contentId);
		args.putString("chapterId", chapterId);
		args.putString("endParaPos", endParaPos);
		args.putString("count", count);
		getParaNoteListPresenter.sendRequest(args);
	}
	
	
	
	/**
	 * Converts the int arguments with String.valueOf, e.g. start 0, count 10 and orderType 1
	 * become "0", "10" and "1".
	 */
	public void getChapterEndParaNoteListFromServer(String contentId, String chapterId, int start, int count, int orderType){
		getChapterNoteListPresenter = new GetChapterNoteListPresenter(
				219,
				mRequestResultListener, null);
		Bundle args = new Bundle();
		args.putString("contentId", contentId);
		args.putString("chapterId", chapterId);
		args.putString("orderType", String.valueOf(orderType));
		args.putString("start", String.valueOf(start));
		args.putString("count", String.valueOf(count));
		getChapterNoteListPresenter.sendRequest(args);
	}

	
}
