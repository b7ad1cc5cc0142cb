/*
 * Receives BookNoteSecondControl results for the note list page and applies them to its list,
 * error view, loading dialogs and handler. A successful load replaces or appends to
 * page.noteInfos, depending on mSendType and isCacheDataShow, then pushes the list to the adapter.
 * First-page or cache-replacing loads also scroll to the top and start a NoteCacheLoadTask. A
 * deletion removes page.mNoteInfo from the list and starts a NoteDeleteRefreshTask.
 */
package com.obletec.booknote.ui;

import android.os.AsyncTask;
import android.view.View;

import com.obletec.booknote.presenter.BookNoteSecondControl;
import com.obletec.common.model.reader.NoteInfo;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 书摘二级页面的数据回调
 */
@NBSInstrumented
final class BookNoteSecondCallback implements BookNoteSecondControl.NoteDetailCallback {
	final BookNoteSecondPage page;
	BookNoteSecondCallback(BookNoteSecondPage activity) {
		page = activity;
	}
	@Override
	public final void onDataCallback(ArrayList<NoteInfo> arrayList) {
		page.dismissProgressAlertDialog();
		// With no adapter the data is dropped; only send type "2" reveals the error view.
		if (page.mAdapter == null) {
			if (page.mSendType.equals("2")) {
				page.errorView.setVisibility(View.VISIBLE);
			}
			return;
		}
		// Send types "2" and "3", or a pending cache display, replace the list. Type "1" keeps the
		// existing items, so the results are appended.
		if (page.mSendType.equals("2") || page.mSendType.equals("3")
				|| page.isCacheDataShow) {
			page.noteInfos.clear();
		}
		if (page.mSendType.equals("1")) {
			if (page.isPullLoading == true) {
				page.isPullLoading = false;
				// Message 1 is sent with a 500 ms delay only if a pull-load was in progress, and
				// the flag is cleared so it fires once per pull.
				page.mHandler.sendEmptyMessageDelayed(1, 500);
			}

		}
		if (arrayList != null && arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				page.noteInfos.add(arrayList.get(i));
			}
		}
		if (page.noteInfos == null) {
			return;
		}

		page.mAdapter.setListItems(page.noteInfos);
		// The scroll to top is posted so that it runs after the adapter update. isCacheDataShow is
		// cleared below, so the next results append instead of replacing.
		if (page.isCacheDataShow
				|| (page.bookNoteSecondControl != null && page.bookNoteSecondControl.mCurrPageIndex == 1)) {
			page.mListView.post(new ListScrollToTopRunnable(this));
			NBSAsyncTaskInstrumentation.execute((AsyncTask) page.new NoteCacheLoadTask(), new Integer[0]);
		}

		page.isCacheDataShow = false;
	}

	@Override
	public final void onDataFailCallback() {
		page.dismissProgressAlertDialog();
		if (page.mSendType.equals("1")) {
			if (page.isPullLoading == true) {
				page.isPullLoading = false;
				page.mHandler.sendEmptyMessageDelayed(1, 500);
			}
		}
		if (page.mSendType.equals("2")) {
			page.errorView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void onLoadingTipCallback() {
		page.mHandler.sendEmptyMessageDelayed(2, 500);

		page.isPullLoading = false;
	}

	@Override
	public final void onDeleteCallback() {
		if (page.mLoadingDialog != null && page.mLoadingDialog.isDialogShowing()) {
			page.mLoadingDialog.dismissDialog();
		}
		
		if(page.mNoteInfo != null){
			page.noteInfos.remove(page.mNoteInfo);
			page.mAdapter.setListItems(page.noteInfos);
			NoteDeleteRefreshTask task = new NoteDeleteRefreshTask(this);
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, new Object[0]);
		}
	}
}
