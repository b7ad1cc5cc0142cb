/*
 * Sends a delete request for one interaction message after the user confirms the dialog. It reads
 * the row at the captured position from the fragment's list. The fragment's shared delete request
 * object is created lazily with the fragment's response callback, and the row's column 1 is passed
 * as the message id.
 */
package com.obletec.message.fragment;

import android.os.Bundle;

import com.obletec.bplusc.presenter.social.DeleteSingleMessage;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.database.framework.entity.WideRow;

/**
 * 删除点击监听
 */
final class InteractionDeleteDialogListener implements CommonReaderDialog.DialogClickListener {
    final InteractionItemLongClickListener parentListener;
    final int position;

    InteractionDeleteDialogListener(InteractionItemLongClickListener parentListener, int position) {
        this.parentListener = parentListener;
        this.position = position;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();

        // Skips the request when the position is past the end of the list, which can happen if the
        // list changed while the dialog was showing.
        if (parentListener.fragment.messages.size() <= position) {
            return;
        }

        WideRow message = parentListener.fragment.messages.get(position);
        if (message == null) {
            return;
        }

        // Created once and kept on the fragment, so later deletes reuse it.
        if (parentListener.fragment.otherRequest == null) {
            parentListener.fragment.otherRequest = new DeleteSingleMessage(parentListener.fragment.responseCallback);
        }

        Bundle bundle = new Bundle();
        // Column 1 of the row serves as the message id, both in the bundle and on the request
        // object.
        bundle.putString("msgID", message.getColumn1());
        // 设置删除的单元消息ID
        parentListener.fragment.otherRequest.setBundleParamString("msgID", message.getColumn1());
        // 设置要删除的单元消息在List中的位置
        parentListener.fragment.otherRequest.setBundleParamInt("position", position);
        parentListener.fragment.otherRequest.sendRequest(bundle);
    }
}
