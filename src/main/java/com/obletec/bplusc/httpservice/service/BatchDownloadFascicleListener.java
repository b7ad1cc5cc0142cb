/*
 * Handles the server reply to a batch fascicle download. The XML saved at the controller's
 * fascicle request path is parsed according to the numeric result code. The parsed object and the
 * code are then sent to the controller's handler as a Message. For any code other than 0 and 2016,
 * an acknowledgement intent is also broadcast with ids taken from the download item in the
 * callback bundle. A null result code skips all of this.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.download.FascicleXmlParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;

final class BatchDownloadFascicleListener extends RequestCallback {
    final DownloadContentController controller; 

	BatchDownloadFascicleListener(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSuccess(int requestType,  String resultCode, Object result, Bundle bundle) {
		(new StringBuilder(
				"mBatchDownloadFascicleListener---->onSuccess:requestType="))
				.append(requestType).append(",resultCode=")
				.append(resultCode);
		if (resultCode != null) {
			// A non-numeric code makes Integer.parseInt throw, and nothing here catches it, so no
			// message is sent and the file is not deleted.
			int i = Integer.parseInt(resultCode);
			Object parsed = null;
			String str = this.controller.fascicleRequest.getXmlSavePath();
			// Only codes 0 and 2016 produce a parsed object. Code 2013 shows a toast with the text
			// found by the code string, and every other code leaves obj null.
			switch (i) {
			case 0:
				parsed = FascicleXmlParser.parseFascicles(str);
				break;
			case 2016:
				parsed = ContentProductInfo_XMLDataParser
						.getContentProductInfo(str);
				break;
			case 2013:
				if (ActivityStack.getInstance().getCurrentActivity() != null) {
					ToastUtil.showToast(ActivityStack.getInstance()
							.getCurrentActivity(), AppConfig
							.getStringByName(resultCode));
				}
				break;
			}
			Message message = this.controller.handler.obtainMessage();
			message.what = requestType;
			message.arg1 = i;
			// The code is placed in both arg1 and arg2, so handler code reading either one sees
			// the same value.
			message.arg2 = i;
			message.obj = parsed;
			message.setData(bundle);
			this.controller.handler.sendMessage(message);

			// For example, code 2013 sends both the handler message and the broadcast, while code
			// 0 sends only the message.
			if ((2016 != i) && (0 != i)) {
				Intent intent = new Intent("DOWNLOADFASCICLE_ACK_ACTION");
				Bundle ackBundle = new Bundle();
				DownloadItem downloadItem = (DownloadItem) bundle
						.getSerializable("downloadData");

				if (downloadItem == null) {
					// With no download item, each id is sent as the literal text "null" rather
					// than being left out.
					ackBundle.putString("transactionId", "null");
					ackBundle.putString("contentId", "null");
					ackBundle.putString("chapterId", "null");
					ackBundle.putString("fascicleId", "null");
				} else {

					ackBundle.putString("transactionId", downloadItem.vipLevel);
					ackBundle.putString("contentId", downloadItem.name);
					ackBundle.putString("chapterId", downloadItem.keyword);
					// Only the first fascicle's id is sent; a null or empty list leaves the
					// fascicleId extra out of the bundle.
					if ((downloadItem.fascicleList != null)
							&& (downloadItem.fascicleList.size() > 0)) {
						ackBundle.putString("fascicleId",
								downloadItem.fascicleList.get(0).fascicleId);
					}
				}
				intent.putExtras(ackBundle);
				if (NetworkConfig.getContext() != null) {
					NetworkConfig.getContext().sendBroadcast(intent);
				}
			}
			// Parsing above runs synchronously before this delete, so the handler receives only
			// the parsed object and never needs the file.
			NetworkConfig.deleteFile(str);
		}
	}

	@Override
	public final void onFailure(int requestType, String resultCode,
			Object result, Bundle bundle) {
		super.onFailure(requestType, resultCode, result, bundle);
	}
}
