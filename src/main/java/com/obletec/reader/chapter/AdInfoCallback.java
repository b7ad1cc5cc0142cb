/*
 * Handles the response to a request with action 129 and turns it into a listener call on the
 * ChapterAdManager it was built with. The book and chapter ids come from the request extras. The
 * response's isFreeWithAD value then selects between onNoAd and onAdReady.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.reader.presenter.model.GetChapterShowADRsp;
import com.obletec.utils.net.RequestCallback;

final class AdInfoCallback extends RequestCallback {

    private final ChapterAdManager callback;

    AdInfoCallback(ChapterAdManager adManager) {
        this.callback = adManager;
    }

    @Override
    public void onSuccess(int action, String id, Object data, Bundle extras) {
        // Any other action is ignored, so this callback only reacts to action 129.
        if (action == 129) {
            String bookChapterId = null;
            String bookID = null;
            // With null extras, both ids stay null and are passed on to the listener as null.
            if (extras != null) {
                bookID = extras.getString("contentID");
                bookChapterId = extras.getString("chapterID");
            }
            GetChapterShowADRsp response = (GetChapterShowADRsp) data;
            // A null response is treated like a missing isFreeWithAD value, so both cases lead to
            // onNoAd.
            String isFreeWithAD = response != null ? response.getIsFreeWithAD() : null;
            new StringBuilder()
                    .append("zxc ad chapterId = ")
                    .append(bookChapterId)
                    .append(" isFreeWithAD = ")
                    .append(isFreeWithAD);
            new StringBuilder()
                    .append("zxc ad chapterId = ")
                    .append(bookChapterId)
                    .append(" time = ")
                    .append(System.currentTimeMillis() - callback.lastRequestTime);
            try {
                // If the manager has no listener, the result is dropped.
                if (callback.listener != null) {
                    if (null == isFreeWithAD) {
                        callback.listener.onNoAd(bookID, bookChapterId);
                    } else {
                        callback.listener.onAdReady(bookID, bookChapterId,
                                isFreeWithAD);
                    }

                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }
}
