/*
 * Runs the second step of changing the pay password: the user types the new password into two grid
 * views, and confirm is enabled only after both entries are finished and match. The two listener
 * instances, tagged 1 and 2, share the activity fields passwordSetInit and passwordSetSecond and
 * the confirm button state. Confirm sends the second entry with the passId from the intent through
 * MiguSetPayPasswordUtil. Success or failure opens a result dialog whose callback picks the next
 * screen by entrance_type.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migupaysdk.util.MiguSetPayPasswordUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migupaysdk.widget.SetPassWordResultDialog;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

public class ModifyPasswordStepTwoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * These hold the latest text of each grid. onTextChanged also writes partial input into them,
	 * so a non-empty value does not alone mean that grid is finished.
	 */
	private String passwordSetInit = "";
	private String passwordSetSecond = "";
	private String passid = "";
	private TextView tvSetPayPasswordOne;
	private TextView tvSetPayPasswordTwo;
	private TextView tvSetPayPasswordHintOne;
	private TextView tvSetPayPasswordHintTwo;
	private GridPasswordView gridPasswordViewOne;
	private GridPasswordView gridPasswordViewTwo;
	private Button btnConfirm;
	
	
	private ImageView ivTitleBack;
	private TextView tv_title;
	private SetPassWordResultDialog dialog;
	
	private Context context ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The context must be set before setContentView, because every ResourceUtil lookup here
		// resolves names through it.
		context = this;
		setContentView(ResourceUtil.getLayoutId(context, "activity_modify_forget_password_step_two"));
		// initData runs first so passid is read before any click can submit; if the "passId" extra
		// is absent, passid becomes null.
		initData();
		 initView();

	}
	
	private void initView() {
		tv_title =  (TextView) findViewById(ResourceUtil.getId(context, "tv_title_name"));
		tv_title.setText(ResourceUtil.getStringId(context, "modify_passwordsteptwo_title"));
		ivTitleBack =  (ImageView) findViewById(ResourceUtil.getId(context, "iv_title_back"));
		ivTitleBack.setOnClickListener(this);
		tvSetPayPasswordOne = 
			(TextView) findViewById(ResourceUtil.getId(context, "tv_set_pay_password_one"));
		tvSetPayPasswordTwo = 
				(TextView) findViewById(ResourceUtil.getId(context, "tv_set_pay_password_two"));
		gridPasswordViewOne = 
			(GridPasswordView) findViewById(ResourceUtil.getId(context, "password_view"));
		gridPasswordViewTwo = 
			(GridPasswordView) findViewById(ResourceUtil.getId(context, "password_view_copy"));
		tvSetPayPasswordHintOne = 
			(TextView) findViewById(ResourceUtil.getId(context, "tv_set_password_one_hint"));
		tvSetPayPasswordHintTwo = 
			(TextView) findViewById(ResourceUtil.getId(context, "tv_set_password_two_hint"));
		btnConfirm = (Button) findViewById(ResourceUtil.getId(context, "btn_confirm"));
		
		// The button stays disabled until checkPassword finds two matching finished entries.
		btnConfirm.setEnabled(false);
		
		// The listeners can only be attached after both grid views are found above.
		setPasswordEvent();	
		
		tvSetPayPasswordOne.setText(ResourceUtil.getStringId(context, "modify_passwordsteptwo_tvone"));
		tvSetPayPasswordTwo.setText(ResourceUtil.getStringId(context, "modify_passwordsteptwo_tvtwo"));
		
		btnConfirm.setOnClickListener(this);
	}
		//获取intent中的passid
		private void initData() {
			Intent intent=getIntent();
			passid = intent.getStringExtra("passId");
			
		}
		private void setPasswordEvent() {
			gridPasswordViewOne.setOnPasswordChangedListener
				(new MyOnPasswordChangedListener(1));
			
			gridPasswordViewTwo.setOnPasswordChangedListener
				(new MyOnPasswordChangedListener(2));
			
		}
		
		/**
		 * A current value of 1 binds the listener to the first grid; any other value binds it to
		 * the second grid and its hint.
		 */
		class MyOnPasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {
			private int current = 0;
			public MyOnPasswordChangedListener(int current) {
				this.current = current;
			}

			/**
			 * Any edit resets that grid's hint to the neutral grey text and disables confirm, so a
			 * changed entry must be matched again through onInputFinish.
			 */
			@Override
			public void onTextChanged(String psw) {
				if (current == 1) {
					ModifyPasswordStepTwoActivity.this.passwordSetInit = psw;
					ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintOne.setVisibility(View.VISIBLE);
					ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintOne.setTextColor
						(getResources().getColor(
								ResourceUtil.getColorId(context, "grey_line")));
					ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintOne.setText
						(ResourceUtil.getStringId(context, "modify_passwordsteptwo_hinttwo"));
				} else {
					ModifyPasswordStepTwoActivity.this.passwordSetSecond = psw;
					ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintTwo.setVisibility(View.VISIBLE);
					ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintTwo.setTextColor
						(getResources().getColor(ResourceUtil.getColorId(context, "grey_line")));
					ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintTwo.setText
						(ResourceUtil.getStringId(context, "modify_passwordsteptwo_hinitthree"));
				}
				ModifyPasswordStepTwoActivity.this.btnConfirm.setEnabled(false);
			}

			/**
			 * The two entries are compared only when the other field is non-empty. The hint of the
			 * grid just finished is passed first, so an error appears under it. Example: the
			 * second grid finishes "123456" while the first holds "123457", and hint two turns
			 * red.
			 */
			@Override
			public void onInputFinish(String psw) {
					if (current == 1) {
				ModifyPasswordStepTwoActivity.this.passwordSetInit = psw;
				if (!ModifyPasswordStepTwoActivity.this.passwordSetSecond.equals("")) {
					checkPassword(ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintOne, ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintTwo);
				}
			} else {
				ModifyPasswordStepTwoActivity.this.passwordSetSecond = psw;
				if (!ModifyPasswordStepTwoActivity.this.passwordSetInit.equals("")) {
					checkPassword(ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintTwo, ModifyPasswordStepTwoActivity.this.tvSetPayPasswordHintOne);
				}
			}
			}
			
			/**
			 * On a mismatch only tv1 is changed and confirm stays off. On a match both hints are
			 * hidden, confirm is enabled and the soft keyboard is toggled with HIDE_NOT_ALWAYS.
			 */
			private void checkPassword(TextView tv1, TextView tv2) {
				if (!ModifyPasswordStepTwoActivity.this.passwordSetSecond.equals(ModifyPasswordStepTwoActivity.this.passwordSetInit)) {
					tv1.setVisibility(View.VISIBLE);
					tv1.setTextColor(getResources().getColor(ResourceUtil.getColorId(ModifyPasswordStepTwoActivity.this.context, "error")));
					tv1.setText(ResourceUtil.getStringId(context, "modify_passwordsteptwo_hintone"));
					ModifyPasswordStepTwoActivity.this.btnConfirm.setEnabled(false);
				} else {
					tv1.setVisibility(View.INVISIBLE);
					tv2.setVisibility(View.INVISIBLE);
					ModifyPasswordStepTwoActivity.this.btnConfirm.setEnabled(true);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}			
		}	
		
		/**
		 * A new dialog is built on every call and cannot be dismissed by touching outside it;
		 * navigation happens in its callback.
		 */
		public void showDialog(boolean result) {
			dialog = new SetPassWordResultDialog(context, result, true);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setcallback(new SetPassWordResultDialog.CallBackInterface() {
				
				@Override
				public void callBackResult(boolean result) {
					// If the intent has no entrance_type extra, the value is -1 and the outcome
					// decides the route: success goes to password management and failure returns
					// to step one.
					int type= getIntent().getIntExtra("entrance_type", -1);
					if(type==1){
						gotoPayTypeActivity(result);
						
					}else if (result) {
						gotoPayPasswordManageActivity();	
					} else {
						gotoModifyPasswordStepOneActivity();
					}
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();		
		}
		
		@Override
		public void onClick(View v) {
			// Resource ids are looked up by name at runtime, so these checks compare against
			// ResourceUtil lookups, not R constants.
			if (v.getId() == ResourceUtil.getId(context, "iv_title_back")) {
				finish();
			}
			//调用重设密码工具
			if (v.getId() == ResourceUtil.getId(context, "btn_confirm")) {
				// The second entry is sent; the button is only enabled once it equals the first.
				// Both callbacks open the result dialog with the outcome.
				MiguSetPayPasswordUtil setPayPasswordUtil 
					= new MiguSetPayPasswordUtil(context, passid, passwordSetSecond, new MiguSetPayPasswordUtil.SetPayPasswordListener() {
						@Override
						public void success() {
							showDialog(true);
						}
						@Override
						public void fail(int code, String msg) {
							showDialog(false);
						}
					});
				setPayPasswordUtil.requestSetPassword();
			}
		}

		final void gotoModifyPasswordStepOneActivity() {
			Intent intent = new Intent(context, ModifyPasswordStepOneActivity.class);
			// passId and phoneNo are forwarded from this screen's own intent so step one gets the
			// same account data.
			intent.putExtra("passId", getIntent().getStringExtra("passId"));
			intent.putExtra("phoneNo", getIntent().getStringExtra("phoneNo"));
			startIntent(intent);
		}

		final void gotoPayPasswordManageActivity() {
			Intent intent = new Intent(context, PayPasswordManageActivity.class);
			intent.putExtra("passId", getIntent().getStringExtra("passId"));
			intent.putExtra("phoneNo", getIntent().getStringExtra("phoneNo"));
			startIntent(intent);
		}

		final void gotoPayTypeActivity(boolean result) {
			Intent intent = new Intent(context, PayTypeActivity.class);
			// The setresult and entrance_type extras carry the outcome back to PayTypeActivity,
			// marked as entrance type 2.
			intent.putExtra("setresult", result);
			intent.putExtra("entrance_type", 2);
			startIntent(intent);
		}

		private void startIntent(Intent intent) {
			// setFlags replaces any earlier flags before SINGLE_TOP is added. With CLEAR_TOP, a
			// copy of the target already in the task is brought forward and the activities above
			// it are closed. finish then closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
}
