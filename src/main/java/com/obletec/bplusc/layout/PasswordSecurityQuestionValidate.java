/*
 * Handles the security-question step of password recovery. It shows the question passed in the
 * intent, reads the user's answer, and sends the answer through SecurityAnswerPresenter with the
 * user name in the x-obletec-msisdn header. ValidateResultHandler brings the reply back to
 * handleResponse. On "0" it opens SetNewPassword2UserName with the user name and the answer; other
 * codes show a dialog. The static activeInstance keeps a single live page and lets the static
 * showMessageDialog build dialogs on it.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SecurityAnswerPresenter;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 验证安全问题页面
 */
public class PasswordSecurityQuestionValidate extends AccountPageActivity {

	private final String tag = "PasswordSecurityQuestionValidate";

	/** 当前实例，用于显示对话框 **/
	static PasswordSecurityQuestionValidate activeInstance = null;

	/** 当前的步骤 **/
	private int currentStep = 0;

	/** 问题文本框 **/
	private TextView questionText = null;
	/** 答案输入框 **/
	NewEditTextWithDel answerEdit = null;
	/** 下一步按钮 **/
	private Button nextStepButton = null;

	/** 安全问题的问题文本 */
	private String question = "";
	/** 用户输入的答案 */
	String answer = "";
	/** presenter*/
	AbsPresenter presenter = null;
	/** 用户输入的用户名(UTF8编码) */
	String userName = null;;
	/** 安全问题 */
	private String securityQuestion = null;
	/** handler 控制消息的分发 */
	Handler resultHandler = new ValidateResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.code_key);

		// A newer page finishes the previous one so that activeInstance always names the live
		// page.
		if (activeInstance != null && activeInstance != this) {
			activeInstance.finish();
			activeInstance = null;
		}
		activeInstance = this;

		currentStep = 1;
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		question = getIntent().getExtras().getString("question");
		questionText = (TextView) findViewById(R.id.question);
		questionText.setText(question);
		answerEdit = (NewEditTextWithDel) findViewById(R.id.answer);

        nextStepButton = (Button) findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(new NextStepClickListener(this));

		userName = getIntent().getStringExtra("UserNameUTF8");
		securityQuestion = getIntent().getStringExtra("SecurityQuestion");
		// This overwrites the text from the "question" extra, so the page shows the
		// "SecurityQuestion" extra, and shows nothing if that extra is absent.
		questionText.setText(securityQuestion);
	}

	/**
	 * 判断账号信息输入有效性
	 * 
	 * @return 是否通过有效性检查
	 */
	protected final boolean checkAnswerInput() {
		String strAnswer = answerEdit.getText().toString().trim();
		// An empty answer after trimming shows a prompt and refocuses the field; only a non-empty
		// answer is stored in answer.
		if (UrlUtil.isEmpty(strAnswer)) {
			showMessageDialog("", getString(R.string.toast_input_security_answer));
			answerEdit.requestFocus();
			return false;
		}
		answer = strAnswer;
		return true;
	}

	/**
	 * 处理验证安全问题的响应
	 * 
	 * @param data
	 * @return
	 */
	public final boolean handleResponse(String data, AdListResult reader) {

		try {
			// The loading dialog is dismissed first on every path, because each branch below ends
			// the wait.
			dismissLoadingDialog();
			if (data != null && data.equalsIgnoreCase("7071")) {
				// 判断图形验证码activity是否已经存在
				if (!ErrorDialogManager.dismissDialogs(null)) {
					ErrorDialogManager adImageLoader = new ErrorDialogManager(this);
					adImageLoader.handleErrorStatus(data,
							new CaptchaCallback(this));
				}
				return true;
			}

			// Null and "-1" fall through to the else branch and return false; every other code
			// returns true, even when it is shown as an error.
			if (data != null && !data.equalsIgnoreCase("-1")) {
				if (data.equals("0")) {
					// Success passes the user name and the accepted answer on to the next step.
					Intent startIntent = new Intent(this, SetNewPassword2UserName.class);
					startIntent.putExtra("UserNameUTF8", userName);
					startIntent.putExtra("answer", answer);
					startActivity(startIntent);
				} else if (data.equals("-2")) {
					showMessageDialog(getString(R.string.default_title_text),
							AppConfig.getErrorMessage(data));
				} else if (data.equals("7116") || data.equals("7117")) {
					ArrayList<AdListResult.ResponseItem> desc = null;
					String description = "";
					// For "7116" or "7117", the first item at DESC_PATH supplies the text. If it
					// is missing or empty, the wrong-answer string is used instead.
					if (reader != null) {
						final String DESC_PATH = "Response.ValidateMySecurityQuestionRsp.desc";
						desc = reader.getItems(DESC_PATH);
						if (desc != null) {
							AdListResult.ResponseItem item = desc.get(0);
							if (item != null) {
								description = item.getValue();
							}
						}
					}

					if (description == null || description.equals("")) {
						description = getString(R.string.wrong_security_answer);
					}

					showMessageDialog("", description);
				} else {
					showMessageDialog("", AppConfig.getErrorMessage(data));
				}

				return true;
			} else {
				if (data == null) {
					showMessageDialog("", getString(R.string.network_error_hint));
				} else {
					showMessageDialog("", AppConfig.getErrorMessage(data));
				}

				return false;
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The finally block releases the parsed result on every path, including the early
			// return for "7071".
			if (reader != null) {
				reader.release(); // 释放资源
				reader = null;
			}
		}
	}// end handleResponse

	@Override
	protected void onResume() {
		super.onResume();
	}// end onResume

	@Override
	public void onDestroy() {
		if (activeInstance == this) {
			activeInstance = null;
		}
		currentStep = 0;
		questionText = null;
		answerEdit = null;
        nextStepButton = null;
		super.onDestroy();
	}

	/**
	 * 显示普通对话框
	 */
	private static void showMessageDialog(String title, String content) {
		CMDialog commonDialog = new CMDialog(activeInstance, 0);
		commonDialog.setTitleText(title);
		commonDialog.setMessageText(content);
		commonDialog.applyStyle();
		float textleft = activeInstance.getResources().getDimension(
				R.dimen.cmreader_dialog_text_padding);
		int textPadding = (int) textleft;
		commonDialog.setMessagePadding(textPadding, textPadding, textPadding, textPadding);
		commonDialog.setConfirmButton(R.string.button_confirm,
				new DialogConfirmListener(commonDialog));
		commonDialog.show();
	}

	/**
	 * 提交安全问题答案
	 */
	final void submitAnswer() {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			showMessageDialog("", getString(R.string.network_error_hint));
		} else {
			// The answer is read and trimmed again here instead of going through checkAnswerInput,
			// and the empty case uses a different prompt string.
			answer = answerEdit.getText().toString().trim();
			if (UrlUtil.isEmpty(answer)) {
				showMessageDialog("", getString(R.string.input_key));
				answerEdit.setFocusable(true);
				answerEdit.requestFocus();
			} else {
				Bundle parameter = new Bundle();
				parameter.putString("answer", answer);
				// 构造头域参数
				HashMap<String, String> hesders = new HashMap<String, String>();
				hesders.put("x-obletec-msisdn", userName);
				parameter.putSerializable("hesders", hesders);
				// Any earlier presenter is destroyed before a new one is created, so only the
				// latest request can report back.
				cancelRequest();
				presenter = new SecurityAnswerPresenter(resultHandler);
				presenter.sendRequest(parameter);
				showLoadingDialog();
			}
		}
	}

	@Override
	protected final void cancelRequest() {
		if (presenter != null) {
			presenter.destroy();
			presenter = null;
		}
	}
}// end PasswordSecurityQuestionValidate
