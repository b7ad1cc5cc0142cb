/*
 * Handler that finishes a cover image download. It first detaches the ImageDownloadPresenter
 * carried under "presenter" from the activity's image loader. Then, once bookDetail is loaded, the
 * message carries a non-empty "url" and arg1 is 0, it shows the locally cached cover on the player
 * and cover views.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.ImageDownloadPresenter;
import com.obletec.utils.storage.StorageManager;

import java.io.Serializable;

final class ListeningPresenterHandler extends Handler {
    
    final ListeningBookActivity activity;
    
    ListeningPresenterHandler(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message pMsg) {
        Bundle data = pMsg.getData();
        
        Serializable oldData = data.getSerializable("presenter");
        // The presenter is detached whether or not the cover is applied afterwards.
        if (oldData != null && oldData instanceof ImageDownloadPresenter) {
            ImageDownloadPresenter presenter = (ImageDownloadPresenter) oldData;
            activity.imageLoader.removePresenter(presenter);
        }
        
        if (activity.bookDetail != null) {
            String bigCoverUrl;
            if (data == null) {
                bigCoverUrl = "";
            }
            else {
                bigCoverUrl = data.getString("url");
            }
            // The url is only checked here as a gate. Any arg1 other than 0 skips the refresh.
            if (bigCoverUrl != null && !bigCoverUrl.equals("")
                    && pMsg.arg1 == 0) {
                // The cache path is the images directory plus the hashed file name of
                // activity.coverUrl, not of the url in the message.
                final String coverName = StorageManager
                        .hashedFileName(activity.coverUrl);
                // 用本地缓存的封面刷新界面
                if (coverName != null) {
                    final String defaultImg = StorageManager.getImagesDir()
                            + coverName;
                    // Each view is optional and is updated only when present.
                    if (activity.playerView != null) {
                        activity.playerView.setCover(defaultImg);
                    }
                    if (activity.coverView != null) {
                        activity.coverView.setCover(defaultImg);
                    }
                }
            }
        }
    }
    
}
