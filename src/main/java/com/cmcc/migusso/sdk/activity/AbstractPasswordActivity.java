/*
 * Builds a password entry page in code with the same skeleton as the other input pages: a title
 * bar, a headline, a subtitle, a PasswordEditText and a next button that starts disabled. The
 * subclass supplies the texts and onNextClick, and configures the field in setupInput, which runs
 * after setContentView but before any listener is attached. getPasswordText gives the subclass the
 * field's current contents. onCreate ends by forcing the keyboard visible and focusing the field.
 */
package com.cmcc.migusso.sdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.ButtonFactory;
import app.pay.internal.PasswordCloseClickListener;
import app.pay.internal.PasswordInputWatcher;
import app.pay.internal.PasswordSubmitClickListener;
import app.pay.internal.StyledButton;

public abstract class AbstractPasswordActivity extends AbstractSsoBaseActivity{
	private TitleBar titleBar;
	protected LinearLayout rootLayout;
	private TextView titleView;
	private TextView subtitleView;
	// 密码输入框
	public PasswordEditText passwordEditText;
	public StyledButton nextButton;

	/** 获取标题栏的字符 */
	protected abstract String getTitleBarText();
	
	/** 获取标题 */
	protected abstract String getHeadline();
	/** 获取描述信息 */
	protected abstract String getSubtitle();

	/** 下一步 */
	public abstract void onNextClick();
	
	/**
	 * Because the text watcher is added after this hook, any text set here is not reported to
	 * PasswordInputWatcher.
	 */
	protected abstract void setupInput();

	protected final String getPasswordText() {
		// Reads the live field contents; it is valid only after onCreate has created
		// passwordEditText.
		return passwordEditText.getText().toString();
	}

	/**
	 * 初始化窗体
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);

		titleBar = new TitleBar(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleBar.setLayoutParams(p);
		titleBar.setTitle(getTitleBarText());
		rootLayout.addView(titleBar);

		titleView = new TextView(this);
		LayoutParams titleViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleViewLp.topMargin = ResUtil.dp2px(this, 40);
		titleView.setLayoutParams(titleViewLp);
		// The unit is given explicitly as scaled pixels, which match the single-argument default
		// used on the other pages.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextColor(ResourceUtil.getColor(this, "sso_color_31363e"));
		titleView.setText(getHeadline());
		rootLayout.addView(titleView);

		subtitleView = new TextView(this);
		LayoutParams subTitleViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subTitleViewLp.topMargin = ResUtil.dp2px(this, 8);
		subtitleView.setLayoutParams(subTitleViewLp);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		subtitleView.setTextColor(ResourceUtil.getColor(this, "sso_color_656e7e"));
		subtitleView.setText(getSubtitle());
		rootLayout.addView(subtitleView);

		// The theme colour, resolved by resource name, is passed into the field's constructor.
		passwordEditText = new PasswordEditText(this, ResourceUtil.getColor(this, "main_theme_color"));
		LinearLayout.LayoutParams codeEntryLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResUtil.dp2px(this, 40));
		codeEntryLp.setMargins(
				ResUtil.dp2px(this, 16), ResUtil.dp2px(this, 42),
				ResUtil.dp2px(this, 16), 0);
		passwordEditText.setLayoutParams(codeEntryLp);
		passwordEditText.setGravity(Gravity.CENTER_VERTICAL);
		passwordEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		rootLayout.addView(passwordEditText);

		nextButton = ButtonFactory.createButton(this);
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResUtil.dp2px(this, 44));
		buttonLp.setMargins(
				ResUtil.dp2px(this, 16), ResUtil.dp2px(this, 20),
				ResUtil.dp2px(this, 16), 0);
		nextButton.setLayoutParams(buttonLp);
		// This class sets no label on the button, so its text comes from ButtonFactory or the
		// subclass.
		nextButton.setEnabled(false);
		rootLayout.addView(nextButton);

		this.rootLayout = rootLayout;
		setContentView(this.rootLayout);
		// Runs after the content view is set and before the listeners are attached, as the order
		// of these steps requires.
		setupInput();
		
		// 标题栏取消按钮
		titleBar.setBackClickListener(new PasswordCloseClickListener(this));
		
		// 密码输入框值改变事件
		passwordEditText.addTextChangedListener(new PasswordInputWatcher(this));
		
		nextButton.setOnClickListener(new PasswordSubmitClickListener(this));
		// 打开键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Combined with the always-visible soft input mode, focusing the field opens the keyboard
		// on it.
		passwordEditText.requestFocus();
	}
}
