/*
 * Refresh listener that restarts paging at page 1 and asks replyNoteControl for it with send type
 * "2"; it does nothing while the control is null.
 */
package com.obletec.booknote.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class ReplyNoteSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ReplyNoteFragment fragment;

    ReplyNoteSwipeRefreshListener(ReplyNoteFragment replyNoteFragment) {
        this.fragment = replyNoteFragment;
    }

    @Override
    public final void onRefresh() {
        if(this.fragment.replyNoteControl != null) {
            this.fragment.replyNoteControl.mCurrPageIndex = 1;
            this.fragment.replyNoteControl.getReplyNoteRequst("2");
        }
    }
}
