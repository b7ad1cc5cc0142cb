/*
 * Handles replies to content download requests for the controller. Each success builds a handler
 * Message whose what is the request type and whose arg2 is the numeric result code. For code 2016,
 * product info parsed from the saved XML becomes the message object. For any other code, the reply
 * XML document goes into the bundle under "doc". Codes other than 0 and 2016 also broadcast an
 * acknowledgement carrying the parsed transaction id. Failures notify the controller's failure
 * listener when one is set.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.download.DownloadContentParser;
import com.obletec.bplusc.presenter.download.DownloadContentResult;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;

final class ContentDownloadListener extends RequestCallback {
    final DownloadContentController controller; 

	ContentDownloadListener(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSuccess(int requestType, String resultCode, Object result, Bundle bundle) {
		(new StringBuilder("onSuccess:requestType=")).append(requestType).append(
				",resultCode=").append(resultCode);
		Message message = this.controller.handler.obtainMessage();
		DownloadItem downloadItem = null;
		// If the bundle has no DownloadItem under "downloadData", or the cast fails, downloadItem
		// stays null and the exception is only printed.
		try {

			downloadItem = (DownloadItem) bundle.getSerializable("downloadData");
		} catch (Exception e) {
			e.printStackTrace();
		}
		XmlParser.XmlDocument doc = (XmlParser.XmlDocument) result;
		// A null resultCode also enters this branch, because equalsIgnoreCase on a literal returns
		// false for null.
		if ((!"0".equalsIgnoreCase(resultCode))
				&& (!"2016".equalsIgnoreCase(resultCode))) {
			DownloadContentResult downloadResult = new DownloadContentParser(doc)
					.parseDownloadContent();
			(new StringBuilder(
					"DownloadContentPresenter-----downloadRsp="))
					.append(downloadResult);
			Intent intent = new Intent("DOWNLOADCONTENT_ACK_ACTION");
			Bundle ackBundle = new Bundle();
			// The transaction id comes from the parsed reply but is sent only when a download item
			// is present. Otherwise all three extras are the text "null".
			if (downloadItem == null) {
				ackBundle.putString("transactionId", "null");
				ackBundle.putString("contentId", "null");
				ackBundle.putString("chapterId", "null");
			} else {

				ackBundle.putString("transactionId", downloadResult.getTransactionId());
				ackBundle.putString("contentId",
						downloadItem.name);
				ackBundle.putString("chapterId",
						downloadItem.keyword);
			}
			intent.putExtras(ackBundle);
			if (NetworkConfig.getContext() != null) {
				NetworkConfig.getContext()
						.sendBroadcast(intent);
			}
		}

		message.what = requestType; 
		// Unlike the fascicle listener, this path comes from the reply bundle, and the file is
		// deleted only for code 2016.
		String xmlSavePath = bundle.getString("xmlSavePath");
		if ("2016".equals(resultCode)) {
			message.obj = ContentProductInfo_XMLDataParser
					.getContentProductInfo(xmlSavePath);
			NetworkConfig.deleteFile(xmlSavePath);
		} else {
			bundle.putSerializable("doc", doc);
		}
		if ("2013".equals(resultCode)) {
			if (ActivityStack.getInstance().getCurrentActivity() != null) {
				ToastUtil.showToast(ActivityStack.getInstance()
						.getCurrentActivity(), AppConfig
						.getStringByName(resultCode));
			}
		}
		try {
			// A null code becomes -1. A non-numeric code throws inside this try, so the message is
			// never sent and the exception is only printed.
			message.arg2 = Integer
					.valueOf(resultCode == null ? "-1"
							: resultCode);
			message.setData(bundle);
			// For request type 20, the controller's preset-book flag is copied into its request
			// bundle. If the reply bundle is marked isPresetBook, the code and content_id are
			// passed to the preset-book callback before the message goes out.
			if (requestType == 20) {
				if (this.controller.requestBundle != null) {
					this.controller.requestBundle.putBoolean("isPresetBook",
							this.controller.isPresetBook);
				}
				if (bundle.getBoolean("isPresetBook", false)) {
					String contentId = bundle
							.getString("content_id");
					this.controller.presetBookCallback.onBookDeleted(
							resultCode, contentId);
				}
			}
			this.controller.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(int requestType, String resultCode,
			Object result, Bundle bundle) {
		new StringBuilder("onFailure:requestType=").append(requestType)
				.append(",resultCode=").append(resultCode);
		super.onFailure(requestType, resultCode, result, bundle);
		// The base class's failure handling runs first, and the failure listener is optional.
		if (this.controller.failureListener != null) {
			this.controller.failureListener.onRequestFailed();
		}
	}
}
