/*
 * On a pull-to-refresh of the liked-note list, resets the control to page 1 and requests with
 * argument "2". Nothing happens if the control is null.
 */
package com.obletec.booknote.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class AbetNoteRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AbetNoteFragment fragment;

    AbetNoteRefreshListener(AbetNoteFragment abetNoteFragment) {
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
