/*
 * Handles a reply that carries a listening position for the TTS player: it hides the loading view,
 * then acts on the numeric result code. Code 0 jumps to the position the server reports, and 5001
 * falls back to the reader's current chapter. Code 7071 waits for the reader service through
 * ReaderStateCallback, and any other code shows the generic error message.
 */
package com.obletec.reader.tts;

import android.os.Bundle;

import com.obletec.common.model.reader.QueryPubReadingNumBeanRsp;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.chapter.ReaderHelper.HelperState;
import com.obletec.reader.readingnum.ReadingNumInfo;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.text.StringUtils2;

final class QueryResponseCallback extends RequestCallback {
    final TTSPlayer owner;

    QueryResponseCallback(TTSPlayer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int requestType, String resultCode, Object object, Bundle extras) {
        // The loading view is hidden only while a reader callback is attached.
        if (owner.readerCallback != null) {
            owner.hideLoadingView();
        }
        QueryPubReadingNumBeanRsp rsp = (QueryPubReadingNumBeanRsp) object;
        switch (StringUtils2.parseInt(resultCode)) {
            case 0:
                // With code 0 but a null body, nothing further happens.
                if (rsp != null) {
                    if (ReaderService.getInstance() != null) {
                        ReaderService.getInstance().flushLogs();
                    }

                    // The server's listening book, chapter, name, offset and logo are copied into
                    // a HelperState, so jumpToChapter gets the same kind of state it receives in
                    // the 5001 branch.
                    ReadingNumInfo info = new ReadingNumInfo(rsp);
                    HelperState state = new HelperState();
                    state.bookId = info.getListeningBookId();
                    state.chapterId = info.getListeningChapterId();
                    state.bookName = info.getListeningBookName();
                    state.offset = info.getListeningOffset();
                    state.bigLogo = info.getListeningBigLogo();

                    TTSPlayer.jumpToChapter(owner, state, false);
                    // isWaitingNext is set when a timer option was chosen, so the timer restarts
                    // after the jump.
                    if (this.owner.isWaitingNext) {
                        this.owner.resetTimer();
                    }
                }
                break;
            case 5001:
                // Uses the reader's own chapter state, with the flag true rather than false as in
                // the code-0 path, and reports that chapter as read; skipped when no callback or
                // state exists.
                if (owner.readerCallback != null && owner.readerCallback.getChapterHelperState() != null) {
                    TTSPlayer.jumpToChapter(owner, owner.readerCallback.getChapterHelperState(),
                                               true);
                    StatisticsReporter.reportChapterRead(1410002, "",
                                                         owner.readerCallback.getChapterHelperState().bookId,
                                                         owner.readerCallback.getChapterHelperState().chapterId);
                }
                break;
            case 7071:
                if (ReaderService.getInstance() != null) {
                    // The listener runs resumeAfterNetwork on the player when the service executes
                    // it, and is set only if a service instance exists.
                    ReaderService.getInstance().setLoadListener(new ReaderStateCallback(this));
                }
                break;
            default:
                ToastUtil.showToast(this.owner.context, MainRouter.getErrorMessageById(this.owner.context, "-1"));
        }
    }

}
