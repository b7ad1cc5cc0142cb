/*
 * Confirms deletion of one direct-message conversation. On the dialog's confirm click it looks up
 * the chat session at the position captured at long-press time. It then builds a request bundle
 * with the message id and the other party's number, and sends it through the fragment's delete
 * presenter, which is created on first use and reused afterwards.
 */
package com.obletec.message.fragment;

import android.os.Bundle;

import com.obletec.bplusc.presenter.social.DeleteSingleMessage;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.database.framework.entity.ChatSession;
import com.obletec.utils.preferences.LoginPreferences;

/**
 * 删除提示对话框
 */
final class DirectMessagesDeleteDialogListener implements CommonReaderDialog.DialogClickListener {
    /**
     * Gives access to the fragment whose messages list and presenter field are read and written
     * here.
     */
    final DirectMessagesItemLongClickListener parentListener;
    final int position;

    DirectMessagesDeleteDialogListener(DirectMessagesItemLongClickListener parentListener, int position) {
        this.parentListener = parentListener;
        this.position = position;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();

        // The list may have changed while the dialog was open, so a position past its end is
        // dropped instead of throwing.
        if (parentListener.fragment.messages.size() <= position) {
            return;
        }

        ChatSession message = parentListener.fragment.messages.get(position);
        if (message == null) {
            return;
        }

        // Created once with the fragment's response listener and kept on the fragment, so later
        // deletes reuse the same presenter.
        if (parentListener.fragment.extraPresenter == null) {
            parentListener.fragment.extraPresenter = new DeleteSingleMessage(parentListener.fragment.responseListener);
        }

        Bundle bundle = new Bundle();
        bundle.putString("msgID", message.getMsgId());
        // The other party's number is sent: when the logged-in identity is the sender, the
        // receiver's number is used, otherwise the sender's.
        if (LoginPreferences.getIdentityId().equals(message.getSendMsisdn())) {
            bundle.putString("sendMsisdn", message.getRecMsisdn());
        } else {
            bundle.putString("sendMsisdn", message.getSendMsisdn());
        }

        // The presenter also keeps the id and the list position, apart from the request bundle.
        parentListener.fragment.extraPresenter.setBundleParamString("msgID", message.getMsgId());
        parentListener.fragment.extraPresenter.setBundleParamInt("position", position);
        parentListener.fragment.extraPresenter.sendRequest(bundle);
    }
}
