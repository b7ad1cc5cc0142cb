/*
 * Handles the content-download response for the charge page and forwards it to the activity's
 * chargeHandler, using the request type as the message type. For codes other than "0" and "2016"
 * it first parses the XML response into a DownloadContentRsp and broadcasts an acknowledgement. It
 * then attaches either parsed product info or the raw document, shows a toast for "2013", and puts
 * the numeric code in arg2.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.net.RequestCallback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.presenter.download.DownloadContentParser;
import com.obletec.bplusc.presenter.download.DownloadContentRsp;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.ToastUtil;

/**
 * 下载内容请求监听类
 */
final class DownloadContentListener extends RequestCallback {
    final ProductChargeActivity activity;

    DownloadContentListener(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestType, String code, Object result, Bundle data) {
        new StringBuilder("----gjl----onSuccess:requestType=").append(requestType).append(",resultCode=")
                .append(code);
        Message msgFromOtherThread = this.activity.chargeHandler.obtainMessage();
        DownloadItem downloadItem = null;
        try {
            // If reading "downloadData" fails, for example because it holds a value of another
            // type, the error is printed and the item stays null. The broadcast step then falls
            // back to placeholder ids.
            downloadItem = (DownloadItem) data.getSerializable("downloadData");
        } catch (Exception e) {
            e.printStackTrace();
        }
        XmlParser.XmlDocument doc = (XmlParser.XmlDocument) result;
        // Here the transaction id comes from the parsed response, while the content and chapter
        // ids come from the download item.
        if (!"0".equalsIgnoreCase(code) && !"2016".equalsIgnoreCase(code)) {
            DownloadContentRsp downloadContentRsp = new DownloadContentParser(
                    doc).parseDownloadContent();
            new StringBuilder("DownloadContentPresenter-----downloadRsp=")
                    .append(downloadContentRsp);
            Intent broadcastIntent = new Intent("DOWNLOADCONTENT_ACK_ACTION");
            Bundle bundle = new Bundle();
            // Without an item, the ids are the literal string "null" and the parsed response goes
            // unused.
            if (downloadItem == null) {
                bundle.putString("transactionId", "null");
                bundle.putString("contentId", "null");
                bundle.putString("chapterId", "null");
            } else {
                bundle.putString("transactionId", downloadContentRsp.getTransactionId());
                bundle.putString("contentId", downloadItem.name);
                bundle.putString("chapterId", downloadItem.keyword);
            }

            broadcastIntent.putExtras(bundle);
            if (NetworkConfig.getContext() != null) {
                NetworkConfig.getContext().sendBroadcast(broadcastIntent);
            }
        }

        // Unlike the chapter listener, the message type is the request type itself, so
        // ChargeMessageHandler routes the message by that value.
        msgFromOtherThread.what = requestType;
        // The save path comes from the bundle's "xmlSavePath". For "2016" that file is parsed into
        // the message object and then deleted.
        String rspPath = data.getString("xmlSavePath");
        if ("2016".equals(code)) {
            msgFromOtherThread.obj = ContentProductInfo_XMLDataParser
                    .getContentProductInfo(rspPath);
            NetworkConfig.deleteFile(rspPath);
        } else {
            data.putSerializable("doc", doc);
        }

        if ("2013".equals(code)) {
            ActivityStack.getInstance();
            if (ActivityStack.getCurrentActivity() != null) {
                ActivityStack.getInstance();
                ToastUtil.showToast(ActivityStack.getCurrentActivity(),
                        AppConfig.getStringByName(code));
            }
        }

        // A null or empty code becomes -1. A non-numeric code makes Integer.parseInt throw before
        // the message is sent.
        if ((code == null) || ("".equals(code))) {
            msgFromOtherThread.arg2 = -1;
        } else {
            msgFromOtherThread.arg2 = Integer.parseInt(code);
        }

        msgFromOtherThread.setData(data);
        this.activity.chargeHandler.sendMessage(msgFromOtherThread);
    }

    @Override
    public final void onFailure(int requestType, String code, Object result, Bundle data) {
        super.onFailure(requestType, code, result, data);
        new StringBuilder("----gjl---onFailure:requestType=").append(requestType).append(",resultCode=")
                .append(code);
    }
}
