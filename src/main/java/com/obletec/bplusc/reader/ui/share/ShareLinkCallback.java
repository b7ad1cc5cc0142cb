/*
 * Connects the share card's image-saved event back to sharing. A non-empty saved path is passed to
 * the manager's SenderManager as an image share with code 10002, with the manager as the result
 * callback; an empty path does nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.TextUtils;

import com.obletec.bplusc.appcore.ShareCardView;

final class ShareLinkCallback implements ShareCardView.OnImageSavedListener
{
    final ShareCallback callback;

    ShareLinkCallback(ShareCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onImageSaved(String imagePath)
    {
        if(!TextUtils.isEmpty(imagePath))
        {
            callback.controller.shareManager.shareImage(10002, imagePath, callback.controller);
        }
    }
}
