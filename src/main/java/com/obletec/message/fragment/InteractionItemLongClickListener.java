/*
 * Asks for confirmation before deleting an interaction message on long press. The pressed position
 * goes to a delete dialog listener, which sends the request on confirm.
 */
package com.obletec.message.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.uilib.dialog.CommonDialogs;
import com.renvilia.reader.ui.R;

/**
 * 消息长摁监听
 */
final class InteractionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final InteractionFragment fragment;

    InteractionItemLongClickListener(InteractionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Presses beyond the end of the list are consumed without a dialog, so no delete can
        // target a missing row.
        if (position >= fragment.messages.size()) {
            return true;
        }

        // The confirm handler checks the position against the list again, since the list can
        // change while the dialog is open.
        CommonDialogs.showFullDialog(
                fragment.getContext(),
                fragment.getString(R.string.del_msg),
                fragment.getString(R.string.whether_to_del_the_interaction_msg),
                fragment.getString(com.obletec.web.R.string.button_confirm),
                fragment.getString(com.obletec.web.R.string.button_cancel),
                new InteractionDeleteDialogListener(this, position),
                null,
                null);
        // True consumes the event in both branches, so the row's click handler does not also run.
        return true;
    }
}
