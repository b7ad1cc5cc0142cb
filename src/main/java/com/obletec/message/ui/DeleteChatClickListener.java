/*
 * Opens a mask prompt dialog on click, giving its confirm and cancel buttons listeners that read
 * this object's activity and selectedIds fields, which is why both fields are package visible.
 */
package com.obletec.message.ui;

import android.view.View;

import com.obletec.uilib.dialog.ShieldDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashSet;

/**
 * ChatActivity弹出屏蔽提示Dialog的点击监听器
 */
@NBSInstrumented
final class DeleteChatClickListener implements View.OnClickListener {
    
    final ChatActivity activity;
    /**
     * The button listeners read this same set reference, so changes made to the set before a
     * button is pressed are what they hand over.
     */
    final HashSet selectedIds;
    
    DeleteChatClickListener(ChatActivity activity, HashSet selectedIds) {
        this.activity = activity;
        this.selectedIds = selectedIds;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A new dialog and a new pair of button listeners are built on every click.
        ShieldDialog.Builder m_ShieldDialogBuilder = new ShieldDialog.Builder(this.activity);
        m_ShieldDialogBuilder.setShieldMessage();
        m_ShieldDialogBuilder.setPositiveButton(new ConfirmDeleteDialogListener(this));
        m_ShieldDialogBuilder.setNegativeButton(new CancelDeleteDialogListener(this));
        m_ShieldDialogBuilder.create().show(); 
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
