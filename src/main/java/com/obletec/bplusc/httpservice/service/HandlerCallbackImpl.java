package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.presenter.download.BatchDownloadChapter2Parser;
import com.obletec.bplusc.presenter.download.BatchDownloadChapterParser;
import com.obletec.bplusc.presenter.download.DownloadContentInfo;
import com.obletec.bplusc.presenter.download.DownloadContentParser;
import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.db.model.ApkDownloadData;

import java.util.ArrayList;

/**
 * The download controller's answers to its requests (see DownloadRequestCallback), on the
 * controller's thread. what: 20 a content or preset book, 94 chapters, GENERALIZATION_HTTP the
 * chapters of a generalized request, 8 an order; arg2: the result code. "0" adds the download
 * tasks; "2016" opens the purchase page; a network error shows the error dialog; 9001-9009 ask
 * for sign-in (the request runs again after it); any other code is shown as a toast.
 */
final class HandlerCallbackImpl implements Handler.Callback {
	static final int REQUEST_DOWNLOAD_CONTENT = 20;
	static final int REQUEST_BATCH_CHAPTERS = 94;
	static final int REQUEST_SUBSCRIBE = 8;

	final DownloadContentController controller;

	HandlerCallbackImpl(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int requestType = msg.what;
		int code = msg.arg2;
		Bundle bundle = msg.getData();
		if (requestType != REQUEST_DOWNLOAD_CONTENT && requestType != REQUEST_BATCH_CHAPTERS
				&& requestType != REQUEST_SUBSCRIBE && requestType != DownloadAction.GENERALIZATION_HTTP.ordinal()) {
			return false;
		}
		if (code == 0) {
			onSuccess(requestType, msg.obj, bundle);
			return true;
		}
		controller.dismissProgressDialog();
		if (requestType == REQUEST_BATCH_CHAPTERS || requestType == DownloadAction.GENERALIZATION_HTTP.ordinal()) {
			DownloadContentController.reportBatchDownloadError(controller, String.valueOf(code));
		}
		switch (code) {
			case 2016:
				if (controller.currentTask != null) {
					DownloadContentController.startProductCharge(controller, requestType, msg.obj, bundle);
				}
				return true;
			case -1:
			case 2005:
			case 7071:
				controller.showLayoutDialog();
				break;
			case 9001:
			case 9002:
			case 9003:
			case 9004:
			case 9009:
				LoginHelper.login(DownloadContentController.appContext, controller.loginCallback);
				return true;
			default:
				ToastUtils.show(AppConfig.getMessage(String.valueOf(code)), 0);
				break;
		}
		if (controller.startCallback != null) {
			controller.startCallback.onFailed();
		}
		return true;
	}

	private void onSuccess(int requestType, Object result, Bundle bundle) {
		XmlDocument doc = result instanceof XmlDocument ? (XmlDocument) result : null;
		if (requestType == REQUEST_SUBSCRIBE) {
			// ordered: the download that asked for the order starts again
			controller.startDownloadType();
			return;
		}
		if (requestType == REQUEST_DOWNLOAD_CONTENT) {
			ApkDownloadData data = copy(controller.currentTask);
			if (data != null && doc != null) {
				DownloadContentInfo info = new DownloadContentParser(doc).parseDownloadContent();
				if (info != null) {
					data.url = info.url;
					data.ticketUrl = info.ticketUrl;
					data.size = String.valueOf(info.size);
					data.mimeType = info.mimeType;
					data.transactionId = info.transactionId;
					data.lrcUrl = info.lrcUrl;
					data.isShowLrc = info.isShowLrc;
				}
				if (controller.isPreset) {
					DownloadContentController.removePrePackBook(controller);
				}
				DownloadContentController.addBookTask(controller, data);
				DownloadContentController.notifyTaskAdded(controller, data, true);
			}
		} else if (requestType == REQUEST_BATCH_CHAPTERS) {
			ArrayList<BatchDownloadChapterInfo> infos = BatchDownloadChapterParser.parseBatchDownloadChapters(doc);
			if (infos != null && controller.chapterDataList != null) {
				// a request without a callback handler is the user's own: its chapters (the ids
				// asked for) are announced in one toast
				ArrayList<String> foreground = null;
				if (controller.callbackHandler == null) {
					foreground = controller.chapterIdsBackup != null ? controller.chapterIdsBackup
							: new ArrayList<String>();
				}
				controller.new AddChaptersTask((byte) 0).execute(controller.chapterDataList, infos, foreground);
			}
			DownloadContentController.finishPickActivity(controller);
		} else {
			ApkDownloadData data = copy(controller.cloneTemplate);
			if (data != null) {
				if (doc != null) {
					data.url = BatchDownloadChapter2Parser.parseBatchDownloadChapter2(doc).getUrl();
				}
				DownloadContentController.addBatchChapterTask(controller, controller.bookId,
						controller.chapterIdsBackup, data);
			}
			DownloadContentController.finishPickActivity(controller);
		}
		if (controller.chapterDataList != null && !controller.chapterDataList.isEmpty()) {
			DownloadContentController.addToBookshelf(controller);
		}
		if (requestType != REQUEST_BATCH_CHAPTERS) {
			controller.dismissProgressDialog();
		}
		if (controller.startCallback != null) {
			controller.startCallback.onStarted();
		}
	}

	private static ApkDownloadData copy(ApkDownloadData data) {
		if (data == null) {
			return null;
		}
		try {
			return (ApkDownloadData) data.clone();
		} catch (CloneNotSupportedException e) {
			return data;
		}
	}
}
