/*
 * Handles the confirm button of the mask prompt from DeleteChatClickListener: it closes the
 * dialog, requests mask setting "1", then hands over the chosen ids.
 */
package com.obletec.message.ui;

import android.content.DialogInterface;

/**
 * ChatActivity屏蔽提示Dialog"确定"按钮监听器
 */
final class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener {
    
    final DeleteChatClickListener parentListener;
    
    ConfirmDeleteDialogListener(DeleteChatClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.parentListener.activity.onDialogClosed();
        // Only this button sends the mask request, and it goes out before the ids are handled,
        // while cancel skips it.
        this.parentListener.activity.requestMaskSetting("1");
        this.parentListener.activity.handleSelectedIds(this.parentListener.selectedIds);
    }
    
}
