/*
 * Builds the verification-code screen entirely in code: a white vertical layout holding a title
 * bar, a headline, a subtitle, a ValidCodeView, and a row with a left link, a flexible spacer and
 * a right link. Subclasses supply the texts and the code length through abstract getters, all of
 * which are called during onCreate. The input and click listeners are each constructed with this
 * activity, and the abstract callbacks onValidCodeChanged, onLeftLinkClick and onRightLinkClick
 * are left for the subclass. When the left text is empty, the left link and spacer start hidden,
 * and showLinks can reveal them later.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.sdk.view.ValidCodeView;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.ValidCodeCloseListener;
import app.pay.internal.ValidCodeInputCallback;
import app.pay.internal.ValidCodeResendListener;
import app.pay.internal.ValidCodeSubmitListener;

public abstract class AbstractBaseValidCodeActivity extends AbstractSsoBaseActivity{
	/**
	 * Has weight 1, so when visible it pushes the right link to the far edge. When it is gone, the
	 * row's centre gravity centres the remaining link.
	 */
	private View spacerView;
	private TextView subtitleView;
	private TitleBar titleBar;
	private View rootLayout;
	
	protected TextView titleView;
	protected ValidCodeView validCodeView;
	/** 左边链接按钮 */
	protected TextView leftLinkView;
	/** 右边链接按钮 */
	protected TextView rightLinkView;
	
	/** 获取标题栏的字符 */
	protected abstract String getTitleBarText();
	/** 获取标题 */
	protected abstract String getHeadline();
	/** 获取描述信息 */
	protected abstract String getSubtitle();
	/** 获取验证码长度 */
	protected abstract int getValidCodeLength();
	/** 获取左边链接按钮字符 */
	protected abstract String getLeftLinkText();
	/** 获取右边链接按钮字符 */
	protected abstract String getRightLinkText();
	/** 输入验证码 */
	public abstract void onValidCodeChanged(String validCode);
	/** 点击左边按钮 */
	public abstract void onLeftLinkClick();
	/** 点击右边按钮 */
	public abstract void onRightLinkClick();
	/**
	 * 显示左边按钮
	 */
	protected final void showLinks() {
		// Undoes the GONE set in onCreate for an empty left text; it sets no text itself.
		leftLinkView.setVisibility(View.VISIBLE);
		spacerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * ColorStateList uses the first matching state set. An enabled view gets checked, and the
	 * pressed entry applies only to a disabled view being pressed. The empty set matches
	 * everything else, so a disabled view also shows the pressed colour.
	 */
	private static ColorStateList createColorStateList(int checked, int pressed) {
		final int colors[] = new int[] { checked, checked, pressed };
		final int states[][] = new int[3][];
		states[0] = new int[] { android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_pressed };
		states[2] = new int[] {};
		return new ColorStateList(states, colors);
	}

	/**
	 * 初始化窗体
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This local shadows the field of the same name; the field is assigned once the tree is
		// complete.
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);

		titleBar = new TitleBar(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleBar.setLayoutParams(p);
		// The abstract getters run inside this onCreate, so they must not depend on state a
		// subclass sets only after calling super.onCreate.
		titleBar.setTitle(getTitleBarText());
		rootLayout.addView(titleBar);

		titleView = new TextView(this);
		LayoutParams titleViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// dp2px converts density-independent units to pixels, so spacing scales with screen
		// density.
		titleViewLp.topMargin = ResUtil.dp2px(this, 50);
		titleView.setLayoutParams(titleViewLp);
		titleView.setTextSize(20);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "sso_color_31363e")));
		titleView.setText(getHeadline());
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.addView(titleView);

		subtitleView = new TextView(this);
		LayoutParams subTitleViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subTitleViewLp.topMargin = ResUtil.dp2px(this, 8);
		subtitleView.setLayoutParams(subTitleViewLp);
		subtitleView.setTextSize(14);
		subtitleView.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "sso_color_656e7e")));
		subtitleView.setText(getSubtitle());
		rootLayout.addView(subtitleView);

		// The number of code boxes comes from the subclass, for example 6 for a six-digit code.
		validCodeView = new ValidCodeView(this, getValidCodeLength());
		LinearLayout.LayoutParams codeEntryLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResUtil.dp2px(this, 40));
		codeEntryLp.setMargins(
				ResUtil.dp2px(this, 35), ResUtil.dp2px(this, 80),
				ResUtil.dp2px(this, 35), 0);
		validCodeView.setLayoutParams(codeEntryLp);
		rootLayout.addView(validCodeView);

		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutLp.setMargins(
				ResUtil.dp2px(this, 33.5f), ResUtil.dp2px(this, 18),
				ResUtil.dp2px(this, 33.5f), 0);
		layout.setLayoutParams(layoutLp);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.addView(layout);

		leftLinkView = new TextView(this);
		LayoutParams leftLinkViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLinkView.setLayoutParams(leftLinkViewLp);
		leftLinkView.setTextSize(15);
		leftLinkView.setBackgroundColor(Color.TRANSPARENT);
		leftLinkView.setFocusable(false);
		leftLinkView.setTextColor(
				createColorStateList(
						ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "main_theme_color")),
						ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "sso_color_a8a8a8"))));
		// getLeftLinkText is called up to three times here, so it must return the same value each
		// time for the link and spacer visibility to agree.
		if (TextUtils.isEmpty(getLeftLinkText())) {
			leftLinkView.setVisibility(android.view.View.GONE);
		} else {
			leftLinkView.setVisibility(android.view.View.VISIBLE);
			leftLinkView.setText(getLeftLinkText());
		}
		layout.addView(leftLinkView);

		spacerView = new View(this);
		// Zero width with weight 1 lets the spacer take all the row width left over by the two
		// links.
		LayoutParams spacerViewLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		((LayoutParams) spacerViewLp).weight = 1;
		spacerView.setLayoutParams(spacerViewLp);
		if (TextUtils.isEmpty(getLeftLinkText())) {
			spacerView.setVisibility(android.view.View.GONE);
		} else {
			spacerView.setVisibility(android.view.View.VISIBLE);
		}
		layout.addView(spacerView);

		rightLinkView = new TextView(this);
		LayoutParams rightLinkViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLinkView.setLayoutParams(rightLinkViewLp);
		rightLinkView.setTextSize(15);
		rightLinkView.setBackgroundColor(Color.TRANSPARENT);
		rightLinkView.setFocusable(false);
		rightLinkView.setTextColor(
				createColorStateList(
						ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "main_theme_color")),
						ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "sso_color_a8a8a8"))));
		// The right link is always shown, unlike the left one, whatever getRightLinkText returns.
		rightLinkView.setText(getRightLinkText());
		layout.addView(rightLinkView);
		
		this.rootLayout = rootLayout;
		setContentView(this.rootLayout);
		
		// Listeners are attached only after the whole tree is built and set as the content view.
		titleBar.setBackClickListener(new ValidCodeCloseListener(this));
		validCodeView.listener = new ValidCodeInputCallback(this);
		leftLinkView.setOnClickListener(new ValidCodeResendListener(this));
		rightLinkView.setOnClickListener(new ValidCodeSubmitListener(this));
		// 打开键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
