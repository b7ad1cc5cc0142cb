/*
 * Handles the fascicle-download response for the charge page. It parses the numeric result code
 * and builds a message for the activity's chargeHandler whose object depends on that code, then
 * sends it. It broadcasts an acknowledgement for codes other than 0 and 2016, and finally deletes
 * the presenter's XML save file.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.net.RequestCallback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.download.FascicleXmlParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * 下载分册请求监听类
 */
final class ProductChargeResultListener extends RequestCallback {
    final ProductChargeActivity activity;

    ProductChargeResultListener(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestType, String code, Object result, Bundle data) {
        // A null code sends no message, broadcasts nothing and deletes no file. A non-numeric code
        // makes Integer.parseInt throw.
        if (code != null) {
            int resultCode = Integer.parseInt(code);
            String rspPath = this.activity.fasciclePresenter.getXmlSavePath();
            Object localObject = null;
            // Code 0 yields parsed fascicles, 2016 yields product info, and 2013 only shows a
            // toast on the top activity. Code 2013 and any other code leave the message object
            // null.
            switch (resultCode) {
                case 0: {
                    localObject = FascicleXmlParser.parseFascicles(rspPath);
                    break;
                }

                case 2013: {
                    ActivityStack.getInstance();
                    if (ActivityStack.getCurrentActivity() != null) {
                        ActivityStack.getInstance();
                        Toast.makeText(ActivityStack.getCurrentActivity(),
                                AppConfig.getStringByName(code), Toast.LENGTH_SHORT).show();
                    }

                    break;
                }

                case 2016: {
                    localObject = ContentProductInfo_XMLDataParser.getContentProductInfo(rspPath);
                    break;
                }

                default:
                    break;
            }

            Message msgFromOtherThread = this.activity.chargeHandler.obtainMessage();
            msgFromOtherThread.what = requestType;
            // The code is put in both arg1 and arg2, so ChargeMessageHandler finds it whichever
            // argument it reads for this request type.
            msgFromOtherThread.arg1 = resultCode;
            msgFromOtherThread.arg2 = resultCode;
            msgFromOtherThread.obj = localObject;
            msgFromOtherThread.setData(data);
            this.activity.chargeHandler.sendMessage(msgFromOtherThread);
            // For example, code 2013 sends the message and also broadcasts, while 0 and 2016 only
            // send the message.
            if ((2016 != resultCode) && (resultCode != 0)) {
                Intent broadcastIntent = new Intent("DOWNLOADFASCICLE_ACK_ACTION");
                Bundle bundle = new Bundle();
                DownloadItem downloadItem = (DownloadItem) data.getSerializable("downloadData");
                if (downloadItem == null) {
                    bundle.putString("transactionId", "null");
                    bundle.putString("contentId", "null");
                    bundle.putString("chapterId", "null");
                    bundle.putString("fascicleId", "null");
                } else {
                    bundle.putString("transactionId", downloadItem.vipLevel);
                    bundle.putString("contentId", downloadItem.name);
                    bundle.putString("chapterId", downloadItem.keyword);
                    // The fascicle id is taken from the first entry, so the item's fascicles list
                    // must not be empty.
                    bundle.putString("fascicleId", downloadItem.fascicles.get(0).fascicleId);
                }

                broadcastIntent.putExtras(bundle);
                if (NetworkConfig.getContext() != null) {
                    NetworkConfig.getContext().sendBroadcast(broadcastIntent);
                }
            }

            // The file is deleted only after the parsers above have read it, so no parse may move
            // below this line.
            NetworkConfig.deleteFile(rspPath);
        }
    }

    @Override
    public final void onFailure(int requestType, String code, Object result, Bundle data) {
        super.onFailure(requestType, code, result, data);
    }
}
