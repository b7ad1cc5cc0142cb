/*
 * Click handler for sharing a note. When the adapter has an observer, it requests the note's
 * details by noteId and msisdn through a GetNotesInfoPresenter built with id 206 and the adapter's
 * resultListener. The share event is sent on every click, with or without an observer.
 */
package com.obletec.reader.booknotes;

import android.os.Bundle;
import android.view.View;

import com.obletec.reader.presenter.GetNotesInfoPresenter;
import com.obletec.reader.presenter.model.GetNotesInfoRsp;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShareClickListener implements View.OnClickListener {
    final ParaNoteListAdapter.NoteItem item;
    final ParaNoteListAdapter adapter;

    ShareClickListener(ParaNoteListAdapter a, ParaNoteListAdapter.NoteItem i) {
        adapter = a;
        item = i;
    }

    @Override
    public final void onClick(final View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // 点击直接分享
        if (adapter.mObserver != null) {
            // Id 206 is the id that ParaNoteQuoteCallback acts on.
            GetNotesInfoPresenter notesInfo = new GetNotesInfoPresenter(
            		206,
                    adapter.resultListener, GetNotesInfoRsp.class);
            Bundle bundle = new Bundle();
            bundle.putString("noteId", item.getNoteId());
            bundle.putString("msisdn", item.getMsisdn());
            notesInfo.sendRequest(bundle);
        }
		adapter.sendShareEvent();
        NBSEventTraceEngine.onClickEventExit();
    }

}
