/*
 * Requests the next page of liked notes with argument "1" when the list asks for more. Nothing
 * happens if the control is null.
 */
package com.obletec.booknote.fragment;

import com.obletec.booknote.ui.NoteRefreshLayout;

final class AbetNoteLoadListener implements NoteRefreshLayout.OnLoadListener {
    final AbetNoteFragment fragment;

    AbetNoteLoadListener(AbetNoteFragment abetNoteFragment) {
        this.fragment = abetNoteFragment;
    }

    @Override
    public final void onLoad() {
        if (this.fragment.abetNoteControl != null) {
            // While cached data is showing, the index restarts at 1 instead of advancing.
            // onDataCallback clears isCacheDataShow once real data arrives.
            if (this.fragment.isCacheDataShow) {
                this.fragment.abetNoteControl.mCurrPageIndex = 1;
            } else {
                this.fragment.abetNoteControl.mCurrPageIndex++;
            }
            this.fragment.abetNoteControl.getLikeNoteRequst("1");
        }
    }
}
