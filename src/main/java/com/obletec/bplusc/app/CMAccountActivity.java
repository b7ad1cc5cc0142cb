/*
 * Base class for account screens that lets them react to account-operation broadcasts. onResume
 * registers its AccountReceiver for three actions and onDestroy unregisters that same receiver.
 */
package com.obletec.bplusc.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportActivity;

/**
 * 账户相关Activity的基类
 * 
 * 在onResume方法中注册广播，响应账户操作的通知 在onDestroy方法中实现了取消注册广播的功能
 */
public abstract class CMAccountActivity extends SupportActivity {

	protected final String tag = "CMAccountActivity";

	/**
	 * 当前的Activity正在显示的对话框
	 */
	private TimeoutDialogManager loadingDialog = null;

	/**
	 * One receiver per activity, created with it, so the object passed to unregisterReceiver in
	 * onDestroy is the identical instance that was registered.
	 */
	private BroadcastReceiver accountReceiver = new AccountReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The receiver only reacts to "operation success" and "operation failed"; "finish all
		// account activity" reaches it but matches neither branch.
		IntentFilter accoutFilter = new IntentFilter();
		accoutFilter.addAction("finish all account activity");
		accoutFilter.addAction("operation success");
		accoutFilter.addAction("operation failed");
		registerReceiver(accountReceiver, accoutFilter);
		super.onResume();
	}

	/**
	 * 收到操作成功的通知时调用
	 */
	protected static void onOperationSuccess() {
	}

	/**
	 * 收到操作失败的通知时调用
	 */
	protected static void onOperationFailed() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		loadingDialog = null;// 释放对话框对象

		// Done before super.onDestroy so the receiver stops getting broadcasts while the activity
		// is still being torn down.
		unregisterReceiver(accountReceiver);

		super.onDestroy();
	}
}
