/*
 * Dispatches clicks from the chapter-end bar of BookBottomMrc to the matching listener callback,
 * choosing the callback by view id, then logs one analytics event per button. Each branch skips
 * the callback when no listener is set but still logs its event. An id that matches none of the
 * four buttons does nothing beyond the trace calls.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.obletec.reader.R;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BottomClickListener implements View.OnClickListener {
    final BookBottomMrc owner;

    BottomClickListener(BookBottomMrc $owner) {
        this.owner = $owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        // One instance serves all four buttons, so the view id is what picks the branch.
        int id = view.getId();
        if (id == R.id.book_bottom_ticket) {
            if (owner.listener != null)
                owner.listener.onTicketClick();

            PerformanceTracker.trackEvent(owner.context,
                "bookReaderPage_chapterEndMonthlyTicket");
        } else if (id == R.id.book_bottom_reward) {
            if (owner.listener != null)
                owner.listener.onRewardClick();

            PerformanceTracker.trackEvent(owner.context,
                "bookReaderPage_chapterEndRewards");
        } else if (id == R.id.book_bottom_comment) {
            if (owner.listener != null)
                owner.listener.onCommentClick();

            PerformanceTracker.trackEvent(owner.context,
                "bookReaderPage_chapterEndComment");
        } else if (id == R.id.book_bottom_note) {
            // The note callback is the only one that receives the clicked view.
            if (owner.listener != null)
                owner.listener.onNoteClick(view);

            PerformanceTracker.trackEvent(owner.context,
                "book_reader_chapter_end_note_num");
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
