/*
 * Handles a request reply and sets whether the dialog shows its download manager entry. Only
 * service ID 2 is acted on. Message code "0" takes the flag from a ContentInfo2, and code "2016"
 * takes the download-support flag from a ContentProductInfo.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.net.RequestCallback;

final class DownloadSupportCallback extends RequestCallback
{
    final BookDetailDialog dialog;
    
    DownloadSupportCallback(BookDetailDialog bookDialog) {
        this.dialog = bookDialog;
    }
    
    @Override
    public void onSuccess(int serviceID, String msgCode, Object contentObject, Bundle extDatas) {
        if (serviceID == 2) {
            if ("0".equals(msgCode)) {
                // A payload of any other type leaves visibility unchanged, and so do other message
                // codes.
                if (contentObject != null && contentObject instanceof ContentInfo2) {
                    ContentInfo2 contentInfo2 = (ContentInfo2) contentObject;
                    BookDetailDialog.applyDownloadManagerVisible(dialog, contentInfo2.isFlagged());
                }
            } else if ("2016".equals(msgCode)) {
                if (contentObject != null && contentObject instanceof ContentProductInfo) {
                    ContentProductInfo productInfo = (ContentProductInfo) contentObject;
                    BookDetailDialog.applyDownloadManagerVisible(dialog, productInfo.isSupportDownload());
                }
            }
        }
    }
}
