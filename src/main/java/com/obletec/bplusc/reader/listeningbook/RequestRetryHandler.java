/*
 * Receives the user's choice from the error dialog raised by
 * ListeningBookServiceCallback.reportPlayback. requestType holds that report's status code.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.listenbook.BookInfo;
import com.obletec.utils.ResendListener;

/**
 * 请求重试
 */
final class RequestRetryHandler implements ResendListener {
    final ListeningBookServiceCallback outer;
    final int requestType;
    final BookInfo track;

    RequestRetryHandler(ListeningBookServiceCallback outer, int requestType, BookInfo track) {
        this.outer = outer;
        this.requestType = requestType;
        this.track = track;
    }

    @Override
    public final void resendRequest(boolean isRetry) {
        // On retry, type 2 fetches the chapter info again. Type 9 subscribes again with the
        // activity's current product info and equity. Other types do nothing.
        if (isRetry) {
            switch (requestType) {
                case 2:
                    outer.activity.showLoading();
                    ListeningBookController.getInstance().requestChapterInfo(track, track.getChapterId());
                    break;
                case 9:
                    outer.activity.showLoading();
                    ListeningBookController.getInstance().setUserEquity(outer.activity.userEquity);
                    ListeningBookController.getInstance().subscribeChapter(
                        outer.activity.productInfo, track, track.getChapterId());
                    break;
                default:
                    break;
            }
        } else {
            // Without retry, types 2, 9 and 11 show the error state, type 4 only hides loading,
            // and other types are ignored.
            switch (requestType) {
                case 2:
                    outer.activity.showError();
                    break;
                case 4:
                    outer.activity.hideLoading();
                    break;
                case 9:
                    outer.activity.showError();
                    break;
                case 11:
                    outer.activity.showError();
                    break;
                default:
                    break;
            }
        }
    }
}
