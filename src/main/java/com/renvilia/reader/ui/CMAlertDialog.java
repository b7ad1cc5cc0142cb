/*
 * Alert dialog base that takes over the back key: the press is swallowed on key-down, and on
 * key-up the optional cancel action and dismiss callback run instead of the default handling.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 通用提示框Dialog类
 *
 */
public class CMAlertDialog extends AlertDialog{

	/**
	 * 点击HardKey回退键处理接口
	 *
	 */
	public static interface DismissDialog {
		public void dismissDialog();
	}

	/**
	 * 点击回退键退出对话框时执行相关操作接口
	 *
	 */
	protected ProgressAlertDialog.CancelAction mCancel;
	
	/**
	 * Drops both callbacks; a later back key then does nothing.
	 */
	public void clear() {
		mCancel=null;
		mDismissDialog=null;
	}

	/** 点击回退键关闭对话框处理类 */
	protected DismissDialog mDismissDialog;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	protected CMAlertDialog(Context context) {
		super(context);

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rtn = false;
		// super.onKeyUp is skipped for back, so the dialog's own back handling never runs and
		// whether it closes depends on the callbacks.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				if(mCancel != null){
					mCancel.cacel();
				}
			}
			if(mDismissDialog != null){
				mDismissDialog.dismissDialog();
			}
			rtn = true ;
		}else{
			rtn = super.onKeyUp(keyCode, event);
		}
		return rtn;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		// Consuming back's down event keeps the framework from acting on it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			rtn = true;
		}else{
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}
	
	/**
	 * 设置点击回退键退出对话框时执行相关操作接口
	 * 
	 * @param cancelAction
	 */
	public void setCancelAction(ProgressAlertDialog.CancelAction cancelAction){
		this.mCancel = cancelAction;
	}
	
	/**
	 * 设置点击HardKey回退键处理接口
	 * 
	 * @param dismiss
	 */
	public void setDismiss(DismissDialog dismiss){
		this.mDismissDialog = dismiss;
	}
}
