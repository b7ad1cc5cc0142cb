/*
 * Dialog button handler on the welcome page that closes the dialog and finishes every activity on
 * the ActivityStack, without opening anything else.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 弹框消失事件监听器。
 */
final class DialogDismissListener implements CommonReaderDialog.DialogClickListener {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    DialogDismissListener(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 按钮点击事件处理。
     * 
     * @param dialog 弹框实例
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // The dialog is dismissed before the activities it sits on are finished.
        dialog.dismiss();
        ActivityStack.getInstance();
        ActivityStack.finishAll();
    }
}
