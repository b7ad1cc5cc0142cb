/*
 * Shows a pay-password entry dialog that, once the grid view reports a finished entry, checks the
 * password remotely through PayPasswordCheck behind a progress dialog and reports each outcome to
 * the ConfirmResultListener given in the constructor. onCreate inflates the layout and then runs
 * initView, initData and initEvent in that order, and that binding must happen before any input
 * arrives. The listener hears a result on cancel, on success and on each failure. Only cancel and
 * success close the dialog, so after a failure the user can type again, and the error hint stays
 * visible until the next keystroke.
 */
package com.cmcc.migupaysdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcc.migupaysdk.util.ProgressDialogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

public class ConfirmPassWordDialog extends Dialog {
	
	private String passId;
	protected ConfirmResultListener confirmResultListener;
	protected Context context;
	protected TextView imbtnCancel;

	private View dialog_confirm_password_line;

	private GridPasswordView gridPasswordView;
	/**
	 * Set true only in the success callback; cancel and every failure report false, so the
	 * listener can treat true as a verified password.
	 */
	boolean isNoPayPassword = false;
    /**
     * Holds the last finished entry and starts empty, so cancelling before any entry is finished
     * passes an empty string to the listener.
     */
    String password ="";

	ProgressDialogUtil progressDialogUtil;

	TextView tvPasswordEditHint;


	public ConfirmPassWordDialog(Context context,String passId,
								  ConfirmResultListener confirmResultListener){
		super(context);
		this.context = context;
		this.passId = passId;
		this.confirmResultListener=confirmResultListener;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "dialog_confirm_password"));
		initView();
		initData();
		initEvent();
    }

	private void initView(){
		dialog_confirm_password_line = findViewById(ResourceUtil.getId(context, "dialog_confirm_password_line"));
		dialog_confirm_password_line.setBackgroundResource(ResourceUtil.getColorId(context, "grey_line"));
		getWindow().setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(false);
	}

	private void initData() {
		progressDialogUtil=new ProgressDialogUtil(context);
	}
	
	/**
	 * Views are looked up here rather than in initView, so gridPasswordView, tvPasswordEditHint
	 * and imbtnCancel stay null until onCreate has run.
	 */
	private void initEvent(){
		gridPasswordView=(GridPasswordView)findViewById(ResourceUtil.getId(context,"password_view"));
		tvPasswordEditHint=(TextView)findViewById(ResourceUtil.getId(context,"tv_password_input_error"));
		imbtnCancel=(TextView) findViewById(ResourceUtil.getId(context, "dialog_cancel"));
		imbtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isNoPayPassword=false;
				confirmResultListener.onConfirmResult(isNoPayPassword,password);
				dismiss();
			}
		});
		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onInputFinish(String str) {
				password = str;//用户已输入的密码
				requestVerifyPasswd(password);
			}

			@Override
			public void onTextChanged(String str) {
				//只要输入密码就隐藏错误提示
				tvPasswordEditHint.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * 校验密码
	 */
	final void requestVerifyPasswd(String password){
		// The progress dialog is dismissed in both the success and the fail callback, so it only
		// closes once the check calls back.
		progressDialogUtil.show(ResourceUtil.getStringId(context, "app_progress_msg"));
		new PayPasswordCheck(context,passId,password).requestVerifyPasswd(new PayPasswordCheck.PayPasswordCheckListener() {
			
			@Override
			public void success() {
				progressDialogUtil.dismiss();
				isNoPayPassword=true;
				tvPasswordEditHint.setVisibility(View.INVISIBLE);
				confirmResultListener.onConfirmResult(isNoPayPassword,password);
				dismiss();
			}
			
			@Override
			public void fail(int code, String errorMessage) {
				progressDialogUtil.dismiss();
				tvPasswordEditHint.setVisibility(View.VISIBLE);
				// 9102 gets a fixed local message; any other code shows the errorMessage passed in
				// by PayPasswordCheck.
				if(code==9102){
					tvPasswordEditHint.setText("支付密码输入错误");
				}else{
					tvPasswordEditHint.setText(errorMessage);
				}
				isNoPayPassword=false;
				// The dialog stays open after a failure, so the listener may receive several false
				// results before the final one.
				confirmResultListener.onConfirmResult(isNoPayPassword,password);
			}
		});
	}
	
    public interface ConfirmResultListener{
    	void onConfirmResult(boolean isNoPayPassword,String password);
    }
}
