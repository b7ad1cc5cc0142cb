/*
 * On a pull-to-refresh of the published-note list, resets to page 1 and requests with argument
 * "2".
 */
package com.obletec.booknote.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class PublishNoteRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PublishNoteFragment fragment;

    PublishNoteRefreshListener(PublishNoteFragment publishNoteFragment) {
        this.fragment = publishNoteFragment;
    }

    @Override
    public final void onRefresh() {
        if (this.fragment.publishNoteControl != null) {
            this.fragment.publishNoteControl.mCurrPageIndex = 1;
            this.fragment.publishNoteControl.getBookNoteRequst("2");
            // Also turns off the loading state of refreshLayout. PublishNoteReloadListener does
            // not do this.
            if (this.fragment.refreshLayout != null) {
                this.fragment.refreshLayout.setLoading(false);
            }
        }
    }
}
