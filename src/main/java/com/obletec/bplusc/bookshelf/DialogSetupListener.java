package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 弹框设置监听器。
 */
final class DialogSetupListener implements CommonReaderDialog.DialogCreatedListener {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    DialogSetupListener(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 创建回调。
     * 
     * @param dialog 弹框实例
     */
    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        // 对话框取消处理
        dialog.getDialog().setOnCancelListener(new DialogCancelListener(this));
        // 点击Back键处理
        dialog.getDialog().setOnKeyListener(new DialogKeyListener(this));
    }
}
