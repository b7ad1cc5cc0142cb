/*
 * Sends chapter requests through GetChapterInfo2Presenter with action 14 and reports the outcome
 * through a ChapterRequestCallback. The request parameters are kept in package-visible fields so
 * ChapterRequestListener and the retry callbacks can read them and repeat the same request.
 * clear() tears down the pending request and drops the callbacks and ids.
 */
package com.obletec.reader.chapter;

import android.content.Context;
import android.os.Bundle;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.net.RequestCallback;

public final class ChapterRequestManager {

	Context context;
	private RequestCallback listener;
	ChapterRequestCallback callback;
	String chapterId;
	String contentId;
	String bookName;
	int pageIndex;
	int readMode;
	private GetChapterInfo2Presenter presenter;

	/**
	 * The three possible outcomes of a request: a product page, chapter content, or a failure.
	 */
	public static interface ChapterRequestCallback {
		void onProductLoaded(String chapterId, ContentProductInfo product);

		void onChapterLoaded(ChapterInfo2Rsp chapterInfo);

		void onRequestFailed();
	}

	public ChapterRequestManager(Context pContext, ChapterRequestCallback callback) {
		listener = new ChapterRequestListener(this);
		this.context = pContext;
		this.callback = callback;
	}

	public final void requestChapter(final String bookName, final String contid,
									 final String chapterId, final int offset, final int readMode) {
		// The previous presenter is destroyed before it is replaced by the new one.
		if (presenter != null) {
			presenter.destroy();
		}
		this.contentId = contid;
		this.chapterId = chapterId;
		this.bookName = bookName;
		// The caller's offset is kept only for retries; the request itself always sends pageOrder
		// 0 and offset 0.
		this.pageIndex = offset;
		this.readMode = readMode;

		presenter = new GetChapterInfo2Presenter(
				14, listener, null);
		Bundle vBundle = new Bundle();
		// This request sends fetchRemaining "1", while ChapterInfoLoader sends "0".
		vBundle.putString("fetchRemaining", "1");
		vBundle.putString("catalogID", null);
		vBundle.putString("contentId", contentId);
		vBundle.putString("chapterId", this.chapterId);
		vBundle.putInt("pageOrder", 0);
		vBundle.putInt("offset", 0);
		vBundle.putString("pageId", "-99");
		vBundle.putString("blockId", "-1");
		vBundle.putString("chargeOrAd", "1");
		presenter.sendRequest(vBundle);
	}

	/**
	 * Nulling the ids also makes any pending retry callbacks skip their resend.
	 */
	public final void clear() {
		if (presenter != null) {
			presenter.destroy();
		}
		presenter = null;
		callback = null;
		listener = null;
		contentId = null;
		bookName = null;
		chapterId = null;
	}
}
