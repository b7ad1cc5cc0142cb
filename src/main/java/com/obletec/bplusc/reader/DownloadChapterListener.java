/*
 * Handles the chapter-download response for the charge page and forwards it to the activity's
 * chargeHandler as a message of type 0xA9. Depending on the result code, it shows a toast, parses
 * a product-info file, or attaches the XML response. For codes other than "0" and "2016" it also
 * broadcasts an acknowledgement carrying the download item's ids. The incoming bundle is reused as
 * the message data.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.net.RequestCallback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * 下载章节请求监听类
 */
final class DownloadChapterListener extends RequestCallback {
    final ProductChargeActivity activity;

    DownloadChapterListener(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestType, String code, Object result, Bundle data) {
        new StringBuilder("mSerialBookDownloadContentInfoListener--------->onSuccess:requestType=")
                .append(requestType).append(",resultCode=").append(code);
        // The item is read from the bundle under "datas" and may be null, which the broadcast step
        // handles.
        DownloadItem serialBookDownloadItem = (DownloadItem) data.getSerializable("datas");
        Message msgFromOtherThread = this.activity.chargeHandler.obtainMessage();
        // Code "2013" shows a short toast, with text looked up by the code, on whatever activity
        // is on top of ActivityStack, if any.
        if ("2013".equals(code)) {
            ActivityStack.getInstance();
            if (ActivityStack.getCurrentActivity() != null) {
                ActivityStack.getInstance();
                Toast.makeText(ActivityStack.getCurrentActivity(),
                        AppConfig.getStringByName(code), Toast.LENGTH_SHORT).show();
            }
        }

        if ("2016".equals(code)) {
            // For "2016" the response is in the presenter's XML save file. It is parsed into the
            // message object and only then deleted.
            String rspPath = this.activity.chapterPresenter.getXmlSavePath();
            msgFromOtherThread.obj = ContentProductInfo_XMLDataParser
                    .getContentProductInfo(rspPath);
            NetworkConfig.deleteFile(rspPath);
        } else {
            // Any other code expects result to be an XmlParser.XmlDocument and stores it under
            // "doc".
            data.putSerializable("doc", (XmlParser.XmlDocument) result);
        }

        msgFromOtherThread.what = 0xA9;
        // The code goes into arg2, which is where ChargeMessageHandler reads it for type 0xA9. A
        // null or empty code becomes -1, and a non-numeric code makes Integer.parseInt throw.
        if ((code == null) || ("".equals(code))) {
            msgFromOtherThread.arg2 = -1;
        } else {
            msgFromOtherThread.arg2 = Integer.parseInt(code);
        }

        if ((!"0".equalsIgnoreCase(code))
                && (!"2016".equalsIgnoreCase(code))) {
            Intent broadcastIntent = new Intent("DOWNLOADCHAPTER_ACK_ACTION");
            Bundle bundle = new Bundle();
            // Without a download item, each id is the literal string "null" rather than a missing
            // extra.
            if (serialBookDownloadItem == null) {
                bundle.putString("transactionId", "null");
                bundle.putString("contentId", "null");
                bundle.putString("chapterId", "null");
            } else {
                bundle.putString("transactionId", serialBookDownloadItem.vipLevel);
                bundle.putString("contentId", serialBookDownloadItem.name);
                bundle.putString("chapterId", serialBookDownloadItem.keyword);
            }

            broadcastIntent.putExtras(bundle);
            if (NetworkConfig.getContext() != null) {
                NetworkConfig.getContext().sendBroadcast(broadcastIntent);
            }
        }

        msgFromOtherThread.setData(data);
        this.activity.chargeHandler.sendMessage(msgFromOtherThread);
    }

    @Override
    public final void onFailure(int requestType, String code, Object result, Bundle data) {
        super.onFailure(requestType, code, result, data);
        new StringBuilder("mSerialBookDownloadContentInfoListener---------onFailure:requestType=")
                .append(requestType).append(",resultCode=").append(code);
    }
}
