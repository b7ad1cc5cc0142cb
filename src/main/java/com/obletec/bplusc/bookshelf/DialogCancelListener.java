/*
 * Cancel listener that DialogSetupListener attaches to the welcome dialog; cancelling the dialog
 * finishes every activity on the ActivityStack.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

import com.obletec.uilib.activity.ActivityStack;

/**
 * 对话框取消监听器。
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * 外围类引用。
     */
    final DialogSetupListener owner;
    
    /**
     * 构造方法。
     * 
     * @param setupListener 对话框设置监听器
     */
    DialogCancelListener(DialogSetupListener setupListener) {
        // 保存外围类引用
        this.owner = setupListener;
    }
    
    /**
     * 对话框取消处理。
     * 
     * @param dialog 弹框实例
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        ActivityStack.getInstance();
        // finishAll is static; the getInstance call before it discards its result.
        ActivityStack.finishAll();
    }
}
