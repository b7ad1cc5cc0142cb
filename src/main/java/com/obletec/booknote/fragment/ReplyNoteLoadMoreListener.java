/*
 * Handles the load-more gesture by choosing the next page index and requesting it from
 * replyNoteControl with send type "1".
 */
package com.obletec.booknote.fragment;

import com.obletec.booknote.ui.NoteRefreshLayout;

final class ReplyNoteLoadMoreListener implements NoteRefreshLayout.OnLoadListener {
    final ReplyNoteFragment fragment;

    ReplyNoteLoadMoreListener(ReplyNoteFragment replyNoteFragment) {
        this.fragment = replyNoteFragment;
    }

    @Override
    public final void onLoad() {
        if(this.fragment.replyNoteControl != null) {
            // While cached data is shown, page 1 is fetched instead of advancing; otherwise an
            // index of 2 becomes 3.
            if(this.fragment.isCacheDataShow) {
                this.fragment.replyNoteControl.mCurrPageIndex = 1;
            } else {
                ++this.fragment.replyNoteControl.mCurrPageIndex;
            }

            this.fragment.replyNoteControl.getReplyNoteRequst("1");
        }
    }
}
