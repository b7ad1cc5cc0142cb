/*
 * Resets the published-note control to page 1 and requests with argument "2". Nothing happens if
 * the control is null.
 */
package com.obletec.booknote.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class PublishNoteReloadListener implements SwipeRefreshLayout.OnRefreshListener {
    final PublishNoteFragment fragment;

    PublishNoteReloadListener(PublishNoteFragment publishNoteFragment) {
        this.fragment = publishNoteFragment;
    }

    @Override
    public final void onRefresh() {
        if (this.fragment.publishNoteControl != null) {
            this.fragment.publishNoteControl.mCurrPageIndex = 1;
            this.fragment.publishNoteControl.getBookNoteRequst("2");
        }
    }
}
