package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obletec.uilib.activity.ActivityStack;

/**
 * 对话框按键监听器。
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

    /**
     * 外围类引用。
     */
    final DialogSetupListener owner;
    
    /**
     * 构造方法。
     * 
     * @param setupListener 对话框设置监听器
     */
    DialogKeyListener(DialogSetupListener setupListener) {
        // 保存外围类引用
        this.owner = setupListener;
    }
    
    /**
     * 点击Back键处理。
     * 
     * @param dialog 对话框实例
     * @param keyCode 点击按键代码
     * @param event 按键事件
     * @return 是否处理成功
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back finishes every activity on the stack. Returning false lets the dialog's default key
        // handling still run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance();
            ActivityStack.finishAll();
        }
        // Every key, Back included, reports not handled.
        return false;
    }
}
