package com.obletec.bplusc.share;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.utils.text.StringUtils2;
import com.neusoft.track.util.Logger;

/**
 * Dispatches the share activity's messages on the looper of the thread that creates it. Message 0
 * starts the link share, 6 shares the saved card image, and 1 shares a downloaded image.
 */
final class TencentQQShareHandler extends Handler {
    final TencentQQShareActivity activity;
    
    TencentQQShareHandler(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                Logger.debug(TencentQQShareActivity.logTag, "mHandler-----DO_SHARE");
                // Message 0 can arrive before both flags are set; it then does nothing, and the
                // share starts only on a later 0 after both are true.
                if (activity.shortLinkReady && activity.shortLinkRequested) {
                    TencentQQShareActivity.dismissProgressDialog(activity);
                    TencentQQShareActivity.startShare(activity, activity.shareRequest);
                }
                break;
            }
            case 6:
                // 取消dialog
                TencentQQShareActivity.dismissProgressDialog(activity);
                activity.shareCardImage();

                break;
            // Needs the downloaded file to exist and either extend "1" or shareObj "15". In any
            // other case the progress dialog is left showing and nothing is shared. shareRequest
            // must be non-null here.
            case 0x01:
            	if(FileUtils.fileExists(activity.downloadedImagePath)){
            		if ("1".equals(activity.shareRequest.extend)) {
            			TencentQQShareActivity.dismissProgressDialog(activity);
                        activity.imageHelper.shareImage(activity.downloadedImagePath, activity.picShareChannel);
            		} else if ("15".equals(activity.shareRequest.shareObj)) {
            			TencentQQShareActivity.dismissProgressDialog(activity);
                        activity.imageHelper.shareImage(activity.downloadedImagePath, activity.picShareChannel);
            		}
            	}
            	break;
            default:
                break;
        }
    }
}
