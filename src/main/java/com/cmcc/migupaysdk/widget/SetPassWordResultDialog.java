/*
 * Shows the result of setting or updating the pay password. The constructor's result flag picks
 * success or failure text, and the update flag picks the update or set variant of that text. The
 * detail text result_mess is visible only on failure. Tapping the confirm view dismisses the
 * dialog and passes the result flag to the CallBackInterface set through setcallback, which must
 * be registered before that tap.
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
 * 设置支付密码结果
 *
 */
public class SetPassWordResultDialog extends Dialog implements View.OnClickListener{

	//定义后台返回结果
	private boolean result = true;
	//是否是修改密码
	private  boolean update = false;

	private TextView tv_result,result_mess;

	private TextView tv_resultconfirm;//确定按钮

	private View dialog_set_password_message_line;

	protected Context context;

	private CallBackInterface callBackInterface;

	/**
	 * result and update are Boolean objects unboxed on assignment, so passing null throws a
	 * NullPointerException here.
	 */
	public SetPassWordResultDialog(Context context,Boolean result,Boolean update){
		super(context);
		this.context = context;
		this.result = result;
		this.update = update;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "dialog_set_password_messge"));
		initData();
		initView();
		initEvent();
    }

	private void initView(){
		getWindow().setGravity(Gravity.CENTER);

		dialog_set_password_message_line = findViewById(ResourceUtil.getId(context, "dialog_set_password_message_line"));
		dialog_set_password_message_line.setBackgroundResource(ResourceUtil.getColorId(context, "main_theme_color"));

		//提示信息
		result_mess = (TextView)findViewById(ResourceUtil.getId(context, "result_mess"));
		//结果
		tv_result = (TextView)findViewById(ResourceUtil.getId(context, "tv_result"));
		//确认按钮
		tv_resultconfirm = (TextView)findViewById(ResourceUtil.getId(context, "tv_resultconfirm"));
		tv_resultconfirm.setOnClickListener(this);


		//判断操作的结果，是设置支付密码还是更新支付密码
		if(result){
			result_mess.setVisibility(View.INVISIBLE);
			if(update){
				tv_result.setText(ResourceUtil.getStringId(context, "update_success"));
			}else{
				tv_result.setText(ResourceUtil.getStringId(context, "set_passwordresultdialog_success"));
			}

		}else{
			result_mess.setVisibility(View.VISIBLE);
			if(update){
				tv_result.setText(ResourceUtil.getStringId(context, "update_fail"));
			}else{
				tv_result.setText(ResourceUtil.getStringId(context, "set_passwordresultdialog_fail"));
			}
		}
	}

	private void initData() {

	}

	private void initEvent(){

	}
    @Override
    public void onClick(View v) {
		if(v.getId()==ResourceUtil.getId(context,"tv_resultconfirm")){
			// Both branches dismiss first and then report, so the callback receives exactly the
			// constructor's result flag.
			if(result){
				dismiss();
				callBackInterface.callBackResult(true);
			}else{
				dismiss();
				callBackInterface.callBackResult(false);
			}

		}
	}

	/**
	 * 回调Interface
	 *
	 */
	public interface CallBackInterface{
		void callBackResult(boolean exit);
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
