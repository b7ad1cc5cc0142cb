/*
 * Handles the cancel button of the mask prompt opened by DeleteChatClickListener, reading that
 * listener's activity and ids.
 */
package com.obletec.message.ui;

import android.content.DialogInterface;

/**
 * ChatActivity屏蔽提示Dialog"取消"按钮监听器
 */
final class CancelDeleteDialogListener implements DialogInterface.OnClickListener {
    
    final DeleteChatClickListener parentListener;
    
    CancelDeleteDialogListener(DeleteChatClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.parentListener.activity.onDialogClosed();
        // Unlike the confirm button, no mask request is sent here, but the selected ids are still
        // handled.
        this.parentListener.activity.handleSelectedIds(this.parentListener.selectedIds);
    }
    
}
