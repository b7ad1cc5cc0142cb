/*
 * Opens the note detail page for a tapped liked note, passing its note id and msisdn as extras,
 * and logs an analytics event.
 */
package com.obletec.booknote.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.booknote.ui.BookNoteDetailPage;
import com.obletec.bplusc.presenter.booknote.AbetNoteModel;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AbetNoteItemClickListener implements AdapterView.OnItemClickListener {
    final AbetNoteFragment fragment;

    AbetNoteItemClickListener(AbetNoteFragment abetNoteFragment) {
        this.fragment = abetNoteFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long arg) {
        // Every path out of this method calls onItemClickExit, so each enter call is paired with
        // an exit.
        NBSEventTraceEngine.onItemClickEnter(view, pos, this);
        // A tap within 2000 ms of an earlier one is ignored.
        if (ClickThrottle.isRapidClickWithin(2000L)) {
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        // Positions outside myLikeNote are skipped. The list is assumed non-null here, since no
        // null check is made before size().
        if (pos >= 0 && pos < this.fragment.myLikeNote.size()) {
            AbetNoteModel model = (AbetNoteModel) this.fragment.myLikeNote.get(pos);
            // A null entry in the list opens nothing and leaves needRefresh unchanged.
            if (model != null) {
                String strNoteId = model.getNoteId();
                String msisdn = model.getMsisdn();
                Intent intent = new Intent(this.fragment.mContext, BookNoteDetailPage.class);
                intent.putExtra("noteId", strNoteId);
                intent.putExtra("msisdn", msisdn);
                this.fragment.startActivity(intent);
                // Set only when a detail page was actually started.
                this.fragment.needRefresh = true;
                PerformanceTracker.trackEvent(this.fragment.mContext, "abet_book_note_to_detail_page");
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
