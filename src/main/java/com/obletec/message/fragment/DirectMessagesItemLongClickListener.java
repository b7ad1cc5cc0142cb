/*
 * Turns a long press on a direct-message row into a confirm/cancel delete dialog. The dialog's
 * confirm handler is bound to this listener and the pressed position.
 */
package com.obletec.message.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.uilib.dialog.CommonDialogs;
import com.renvilia.reader.ui.R;

/**
 * 单聊消息长摁删除
 */
final class DirectMessagesItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DirectMessagesFragment fragment;

    DirectMessagesItemLongClickListener(DirectMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is captured now, and the confirm handler checks it against the list again
        // because the list can change while the dialog is open.
        CommonDialogs.showFullDialog(
                fragment.getContext(),
                fragment.getString(R.string.del_msg),
                fragment.getString(R.string.whether_to_del_the_private_chat_msg),
                fragment.getString(com.obletec.web.R.string.button_confirm),
                fragment.getString(com.obletec.web.R.string.button_cancel),
                new DirectMessagesDeleteDialogListener(this, position),
                null,
                null);
        // Returning true consumes the long press, so the row's normal click does not fire as well.
        return true;
    }
}
