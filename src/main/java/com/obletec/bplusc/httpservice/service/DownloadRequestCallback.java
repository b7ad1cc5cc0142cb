package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Message;

import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.net.RequestCallback;

/**
 * The answer to one of the download controller's requests, handed to the controller's handler
 * (HandlerCallbackImpl) on its thread: what = the request type, arg2 = the result code, obj = the
 * parsed answer (for "2016", order needed: the content's product info, read from the saved
 * response), data = the request's bundle.
 */
class DownloadRequestCallback extends RequestCallback {
	final DownloadContentController controller;

	DownloadRequestCallback(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(int requestType, String resultCode, Object result, Bundle bundle) {
		post(requestType, resultCode, result, bundle);
	}

	@Override
	public void onFailure(int requestType, String resultCode, Object result, Bundle bundle) {
		post(requestType, resultCode == null ? "-1" : resultCode, result, bundle);
	}

	final void post(int requestType, String resultCode, Object result, Bundle bundle) {
		Bundle data = bundle == null ? new Bundle() : bundle;
		Message message = controller.handler.obtainMessage();
		message.what = requestType;
		int code;
		try {
			code = Integer.parseInt(resultCode);
		} catch (Exception e) {
			code = -1;
		}
		message.arg2 = code;
		String xmlSavePath = data.getString("xmlSavePath");
		if (code == 2016 && xmlSavePath != null) {
			message.obj = ContentProductInfo_XMLDataParser.getContentProductInfo(xmlSavePath);
			NetworkConfig.deleteFile(xmlSavePath);
		} else {
			message.obj = result;
		}
		message.setData(data);
		controller.handler.sendMessage(message);
	}
}
