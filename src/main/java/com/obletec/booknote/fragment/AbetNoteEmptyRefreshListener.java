/*
 * Handles a pull-to-refresh on the liked-note empty view. It resets the control to page 1 and
 * requests with argument "2", the same request the main list refresh sends.
 */
package com.obletec.booknote.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class AbetNoteEmptyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AbetNoteFragment fragment;

    AbetNoteEmptyRefreshListener(AbetNoteFragment abetNoteFragment) {
        this.fragment = abetNoteFragment;
    }

    @Override
    public final void onRefresh() {
        if (this.fragment.abetNoteControl != null) {
            this.fragment.abetNoteControl.mCurrPageIndex = 1;
            this.fragment.abetNoteControl.getLikeNoteRequst("2");
        }
    }
}
