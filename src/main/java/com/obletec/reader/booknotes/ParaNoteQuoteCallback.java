/*
 * Receives note-detail results and, for presenter id 206, passes the quote, content, user head and
 * nickname to the adapter's observer through onNoteSubmit.
 */
package com.obletec.reader.booknotes;

import android.os.Bundle;

import com.obletec.reader.presenter.model.GetNotesInfoRsp;
import com.obletec.utils.net.RequestCallback;

final class ParaNoteQuoteCallback extends RequestCallback {
    final ParaNoteListAdapter adapter;

    ParaNoteQuoteCallback(ParaNoteListAdapter a) {
        adapter = a;
    }

    @Override
    public final void onSuccess(final int presenterId, final String msisdn, final Object result, final Bundle extras) {
        // 取回笔记详情的结果
        if (!"0".equals(msisdn) || result == null) {
            // Any status other than exactly "0", or a null result, is dropped silently before the
            // id is checked.
            return;
        }
        switch (presenterId) {
            case 206: {
                final GetNotesInfoRsp notesInfo = (GetNotesInfoRsp) result;
                // Without an observer the fetched details are simply dropped.
                if (adapter.mObserver != null) {
                    adapter.mObserver.onNoteSubmit(notesInfo.getQuote(), notesInfo.getContent(),
                            notesInfo.getUserHead(), notesInfo.getNickname());
                }
                break;
            }
            default:
                break;
        }
    }

}
