/*
 * Handles replies to serial book download requests and sends one handler Message with what set to
 * 169, whatever request type arrived. For code 2016, the message object is product info parsed
 * from the XML at the controller's serial content request path, and that file is then deleted. For
 * other codes, the reply document goes into the bundle under "doc". Codes other than 0 and 2016
 * also broadcast a chapter acknowledgement built from the bundle's download item.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;

final class SerialBookDownloadListener extends RequestCallback {
    final DownloadContentController controller; 

	SerialBookDownloadListener(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSuccess(int requestType, String resultCode,
			Object result, Bundle bundle) {
		new StringBuilder(
				"mSerialBookDownloadContentInfoListener--------->onSuccess:requestType=")
				.append(requestType).append(",resultCode=").append(resultCode);
		// The item is read under "datas", not "downloadData" as in the other download listeners. A
		// missing entry gives null, and the acknowledgement then carries "null" extras.
		DownloadItem downloadItem = (DownloadItem) bundle.getSerializable("datas");

		Message message = this.controller.handler.obtainMessage();
		if ("2013".equals(resultCode)) {
			if (ActivityStack.getInstance().getCurrentActivity() != null) {
				ToastUtil.showToast(ActivityStack.getInstance()
						.getCurrentActivity(), AppConfig
						.getStringByName(resultCode));
			}
		}
		if ("2016".equals(resultCode)) {
			String xmlSavePath = this.controller.serialContentRequest.getXmlSavePath();
			message.obj = ContentProductInfo_XMLDataParser
					.getContentProductInfo(xmlSavePath);
			NetworkConfig.deleteFile(xmlSavePath);
		} else {
			bundle.putSerializable("doc",
					(XmlParser.XmlDocument) result);
		}
		message.what = 169;
		// A null or empty code gives -1. Any other non-numeric text throws NumberFormatException,
		// which is not caught here, so no message is sent.
		if ((resultCode == null) || ("".equals(resultCode))) {
			message.arg2 = -1;
		} else {
			message.arg2 = Integer.parseInt(resultCode);
		}
		// A null code also passes this test, so it is acknowledged, with arg2 already set to -1.
		if ((!"0".equalsIgnoreCase(resultCode))
				&& (!"2016".equalsIgnoreCase(resultCode))) {
			Intent intent = new Intent("DOWNLOADCHAPTER_ACK_ACTION");
			Bundle ackBundle = new Bundle();
			if (downloadItem == null) {
				ackBundle.putString("transactionId", "null");
				ackBundle.putString("contentId", "null");
				ackBundle.putString("chapterId", "null");
			} else {

				ackBundle.putString("transactionId", downloadItem.vipLevel);
				ackBundle.putString("contentId", downloadItem.name);
				ackBundle.putString("chapterId", downloadItem.keyword);
			}
			intent.putExtras(ackBundle);
			if (NetworkConfig.getContext() != null) {
				NetworkConfig.getContext().sendBroadcast(intent);
			}
		}
		message.setData(bundle);
		this.controller.handler.sendMessage(message);
	}

	@Override
	public final void onFailure(int requestType, String resultCode,
			Object result, Bundle bundle) {
		// Only the base class's failure handling runs; no handler message or broadcast is sent.
		super.onFailure(requestType, resultCode, result, bundle);
		new StringBuilder(
				"mSerialBookDownloadContentInfoListener---------onFailure:requestType=")
				.append(requestType).append(",resultCode=").append(resultCode);
	}
}
