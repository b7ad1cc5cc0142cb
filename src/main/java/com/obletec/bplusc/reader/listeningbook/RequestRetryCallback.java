/*
 * Retry callback given to ErrorDialogManager by PlayerServiceCallback.reportPlayback. On
 * resendRequest(true), errorType 2 repeats the chapter-info request with detail as the chapter id,
 * and 9 subscribes again using the service's stored product info. Any other type, or false, does
 * nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.listenbook.BookInfo;
import com.obletec.utils.ResendListener;

final class RequestRetryCallback implements ResendListener {
    final int errorType;
    final BookInfo track;
    final String detail;
    final PlayerServiceCallback owner;
    
    RequestRetryCallback(PlayerServiceCallback playerservicecallback, int i, BookInfo bookinfo, String s) {
        owner = playerservicecallback;
        errorType = i;
        track = bookinfo;
        detail = s;
    }

    @Override
    public final void resendRequest(boolean flag) {
        if (flag) {
            switch (errorType) {
                case 2:
                    ListeningBookController.getInstance().requestChapterInfo(track, detail);
                    return;
                case 9:
                    ListeningBookController.getInstance().subscribeChapter(owner.service.productInfo, track, detail);
                    return;
            }
        }
    }
}
