/*
 * Opens the reply composer as a dialog anchored at the bottom of the screen, for logged-in users
 * only; others get the login page. Text entered in the dialog comes back through
 * AddNoteReplyCallback, which passes it to the page's addMyNoteReply.
 */
package com.obletec.booknote.ui;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.LoginPageManager;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 打开回复弹框Listener
 * @实体类名称: OpenReplyDialogListener <br/>
 */
@NBSInstrumented
final class OpenReplyDialogListener implements View.OnClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建OpenReplyDialogListener的实例
     *
     * @param outerClass 读书笔记详情页
     */
    OpenReplyDialogListener(BookNoteDetailPage outerClass) {
        this.page = outerClass;
    }

    /**
     *  处理 打开回复弹框 点击事件
     *
     * @param v 事件实例
     */
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (LoginManager2.isLoggedIn()) {
            // A new dialog is built only when none exists or the old one is hidden, so a tap while
            // one is showing is ignored. The new dialog replaces the page's replyDialog, which the
            // response handler dismisses after a reply succeeds.
            if (this.page.replyDialog == null || !this.page.replyDialog.isShowing()) {
                this.page.replyDialog = new AddNoteReplyDialog(this.page, new AddNoteReplyCallback(this));
                Window window = this.page.replyDialog.getWindow();
                this.page.replyDialog.getWindow().getAttributes();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.mystyle); // 添加动画
                this.page.replyDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // The window is set up before show, and the keyboard is requested right after it.
                this.page.replyDialog.show();
                this.page.replyDialog.showKeyboard();
                this.page.replyDialog.setCanceledOnTouchOutside(true); // 添加点击空白区域关闭弹框事件
            }
        } else {
            LoginPageManager.getInstance().showLoginPage();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
