/*
 * Builds a phone-number entry page in code: a title bar, a headline, a numeric clear-able field
 * and a next button that starts disabled. Subclasses provide the titles and onNextClick, and may
 * override getNextButtonText. The text watcher, back listener and submit listener are each
 * constructed with this activity. closeActivity hides the soft keyboard before finishing.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.ButtonFactory;
import app.pay.internal.PhoneBackClickListener;
import app.pay.internal.PhoneInputWatcher;
import app.pay.internal.PhoneSubmitClickListener;
import app.pay.internal.StyledButton;

public abstract class AbstractInputPhoneActivity extends AbstractSsoBaseActivity{
	protected LinearLayout rootLayout;
	protected TitleBar titleBar;
	protected TextView titleView;
	/**
	 * Public, so the watcher and listener classes in another package can reach the field and the
	 * button.
	 */
	public ClearEditText phoneEditText;
	public StyledButton nextButton;
	
	/**
	 * 获得标题栏标题
	 * @return String
	 */
	protected abstract String getTitleBarText();
	/**
	 * 获得标题
	 * @return String
	 */
	protected abstract String getHeadline();
	/**
	 * 点击下一步
	 */
	public abstract void onNextClick();
	/**
	 * 下一步按钮文字
	 * @return String
	 */
	protected String getNextButtonText(){
		// Default label from the "sso_str_next_step" string resource; subclasses may override it.
		return getString(ResourceUtil.getStringId(this, "sso_str_next_step"));
	}
	public void closeActivity() {
		// Hiding the keyboard needs the window token of the focused view; with nothing focused,
		// the page simply finishes.
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();
	}
	/**
	 * 初始化窗体
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);

		titleBar = new TitleBar(this);
		titleBar.setTitle(getTitleBarText());
		rootLayout.addView(titleBar);

		titleView = new TextView(this);
		// A fixed 134dp height with 40dp top padding places the headline 40dp down and keeps the
		// field at the same offset whatever the text length.
		LayoutParams titleViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, ResUtil.dp2px(this, 134));
		titleViewLp.setMargins(ResUtil.dp2px(this, 34), 0, ResUtil.dp2px(this, 34), 0);
		titleView.setLayoutParams(titleViewLp);
		titleView.setPadding(0, ResUtil.dp2px(this, 40), 0, 0);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setTextSize(20);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleView.setText(getHeadline());
		rootLayout.addView(titleView);

		phoneEditText = new ClearEditText(this, getResources().getColor(ResourceUtil.getColorId(this, "main_theme_color")));
		LinearLayout.LayoutParams phoneEditTextLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResUtil.dp2px(this, 50));
		phoneEditTextLp.setMargins(ResUtil.dp2px(this, 16), 0, ResUtil.dp2px(this, 16), 0);
		phoneEditText.setLayoutParams(phoneEditTextLp);
		phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Caps input at 11 characters; longer typed or pasted text is cut to 11.
		phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		phoneEditText.setTextSize(16);
		rootLayout.addView(phoneEditText);

		nextButton = ButtonFactory.createButton(this);
		LayoutParams nextButtonLp = new LayoutParams(LayoutParams.MATCH_PARENT, ResUtil.dp2px(this, 44));
		nextButtonLp.setMargins(ResUtil.dp2px(this, 16), ResUtil.dp2px(this, 20), ResUtil.dp2px(this, 16), 0);
		nextButton.setLayoutParams(nextButtonLp);
		nextButton.setText(getNextButtonText());
		rootLayout.addView(nextButton);

		// Starts disabled; nothing in this class enables it.
		nextButton.setEnabled(false);
		this.rootLayout = rootLayout;
		setContentView(rootLayout);
		phoneEditText.addTextChangedListener(new PhoneInputWatcher(this));
		titleBar.setBackClickListener(new PhoneBackClickListener(this));
		nextButton.setOnClickListener(new PhoneSubmitClickListener(this));
	}
}
