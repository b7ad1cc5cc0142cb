/*
 * Edits one profile field, either sex or nickname, as chosen by the "forWhat" extra. In sex mode,
 * tapping a row checks its box and submits at once. In nickname mode, the confirm button goes to
 * ConfirmClickListener. submitModify validates the value and sends a one-record names/values
 * bundle through ModifyInfoPresenter, whose replies go to ModifyHandler. dismissProgress closes
 * the loading dialog that submitModify opened.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetworkStateHelper;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.presenter.ModifyInfoPresenter;
import com.obletec.bplusc.view.LoadingDialog;
import com.renvilia.reader.ui.R;

/**
 * 个人主页次级页面：修改昵称或性别
 * 
 * 
 */
public class PersonalInfoSecondLevelActivity extends SupportActivity implements
		View.OnClickListener {

	/**
	 * Starts from the "sex" extra, which defaults to -1 (secret) when absent.
	 */
	int sex;

	private static int SEX_MALE = 1;
	private static int SEX_FEMALE = 2;
	private static int SEX_SECRET = -1;

	/**
	 * "sex" or "nickname" selects the mode. Any other value shows the text layout, but
	 * submitModify then sends nothing.
	 */
	String forWhat;

	private LinearLayout selectSexLayout;
	private RelativeLayout maleLayout;
	private RelativeLayout femaleLayout;
	private RelativeLayout secretLayout;
	private CheckBox secretCheck;
	private CheckBox maleCheck;
	private CheckBox femaleCheck;

	private TextView modifyAlarmText;
	private RelativeLayout modifyLayout;
	EditText modifyInputText;
	private Button confirmButton;

	private String originalNickname;
	private ModifyInfoPresenter modifyPresenter;

	private LoadingDialog progressDialog;

	/**
	 * ModifyHandler receives ModifyInfoPresenter's replies.
	 */
	private Handler handler = new ModifyHandler(this);

	/**
	 * 收起输入法
	 **/
	static void hideSoftInput(PersonalInfoSecondLevelActivity activity) {
		// Depends on modifyInputText's window token, so it must run after onCreate has bound the
		// field.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(activity.modifyInputText, InputMethodManager.SHOW_FORCED);
		inputMethodManager.hideSoftInputFromWindow(activity.modifyInputText.getWindowToken(), 0);
	}

	/**
	 * 初始化控件
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_second_level_layout);

		selectSexLayout = (LinearLayout) findViewById(R.id.select_sex_layout);
		maleLayout = (RelativeLayout) findViewById(R.id.male_layout);
		maleLayout.setOnClickListener(this);
		femaleLayout = (RelativeLayout) findViewById(R.id.femail_layout);
		femaleLayout.setOnClickListener(this);
		secretLayout = (RelativeLayout) findViewById(R.id.secret_layout);
		secretLayout.setOnClickListener(this);

		modifyLayout = (RelativeLayout) findViewById(R.id.modify_layout);
		modifyInputText = (EditText) findViewById(R.id.modify_input_text);
		confirmButton = (Button) findViewById(R.id.confirm_modify__btn);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		secretCheck = (CheckBox) findViewById(R.id.sex_secret_check);
		maleCheck = (CheckBox) findViewById(R.id.sex_male_check);
		femaleCheck = (CheckBox) findViewById(R.id.sex_femail_check);

		modifyAlarmText = (TextView) findViewById(R.id.modify_nickname_alarm_text);

		forWhat = getIntent().getStringExtra("forWhat");
		sex = getIntent().getIntExtra("sex", -1);
		// With no mode, neither layout's visibility is set and the title is left unchanged.
		if (TextUtils.isEmpty(forWhat)) {
			return;
		}

		if (forWhat.equals("sex")) {
			setTitleBarText(R.string.sex);

			selectSexLayout.setVisibility(View.VISIBLE);
			modifyLayout.setVisibility(View.GONE);
			updateSexChecks(sex);

		} else {
			if (forWhat.equals("nickname")) {
				setTitleBarText(R.string.modify_nickname);
				originalNickname = ReaderPreferences.getNickname();
				modifyInputText.setText(originalNickname);
				// Caps nicknames at 20 characters; submitModify enforces the lower bound.
				modifyInputText
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								20) });// 昵称长度限制
			} else {
				modifyInputText.setText("mPassaWord");
			}
			// Puts the cursor after the prefilled text.
			modifyInputText.setSelection(modifyInputText.getText().length());
			selectSexLayout.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 向服务器提交修改的数据
	 **/
	final void submitModify() {

		if (!NetworkStateHelper.getInstance().isNetworkAvailable()) {
			Toast.makeText(this, R.string.network_error_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}

		modifyPresenter = new ModifyInfoPresenter(handler);
		Bundle modifyData = new Bundle();
		String[] names;
		String[] values;
		// A count of 1 matches the single-element names and values arrays.
		modifyData.putInt("totalRecordCount", 1);

		names = new String[1];
		values = new String[1];

		if (forWhat.equals("sex")) {
			names[0] = "Sex";
			// The code is sent as text, so -1 becomes "-1".
			values[0] = sex + "";
		} else if (forWhat.equals("nickname")) {
			String nickname = modifyInputText.getText().toString().trim();

			// Checked after trimming, so all-space input counts as empty.
			if (TextUtils.isEmpty(nickname)) {
				modifyAlarmText.setVisibility(View.VISIBLE);
				modifyAlarmText.setText(this
						.getString(R.string.input_empty));
				return;
			}
			// Two or fewer characters are rejected: "ab" fails, "abc" passes.
			if (nickname.length() <= 2) {
				modifyAlarmText.setVisibility(View.VISIBLE);
				modifyAlarmText.setText(this.getString(R.string.input_too_short));
				return;
			}
			modifyAlarmText.setVisibility(View.INVISIBLE);
			names[0] = "NickName";
			values[0] = nickname;
		} else {
			return;
		}
		modifyData.putStringArray("names", names);
		modifyData.putStringArray("values", values);

		modifyPresenter.sendRequest(modifyData);

		// Only one dialog exists at a time; dismissProgress clears the field so the next
		// submission builds a new one.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, false);
			String text = getString(R.string.boutique_reserve_progress_info);
			progressDialog.setMessage(text);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_layout:
			// Only the three sex rows are registered with this listener, so each click sets one of
			// the three codes.
			sex = SEX_MALE;
			break;
		case R.id.femail_layout:
			sex = SEX_FEMALE;
			break;
		case R.id.secret_layout:
			sex = SEX_SECRET;
			break;
		}
		// The boxes update first, then the change is sent with no separate confirmation.
		updateSexChecks(sex);
		submitModify();
	}

	/**
	 * 根据获取到的信息，控制CheckBox选中状态
	 * 
	 * @param sex
	 *            用户性别
	 */

	private void updateSexChecks(int sex) {

		// Any value other than 1 or 2, including the default -1, checks the secret box.
		if (sex == SEX_MALE) {
			maleCheck.setChecked(true);
			femaleCheck.setChecked(false);
			secretCheck.setChecked(false);
		} else if (sex == SEX_FEMALE) {
			maleCheck.setChecked(false);
			femaleCheck.setChecked(true);
			secretCheck.setChecked(false);
		} else {
			maleCheck.setChecked(false);
			femaleCheck.setChecked(false);
			secretCheck.setChecked(true);
		}
	}

	/**
	 * Can be called when no dialog exists; the field is always cleared.
	 */
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
