/*
 * Screen for setting a security question. Submitting sends request 167 through CM_Utility with the
 * encoded question and answer strings held in fields, while a loading dialog is shown, and
 * handleResult reacts to the reply. Success swaps the content to a pre-inflated completion view
 * that echoes the question and answer. Codes -1 and 7071 open an error dialog, and other failures
 * show a toast. A static instance exposes the live screen, and a skip flag lets one reply be
 * ignored.
 */
package com.renvilia.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.common.NetworkUtil;

public class MySpaceSetSecurityQuestionActivity extends ScreenManager {
	
	/**
	 * Set in onCreate and cleared unconditionally in onDestroy.
	 */
	private static MySpaceSetSecurityQuestionActivity instance;

	public static MySpaceSetSecurityQuestionActivity getInstance() {
		return instance;
	}
	EditText questionInput;
	EditText answerInput;
	private TextView tipsView;
	private TextView questionView;
	private TextView answerView;
	private Button submitButton;
	private Button completeButton;
	LoadingDialog securityTask;
	private LayoutInflater inflater;
	private View completeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.myspace_set_security_question);

		instance = this;
		inflater = LayoutInflater.from(this);
		// The completion layout is inflated and wired up front, so handleResult only has to switch
		// to it and fill in the two texts on success.
		completeView = inflater.inflate(R.layout.myspace_complete_set_security_question, null);
		questionInput = (EditText) findViewById(R.id.question);
		answerInput = (EditText) findViewById(R.id.answer);
		tipsView = (TextView) findViewById(R.id.tips);
		tipsView.setText("        " + getResources().getString(R.string.set_security_question_tips));
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(submitClickListener);
		questionView = (TextView) completeView.findViewById(R.id.question);
		answerView = (TextView) completeView.findViewById(R.id.answer);
		completeButton = (Button) completeView.findViewById(R.id.complete);
		completeButton.setOnClickListener(new CompleteClickListener(this));
		this.securityTask = new LoadingDialog(this, false);
		LoadingDialog.reset();
		securityTask.setOnBackListener(new LoadingBackListener(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		questionInput = null;
		answerInput = null;
		submitButton = null;
		dismissLoading();
		securityTask = null;
		instance = null;

	}

	/**
	 * Set by markSkipNextResponse; handleResult then consumes exactly one reply, clears the flag
	 * and reports it handled without touching the UI.
	 */
	boolean skipNextResponse = false;
	
	private void dismissLoading() {

		// Stops the dialog only while it is running, so this can be called on every exit path,
		// onDestroy included.
		if (securityTask != null && securityTask.isLoading()) {
			securityTask.stopLoading();
 		}
	}

	// 提交密保问题设置请求
	static void sendSetSecurityRequest(MySpaceSetSecurityQuestionActivity activity) {
		// Without a network, only a toast with the message for code -2 is shown, and nothing is
		// sent.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is started only if it is idle, so a repeated submit does not restart it.
			if (activity.securityTask != null && !activity.securityTask.isLoading()) {
				activity.securityTask.startLoading();
			}
			RequestBuilder.getInstance();
			// Request id 167 is the same id that handleResult matches on to treat the reply as the
			// security-question result.
			CM_Utility.sendRequest(167, RequestBuilder.getSetSecurityInput(StringUtil.encode(activity.question),
					StringUtil.encode(activity.answer)), RequestType.SPACE_SET_SECURITY_QUESTION);
		}
	}

	static void markSkipNextResponse(MySpaceSetSecurityQuestionActivity activity) {
		activity.skipNextResponse = true;
	}

	public final boolean handleResult(int requestID) {
		if (skipNextResponse) {
			skipNextResponse = false;
			return true;
		}

		String resultCode = CM_Utility.getResultCode(requestID);
		if (resultCode != null) {
			// -1 and 7071 are handled for any request id, before the request-specific branch, and
			// a second error dialog is not opened while one is already showing.
			if (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")) {
				dismissLoading();
				if (!ErrorDialogHelper.isShowing(this)) {
					new ErrorDialogHelper(this).show(resultCode, new errDialogOnBackListener(this, requestID));
				}
				return true;
			}
		}

		// 设置密保问题的请求
		if (requestID == 167) {
			dismissLoading();
			// "0" is success; putting the literal first also sends a null result code into the
			// error branch instead of throwing.
			if ("0".equals(resultCode)) {
				setContentView(completeView);
				questionView.setText(new StringBuilder(getResources().getString(R.string.question_with_colon)).append(question).toString());
				answerView.setText(getResources().getString(R.string.answer_with_colon) + answer);
			} else {
				String error = CM_Utility.getErrorMessage(resultCode);
				if (error != null) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				} else {
					// When CM_Utility has no text for the code, the toast embeds the raw code
					// between fixed strings.
					String errorString = new StringBuilder(getResources().getString(R.string.server_exception)).append(getResources().getString(R.string.bookabstract_purchase_fix2))
							.append(resultCode).append(getResources().getString(R.string.bookabstract_purchase_fix3)).toString();
					Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
		// false tells the caller that this screen did not handle the request id.
		return false;
	}
	
	/**
	 * Both default to empty; sendSetSecurityRequest and the success branch read these fields
	 * rather than the input views.
	 */
	String question = "";
	String answer = "";
	View.OnClickListener submitClickListener = new SubmitClickListener(this);
}
