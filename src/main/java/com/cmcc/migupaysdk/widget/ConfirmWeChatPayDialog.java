/*
 * Shows a centred confirmation dialog with one confirm view; tapping it calls the
 * CallBackInterface registered through setcallback and then cancels the dialog. Outside touches
 * and cancel requests are switched off and key events are intercepted, so the confirm tap is the
 * only way shown to close it.
 */
package com.cmcc.migupaysdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

/**
 * 微信支付二次确认
 *
 */
public class ConfirmWeChatPayDialog extends Dialog implements View.OnClickListener{

	private TextView tvConfirm;
	protected Context context;

	private CallBackInterface callBackInterface;

	public ConfirmWeChatPayDialog(Context context){
		super(context);
		this.context = context;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "dialog_confirm_wechatpay"));
		tvConfirm = (TextView) findViewById(ResourceUtil.getId(context,"tv_confirm"));
		initData();
		initView();
		initEvent();
    }

	private void initView(){
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	private void initData() {

	}

	private void initEvent(){

		tvConfirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==ResourceUtil.getId(context,"tv_confirm")){
			callBackInterface.callBackResult();
			cancel();
		}

	}

	/**
	 * 回调Interface
	 *
	 */
	public interface CallBackInterface{
		void callBackResult();
	}

	public void setcallback(CallBackInterface callBackInterface) {
		this.callBackInterface = callBackInterface;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()){
			//拦截返回功能键
			case KeyEvent.KEYCODE_BACK:
				return false;
		}
		return true;
	}
}
