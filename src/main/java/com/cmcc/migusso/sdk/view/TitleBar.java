/*
 * Builds a title bar in code: a vertical layout holding a 48dp RelativeLayout, with a back button
 * at the left, a centred title and a right text button, followed by a 0.5dp underline. init must
 * add the container first, since the back button, title and right button are all added into
 * titleContainer. The right button starts hidden and setRightText shows it, while the setters
 * change text, colors and click listeners on the child views.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

/**
 * 自定义的标题栏组件
 * 一个左侧返回按钮，中间标题，右侧可显示一个按钮
 */
public class TitleBar extends LinearLayout {
	public ImageView backButton;
	public TextView rightButton;
	private TextView titleView;
	private Context context;
	private View underline;
	/**
	 * Reused scratch field: each add method overwrites it with new parameters before use, so it
	 * keeps no lasting state.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private String title = "";
	private RelativeLayout titleContainer;

	/**
	 * 构造
	 * @param context 只是透传
	 * @param attrs 属性
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceUtil.getStyleableArray(context, "TitleBar"));
		// Null when the attribute is absent, in which case addTitle leaves the title text empty.
		title = a.getString(ResourceUtil.getStyleable(context, "TitleBar_sso_title_text"));
		a.recycle();
		this.context = context;
		init();
	}

	/**
	 * 构造
	 * @param context 只是透传
	 */
	public TitleBar(Context context) {
		// This constructor reads no attributes, so the title starts empty until setTitle is
		// called.
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		addContainer();
		addBackButton();
		addTitle();
		addRightButton();
		addUnderline();
	}

	private void addContainer() {
		// 根容器
		this.setOrientation(LinearLayout.VERTICAL);

		// 标题容器
		titleContainer = new RelativeLayout(context);
		layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The height is set directly and overrides the WRAP_CONTENT passed above.
		layoutParams.height = ResUtil.dp2px(context, 48); // 标题栏总高48dp
		titleContainer.setLayoutParams(layoutParams);
		this.addView(titleContainer);
	}

	private void addBackButton() {
		// 返回按钮,左侧
		backButton = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = ResUtil.dp2px(context, 48); // 返回按键总宽48dp
		layoutParams.height = ResUtil.dp2px(context, 48); // 返回按键总高48dp
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(layoutParams);
		// Fills the 48dp square and crops the back image around its centre if its aspect ratio
		// differs.
		backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The selector pairs a default and a pressed drawable, so the button gives press feedback.
		backButton.setImageDrawable(ResUtil.getSelectorByIds(context,
				ResourceUtil.getDrawableId(context, "union_icon_back_default"),
				ResourceUtil.getDrawableId(context, "union_icon_back_pressed")));

		titleContainer.addView(backButton);
	}

	private void addTitle() {
		// 标题文字
		titleView = new TextView(context);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(layoutParams);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(getResources().getColor(
				ResourceUtil.getColorId(context, "union_color_titlebar_title")));
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		titleContainer.addView(titleView);
	}

	private void addRightButton() {
		// 右侧按钮
		rightButton = new TextView(context);
		// Uses a local params object instead of the shared layoutParams field.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		rightButton.setLayoutParams(params);
		// Right padding only, keeping the text 16dp from the bar's right edge; vertical centring
		// comes from the layout rules.
		rightButton.setPadding(0, 0, ResUtil.dp2px(context, 16), 0);
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		int color = ResourceUtil.getColor(context,
				ResourceUtil.getColorId(context, "union_color_titlebar_title"));
		int pressedColor = ResourceUtil.getColor(context,
				ResourceUtil.getColorId(context, "union_color_titlebar_pressed"));
		// The color selector switches to the pressed color while the button is held down.
		rightButton.setTextColor(ResUtil.getColorSelectorByIds(color, pressedColor));

		// 默认不可见
		rightButton.setVisibility(TextView.GONE);
		titleContainer.addView(rightButton);
	}

	private void addUnderline() {
		// 下划线
		underline = new View(context);
		underline.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(
				context, 0.5f)));
		underline.setBackgroundColor(getResources().getColor(
				ResourceUtil.getColorId(context, "union_color_titlebar_underline")));
		// Added to the outer vertical layout rather than to titleContainer, so it sits below the
		// 48dp row.
		this.addView(underline);
	}

	/**
	 * 设置返回键的点击事件
	 * @param listener 点击事件监听器
	 */
	public final void setBackClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/**
	 * 设置标题文本
	 * @param title 要显示的字符串
	 */
	public final void setTitle(String title) {
		titleView.setText(title);
		// Also forces the title visible in case it was hidden.
		titleView.setVisibility(VISIBLE);
	}

	/**
	 * 设置底线是否可见
	 * @param visible 底线是否可见
	 */
	public final void setUnderlineVisible(boolean visible) {
		if (visible)
			underline.setVisibility(View.VISIBLE);
		else
			underline.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧按钮的文字，并显示该按钮
	 * @param text 按钮文字
	 */
	public final void setRightText(String text) {
		rightButton.setText(text);
		rightButton.setVisibility(VISIBLE);
	}

	/**
	 * 设置右侧按钮的点击事件
	 * @param listener 点击事件监听器
	 */
	public final void setRightListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	/**
	 * 设置标题栏的主题色：标题和右侧按钮用该颜色
	 * @param color 颜色值
	 */
	public final void setThemeColor(int color) {
		// Replaces the right button's pressed-color selector with a single color, so the button
		// loses its press feedback after this call.
		titleView.setTextColor(color);
		rightButton.setTextColor(color);
	}

	/**
	 * 设置右侧按钮的文字颜色
	 * @param color 颜色值
	 */
	public final void setRightTextColor(int color) {
		// Like setThemeColor, this drops the pressed-color selector.
		rightButton.setTextColor(color);
	}
}
