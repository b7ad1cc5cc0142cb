/*
 * Handles the answer to the add-notification confirm dialog. A yes cancels the pending exit and
 * then either starts login or broadcasts to the book detail page to add the notification.
 * onDialogClosed follows every path except the login one.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.uilib.dialog.AddBookshelfDialog;

// 以下实现添加阅读器内消息通知确认对话框回调实现类Begin
final class ConfirmDialogCallback implements AddBookshelfDialog.ResultCallback {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	ConfirmDialogCallback(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onChoice(boolean yesOrNo) {
		if (yesOrNo) {
			// 用户选择添加通知后，取消退出阅读器程序
			reader.cancelExit();

			if (!LoginManager2.isLoggedIn()) {
				// 未登录时启动登录处理
				reader.startLogin();
				return;
			}

			// 发送广播以告知“书籍简介页面”启动添加“阅读器内消息通知”的处理流程
			final Intent tempIntent = new Intent(
					"BOOK_DETAIL_PAGE_SHOW_NOTIFICATIONcom.ophone.reader.ui");
			reader.sendBroadcast(tempIntent);
		}

		reader.onDialogClosed();
	}
}
