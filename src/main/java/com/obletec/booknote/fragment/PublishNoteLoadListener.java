/*
 * Requests the next page of published notes with argument "1" when the list asks for more. Nothing
 * happens if the control is null.
 */
package com.obletec.booknote.fragment;

import com.obletec.booknote.ui.NoteRefreshLayout;

final class PublishNoteLoadListener implements NoteRefreshLayout.OnLoadListener {
    final PublishNoteFragment fragment;

    PublishNoteLoadListener(PublishNoteFragment publishNoteFragment) {
        this.fragment = publishNoteFragment;
    }

    @Override
    public final void onLoad() {
        if (this.fragment.publishNoteControl != null) {
            // While cached data is displayed, the index is reset to 1 instead of incremented.
            // PublishNoteControlCallback clears isCacheDataShow when data arrives.
            if (this.fragment.isCacheDataShow) {
                this.fragment.publishNoteControl.mCurrPageIndex = 1;
            } else {
                this.fragment.publishNoteControl.mCurrPageIndex++;
            }
            this.fragment.publishNoteControl.getBookNoteRequst("1");
        }
    }
}
