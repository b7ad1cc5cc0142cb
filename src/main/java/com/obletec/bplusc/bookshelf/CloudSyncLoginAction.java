/*
 * Runs once login has succeeded and shows a cancelable cloud sync dialog wired to
 * owner.dialogHandler, whose messages 2 and 3 start or stop syncing.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.layout.CloudSyncDialog;
import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录成功回调处理类，显示同步对话框
 */
final class CloudSyncLoginAction extends LoginCallback {

    final LocalBookShelfManager owner;

    CloudSyncLoginAction(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    @Override
    public final void execute() {
        CloudSyncDialog dialog = new CloudSyncDialog(owner.context);
        dialog.setCallbackHandler(owner.dialogHandler);
        dialog.setCancelable(true);
        dialog.show();
    }

}
