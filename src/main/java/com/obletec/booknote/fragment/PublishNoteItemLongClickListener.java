/*
 * On a long press of a published note, asks the fragment to show the delete dialog for that note's
 * content id and position.
 */
package com.obletec.booknote.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.booknote.PublishNoteModel;

final class PublishNoteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PublishNoteFragment fragment;

    PublishNoteItemLongClickListener(PublishNoteFragment publishNoteFragment) {
        this.fragment = publishNoteFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long arg) {
        // With a null or empty list no dialog appears. Returning true in every case consumes the
        // long press, so no ordinary item click follows.
        if (!(this.fragment.myPublishNote == null || this.fragment.myPublishNote.size() == 0)) {
            this.fragment.showDeleteNoteDialog(((PublishNoteModel) this.fragment.myPublishNote.get(pos)).getContentId(), pos);
        }
        return true;
    }
}
