/*
 * Lets a newly registered WLAN account set a security question and answer. commitSecurityQuestion
 * checks the input and sends request 167 while the new account is the current one. handleResponse
 * puts back the previous account, then on status "0" opens WLanRegisterEnd with the entered text.
 * Shows the new username and password from the intent. Keeps one live screen in the static
 * instance.
 */
package com.renvilia.reader.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestFactory;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class WLanSetMySecurity extends SuperAbstractActivity implements
		View.OnTouchListener {
	private static WLanSetMySecurity instance = null;

	public static WLanSetMySecurity getInstance() {
		return instance;
	}

	/**
	 * 校验输入的密保问题和答案，并发送设置请求
	 */
	static void commitSecurityQuestion(WLanSetMySecurity security) {
		String question = security.questionEdit.getText().toString();
		String answer = security.answerEdit.getText().toString();
		// Empty question is checked before empty answer, so only one toast shows at a time.
		if (question.equalsIgnoreCase("")) {
			Toast.makeText(security, security.getResources().getString(R.string.set_security_question_alert_question),
					Toast.LENGTH_SHORT).show();
		} else if (answer.equalsIgnoreCase("")) {
			Toast.makeText(security, security.getResources().getString(R.string.set_security_question_alert_answer), Toast.LENGTH_SHORT)
					.show();
		} else {
			NLog.d(security.tag, question);
			if (NetworkUtil.isNetworkUnavailable(security)) {
				Toast.makeText(security, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog stays open until handleResponse dismisses it.
				security.progressDialog = ProgressDialogHelper.show(security,
						"" + security.getString(R.string.wlan_registering), false, false);
				// 暂时切换为新注册的账号发送请求，收到响应后恢复
				security.requestId = CM_Utility.getCurrentAccount();
				CM_Utility.setCurrentAccount(security.username);
				RequestFactory.getInstance();
				CM_Utility.sendRequest(167,
						RequestFactory.createSetSecurityQuestionRequest(StringUtil.encode(question),
								StringUtil.encode(answer)),
						RequestType.WLAN_SETMYSECURITY);
			}
		}
	}

	String tag = "WLan_SetMySecurity";

	EditText questionEdit = null;
	EditText answerEdit = null;
	private Button commitButton;
	private Button passCommitButton;
	private TextView successText;
	private TextView forgetText;
	Dialog progressDialog = null;

	private boolean touched;
	private int state = 0;

	/**
	 * username is the account the request is sent under; requestId saves the previous account for
	 * handleResponse.
	 */
	String requestId, username;
	private String password;

	@Override
	protected final ViewGroup getContentContainer() {
		return null;
	}

	@Override
	protected final void loadContent(HashMap params) {

	}

	/**
	 * The progress dialog is dismissed and the account is put back before the status is checked,
	 * so this cleanup happens on every outcome. Returns false only for a null or "-1" status.
	 */
	public final boolean handleResponse(int commandID) {
		String data = CM_Utility.getResponseStatus(commandID);
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		NLog.d(tag, "status: " + data);
		if (requestId != null) {
			CM_Utility.setCurrentAccount(requestId);
		}
		// Status 7071 offers a retry dialog, and only when one is not already showing, so repeated
		// responses do not stack dialogs.
		if (data != null && data.equalsIgnoreCase("7071")) {
			if (!ErrorDialogHelper.isShowing(this)) {
				new ErrorDialogHelper(this).show(data,
						new RetryListener(this));
			}
		} else if (data != null && !data.equalsIgnoreCase("-1")) {
			// "-2" is the network failure code that commitSecurityQuestion also uses before
			// sending.
			if (data.equals("-2")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(data), Toast.LENGTH_SHORT).show();
			} else {
				if (commandID == 167) {
					if (data.equalsIgnoreCase("0")) {
						// Uses the static instance as the context. Question and answer are read
						// again from the fields, so later edits would be what gets passed.
						Intent intent = new Intent(
								instance,
								WLanRegisterEnd.class);
						String question = questionEdit.getText().toString();
						String answer = answerEdit.getText().toString();
						intent.putExtra("question", question);
						intent.putExtra("answner", answer);
						instance.startActivity(intent);
						this.finish();
					} else if (data.equalsIgnoreCase("7120")) {
						Toast.makeText(this, R.string.server_response_7120, Toast.LENGTH_SHORT)
								.show();
					} else if (data.equalsIgnoreCase("7121")) {
						Toast.makeText(this, R.string.server_response_7121, Toast.LENGTH_SHORT)
								.show();
					} else {
						// Other codes show the server message only when one exists and is not
						// empty; otherwise nothing is shown.
						if (CM_Utility.getErrorMessage(data) != null && !"".equals(CM_Utility.getErrorMessage(data))) {
							Toast.makeText(this, CM_Utility.getErrorMessage(data), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
		} else {
			Toast.makeText(this, R.string.sendRequest_Error,
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	public final int getState() {
		return state;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// After the user touches an edit field, the next back release goes to the default
				// handling and the flag is cleared; otherwise back finishes the screen. Back
				// presses and other back actions are consumed here.
				if (touched) {
					touched = false;
					return super.dispatchKeyEvent(event);
				} else {
					this.finish();
				}
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wlan_setmysecurityquestion);
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		state = 1;
		questionEdit = (EditText) this
				.findViewById(R.id.mysecurityquestion_edittext);
		questionEdit.setOnTouchListener(this);
		answerEdit = (EditText) this.findViewById(R.id.securityanswer_edittext);
		answerEdit.setOnTouchListener(this);
		passCommitButton = (Button) this.findViewById(R.id.passcommit_button);
		commitButton = (Button) this.findViewById(R.id.commit_button);
		successText = (TextView) this.findViewById(R.id.register_success);
		forgetText = (TextView) this.findViewById(R.id.register_forget);
		Intent intent = this.getIntent();
		username = intent.getStringExtra("Username");
		password = intent.getStringExtra("strPassWord");
		// The leading tab and spaces indent the first line; username and password from the intent
		// are placed between the string resources.
		StringBuilder builder = new StringBuilder();
		builder.append("\t   ");
		builder.append(this.getString(R.string.register_success));

		builder.append(username);
		builder.append(this.getString(R.string.register_password));
		builder.append(password);
		builder.append(this.getString(R.string.register_success1));
		successText.setText(builder.toString());

		StringBuilder builder1 = new StringBuilder();
		builder1.append("\t   ");
		builder1.append(this.getString(R.string.register_success_findpassword));
		forgetText.setText(builder1.toString());
		commitButton.setOnClickListener(new CommitClickListener(this));
		passCommitButton.setOnClickListener(new PassCommitClickListener(this));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touched = true;
		// Returning false lets the edit field still handle the touch; only the flag for
		// dispatchKeyEvent is set.
		return false;
	}
}
