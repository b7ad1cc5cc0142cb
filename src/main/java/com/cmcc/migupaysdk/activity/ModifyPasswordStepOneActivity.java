/*
 * First step of changing the payment password. The user types the current password into a grid,
 * and as soon as the input is complete it is checked against the pass id. A successful check opens
 * the second step with the same pass id and phone number, then finishes this screen. A
 * wrong-password error clears the grid and shows a dialog, and a consecutive-errors message is
 * shown with its own text. The forget link is shown only for account types 1 and 3, and each of
 * those types opens a different recovery screen.
 */
package com.cmcc.migupaysdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

import internal.SdkUtil;
import internal.VerifyPasswordRequest;

public class ModifyPasswordStepOneActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Context context;

	private TextView titleText;
	private ImageView backImage;
	private TextView accountText;
	private GridPasswordView passwordView;
	private TextView forgetText;
	private String password = "";
	private String passId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(SdkUtil.getLayoutId(context, "pay_activity_modify_password_step_one"));

		passId = getIntent().getStringExtra("passId");
		titleText = (TextView) findViewById(SdkUtil.getViewId(context, "tv_title_name"));
		titleText.setText(SdkUtil.getStringId(context,"migusdk_modifypassword_title"));
		backImage = (ImageView) findViewById(SdkUtil.getViewId(context, "iv_title_back"));
		accountText = (TextView) findViewById(SdkUtil.getViewId(context, "tv_account"));
		accountText.setText(getIntent().getStringExtra("phoneNo"));
		forgetText = (TextView) findViewById(SdkUtil.getViewId(context, "tv_forget"));
		
		// Account types other than 1 and 3 hide the forget link. INVISIBLE keeps its space in the
		// layout and stops it from receiving clicks, so onClick only ever sees types 1 and 3.
		if (SdkUtil.getAccountType(context) != 1 && SdkUtil.getAccountType(context) != 3){
			forgetText.setVisibility(View.INVISIBLE);
		}
		passwordView = (GridPasswordView) findViewById(SdkUtil
				.getViewId(context, "password_view"));
		passwordView
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

					@Override
					public void onTextChanged(String psw) {

					}

					@Override
					public void onInputFinish(String psw) {

						// There is no submit button: verification starts when the grid reports
						// that the input is complete, using the full entered string.
						password = psw;
						VerifyPasswordRequest mp = new VerifyPasswordRequest(
								context, passId,
								password);
						mp.send(new VerifyPasswordRequest.Listener() {
							
							@Override
							public void onSuccess(String payPassword) {
								Intent intent = new Intent(context, ModifyPasswordStepTwoActivity.class);
								intent.putExtra("passId", passId);
								// The phone number is read again from this activity's intent and
								// passed on unchanged.
								intent.putExtra("phoneNo", getIntent().getStringExtra("phoneNo"));
								startActivity(intent);
								finish();
							}

							@Override
							public void onError(String desc, Dialog dialog) {
								// Errors are matched on their Chinese description text. An exact
								// wrong-original-password message resets the grid so the user can
								// try again. A message that contains the consecutive-errors phrase
								// is shown word for word. Any other error shows no dialog.
								if (desc.equals("用户原密码输入错误")) {
									password = "";
									passwordView.reset();
									AlterDialogUtil dialogs = new AlterDialogUtil();
									showNativeDialog(context,
											dialogs.MESSAGEKEY,
											SdkUtil.getStringId(context,
															"password_verification_fail"),
											SdkUtil.getStringId(context, "button_text_confirm"),
											SdkUtil.getStringId(context, "button_text_cancel"),
											new NativeDialogCallback() {
												public void onSubmitClick() {
												}

												public void onCancelClick() {
	
												}
											}, "");
								} else if (desc.contains("密码连续错误达到")) {
									AlterDialogUtil dialogs = new AlterDialogUtil();
									showNativeDialog(context,
											dialogs.MESSAGEKEY,
											desc,
											SdkUtil.getStringId(context, "button_text_confirm"),
											SdkUtil.getStringId(context, "button_text_cancel"),
											new NativeDialogCallback() {
												public void onSubmitClick() {
												}

												public void onCancelClick() {

												}
											}, "");
								}

							}
						});

					}
				});

		backImage.setOnClickListener(this);
		forgetText.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is requested on every resume, so returning from a forget-password screen
		// opens it again for the grid.
		SdkUtil.showKeyboard(passwordView);
	}
	@Override
	public void onClick(View v) {
		// View ids are resolved by name each time a click arrives, the same way onCreate looked
		// them up.
		if (v.getId() == SdkUtil.getViewId(context, "iv_title_back")) {
			finish();
		} else if (v.getId() == SdkUtil.getViewId(context, "tv_forget")) {
			// Type 1 goes to the forget-password flow. Type 3 goes to the user-center password
			// screen with isSetPassword false. Both pass the pass id and phone number on from this
			// activity's intent.
			if (SdkUtil.getAccountType(context) == 1) {
				Intent intent = new Intent(context, ForgetPasswordStepOneActivity.class);
				intent.putExtra("passId", getIntent().getStringExtra("passId"));
				intent.putExtra("phoneNo", getIntent().getStringExtra("phoneNo"));
				startActivity(intent);
			} else if (SdkUtil.getAccountType(context) == 3) {
				Intent intent = new Intent(context, SetPasswordByUserCenter.class);
				intent.putExtra("isSetPassword", false);
				intent.putExtra("passId", getIntent().getStringExtra("passId"));
				intent.putExtra("phoneNo", getIntent().getStringExtra("phoneNo"));
				startActivity(intent);
			}
		}

	}
}
