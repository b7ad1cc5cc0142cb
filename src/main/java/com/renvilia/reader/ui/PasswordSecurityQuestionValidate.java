/*
 * Screen that shows the security question passed in the "question" extra and sends the trimmed
 * answer as request 169. The reply arrives in handleResponse. A static instance field exposes the
 * live screen through getInstance. onCreate finishes any earlier instance, and onDestroy clears
 * the field only if it still points to this screen. state is 1 from onCreate until onDestroy sets
 * it to 0. The progress dialog opened on send is dismissed either when a response is handled or
 * when the screen is destroyed. For request 169 with status "0", SetPassword is started with the
 * answer.
 */
package com.renvilia.reader.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestManager;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.ui.common.Utility;

import java.util.ArrayList;

public class PasswordSecurityQuestionValidate extends ScreenManager{
	private static PasswordSecurityQuestionValidate instance = null;
	Dialog progressDialog = null;
	private int state = 0;
	private TextView questionView = null;
	EditText answerEdit = null;
	private Button confirmButton = null;
	private String question = "";
	String answer = "";
	
	public static PasswordSecurityQuestionValidate getInstance() {
		return instance;
	}
	
	/**
	 * Returns false only when the status is null or "-1". Every other path, including the early
	 * returns, yields true.
	 */
	public boolean handleResponse(int msgAction) {
		// Dismissing first closes the spinner on every outcome, errors included.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		boolean shouldEnableExitBtn = false;
		String status = CM_Utility.getStatus(msgAction);
		if (status != null && status.equalsIgnoreCase("7071")) {
			// Only one error dialog is shown for this screen at a time.
			if(!ErrorDialogHelper.isShowing(this)) {
				new ErrorDialogHelper(this).createOnlyOkDialog(status, new ErrorDialogListener(this));
	        }
			shouldEnableExitBtn = true;
		} else if (status == null || status.equalsIgnoreCase("-1")) {
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
		}  else if (status.equals("-2")) {
			Toast.makeText(this, CM_Utility.getStatusMessage(status), Toast.LENGTH_SHORT).show();
			shouldEnableExitBtn = true;
		} else {
			// Only action 169 gets status-specific handling. Any other action with an unmatched
			// status simply returns true.
			if (msgAction == 169) {
				if (status.equals("0")) {
					Intent intent = new Intent(this, SetPassword.class);
					intent.putExtra("answer", answer);
					startActivity(intent);
				} else if (status.equals("7116") || status.equals("7117")) {
					String desc = "";
					ArrayList<ResponseNode> nodes;
					Response rs = CM_Utility.getResponse(169);
					// Uses the description node from the stored 169 response. If the response or
					// the node list is missing, desc stays empty.
					if (rs != null && (nodes = rs.getNodes("Response.ValidateMySecurityQuestionRsp.desc")) != null) {
						ResponseNode node = nodes.get(0);
						if (node != null)
							desc = node.getValue();
					}
					Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
					return true;
				} else if (status.equals("7121")) {
					Toast.makeText(this, CM_Utility.getStatusMessage(status), Toast.LENGTH_LONG).show();
					return true;
				}
			}
			shouldEnableExitBtn = true;
		}
		return shouldEnableExitBtn;
	}
	
	public final int getState(){
		return state;
	}
	
	public void onCreate(Bundle icicle) {
		NLog.d("PasswordSecurityQuestionValidate","onCreate");
		// The window feature has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.code_key);

		// Keeps a single live instance by finishing an older one.
		if (null != instance && this != instance) {
			instance.finish();
			instance = null;
		}
		
		NLog.d("PasswordSecurityQuestionValidate","initData");
		{
			instance = this;
			state = 1;

			Bundle bundle = this.getIntent().getExtras();
			// The launching intent must carry extras, because getExtras is dereferenced directly.
			question = bundle.getString("question");
		}
		
		NLog.d("PasswordSecurityQuestionValidate","initView");
		{
			questionView = (TextView)findViewById(R.id.code_question_content);
			questionView.setText(question);
			answerEdit = (EditText)findViewById(R.id.answer_edittext);
			confirmButton = (Button)findViewById(R.id.confirm_button);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The answer is kept in a field so handleResponse can pass it to SetPassword
					// on success.
					answer = answerEdit.getText().toString().trim();
					if (Utility.isBlank(answer)) {
						Toast.makeText(PasswordSecurityQuestionValidate.this, getString(R.string.input_key), Toast.LENGTH_LONG).show();
						answerEdit.setFocusable(true);
						answerEdit.requestFocus();
					} else {
						// The dialog is stored so handleResponse or onDestroy can dismiss it. The
						// 169 sent here is the msgAction that handleResponse matches.
						progressDialog = ProgressDialogHelper.create(PasswordSecurityQuestionValidate.this, "" + getString(R.string.wlan_password_resetting), false, false);
						RequestManager.getInstance();
						CM_Utility.sendRequest(169, RequestManager.buildSecurityAnswerRequest(answer),
								RequestType.PASSWORD_SECURITY_QUESTION_VALIDATE);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		NLog.d("PasswordSecurityQuestionValidate","onDestroy");
		// A newer instance may already have replaced this one, so the field is cleared only if it
		// still points here.
		if (instance == this) {
			instance = null;
		}
		state = 0;
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		questionView = null;
		answerEdit = null;
		confirmButton = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		NLog.d("PasswordSecurityQuestionValidate","onResume");
		
		super.onResume();
	}
}
