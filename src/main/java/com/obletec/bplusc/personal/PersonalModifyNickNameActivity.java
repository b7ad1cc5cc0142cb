/*
 * Lets the user edit their nickname and submit it. onCreate fills the input with the current
 * nickname, limits typing to 20 characters and puts the cursor at the end. confirmNickName trims
 * the entry and shows a warning in alarmText when it is empty or too short. Otherwise it submits
 * the nickname under the "nickname" info type, keeping it in nickName so that onInfoSaved can
 * store it in UserAccount before finishing.
 */
package com.obletec.bplusc.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.utils.ActivityUtil.UserAccount;
import com.obletec.web.R;

/**
 * 个人信息修改昵称
 */
public class PersonalModifyNickNameActivity extends PersonalInfoBaseActivity{
	private RelativeLayout modifyLayout;
	EditText nickNameInput;
	private Button confirmButton ;
	TextView alarmText;
	private String currentNickName;
	/** The nickname to save. */
	String nickName;

	/**
	 * Hides the soft keyboard of the nickname input.
	 */
	static void hideSoftInput(PersonalModifyNickNameActivity activity)
	{
		// Asks for the keyboard on nickNameInput and then hides it through the input's window
		// token.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.nickNameInput, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(activity.nickNameInput.getWindowToken(), 0);
	}

	/**
	 * Validates the entered nickname and submits it.
	 */
	static void confirmNickName(PersonalModifyNickNameActivity activity)
	{
		// The trimmed text is stored in the field even when it is rejected, since onInfoSaved
		// reads this field after the save.
		activity.nickName = activity.nickNameInput.getText().toString().trim();
		// The checks run in order: empty after trimming, then two characters or fewer. For
		// example, "  ab " trims to "ab" of length 2 and gets the too-short warning, while "abc"
		// passes and is submitted.
		if (TextUtils.isEmpty(activity.nickName))
		{
			activity.alarmText.setVisibility(View.VISIBLE);
			activity.alarmText.setText(activity.getString(R.string.input_empty));
		}
		else if (activity.nickName.length() <= 2)
		{
			activity.alarmText.setVisibility(View.VISIBLE);
			activity.alarmText.setText(activity.getString(R.string.input_too_short));
		}
		else
		{
			// INVISIBLE rather than GONE hides the warning but keeps its space in the layout.
			activity.alarmText.setVisibility(View.INVISIBLE);
			activity.infoType = "nickname";
			String[] paramsName = { "NickName" };
			String[] paramsValue = { activity.nickName };
			activity.submitInfo(paramsName, paramsValue);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Layout and view ids come from com.renvilia.reader.ui.R, while strings use the imported
		// com.obletec.web.R.
		setContentView(com.renvilia.reader.ui.R.layout.nick_name_modify_layout);

		modifyLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.modify_layout);
		nickNameInput = (EditText) findViewById(com.renvilia.reader.ui.R.id.modify_input_text);
		confirmButton = (Button) findViewById(com.renvilia.reader.ui.R.id.confirm_modify__btn) ;
		confirmButton.setOnClickListener(new NickNameSubmitClickListener(this));
		alarmText = (TextView) findViewById(com.renvilia.reader.ui.R.id.modify_nickname_alarm_text);

		setTitleBarText(R.string.modify_nickname);


		currentNickName = UserAccount.getNickName();
		nickNameInput.setText(currentNickName);
		// Limits further typing in the input to 20 characters.
		nickNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        //把eidttext的光标定位到最后一个文字的后面
        Editable edt = nickNameInput.getText();
        int position = edt.length();
        nickNameInput.setSelection(position);
	}

	/** The server has saved the nickname: it is kept as the user's and the page closes. */
	@Override
	protected void onInfoSaved(String infoType, Object data)
	{
		UserAccount.setNickName(nickName);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Empties the layout and drops its background, so that its child views and drawable are no
		// longer held by it.
		if (modifyLayout != null)
		{
			modifyLayout.removeAllViews();
			modifyLayout.setBackgroundDrawable(null);
			modifyLayout = null;
		}

		if (alarmText != null)
		{
			alarmText = null;
		}
	}
}
