/*
 * Records the saved share-card image path on the activity and posts message 6 to its handler,
 * which dismisses the progress dialog and shares the card. A null or empty path is ignored, so no
 * message is sent.
 */
package com.obletec.bplusc.share;

import android.os.Message;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.ShareCardView;

final class ShareUrlCallback implements ShareCardView.OnImageSavedListener {
    final TencentQQShareActivity activity;
    
    ShareUrlCallback(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageSaved(String url) {
        if (!TextUtils.isEmpty(url)) {
            activity.cardImagePath = url;
            Message message = Message.obtain();
            message.what = 6;
            activity.handler.sendMessage(message);
        }
    }
}
