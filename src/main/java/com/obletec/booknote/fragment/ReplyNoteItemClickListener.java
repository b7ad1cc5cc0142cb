/*
 * Opens the detail page for a tapped reply. Taps that ClickThrottle reports as rapid within 2000
 * ms are ignored, and the position is checked against the fragment's myReplyNote list. It then
 * starts BookNoteDetailPage with the note id and msisdn as extras, marks the fragment with
 * needRefresh and logs an analytics event.
 */
package com.obletec.booknote.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.booknote.ui.BookNoteDetailPage;
import com.obletec.bplusc.presenter.booknote.ReplyNoteModel;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReplyNoteItemClickListener implements AdapterView.OnItemClickListener {
    final ReplyNoteFragment fragment;

    ReplyNoteItemClickListener(ReplyNoteFragment replyNoteFragment) {
        this.fragment = replyNoteFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every path must reach onItemClickExit so that each enter call is paired with an exit.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if(ClickThrottle.isRapidClickWithin(2000L)) {
            NBSEventTraceEngine.onItemClickExit();
        } else {
            // The bound check keeps get from throwing on positions outside myReplyNote; a null
            // entry opens nothing.
            if(position >= 0 && position < this.fragment.myReplyNote.size()) {
                ReplyNoteModel model = (ReplyNoteModel)this.fragment.myReplyNote.get(position);
                if(model != null) {
                    String noteId = model.getNoteId();
                    String msisdn = model.getMsisdn();
                    Intent intent = new Intent(this.fragment.mContext, BookNoteDetailPage.class);
                    intent.putExtra("noteId", noteId);
                    intent.putExtra("msisdn", msisdn);
                    this.fragment.startActivity(intent);
                    // needRefresh is set only when a detail page was actually launched.
                    this.fragment.needRefresh = true;
                    PerformanceTracker.trackEvent(this.fragment.mContext, "reply_book_note_to_detail_page");
                }
            }

            NBSEventTraceEngine.onItemClickExit();
        }
    }
}
