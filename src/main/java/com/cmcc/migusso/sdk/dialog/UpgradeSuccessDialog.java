/*
 * Builds a fixed-size success-notice dialog in code, with a theme-colored title, two centered
 * lines of text and a single confirm button, and reports the confirmation through an optional
 * callback. As in the reminder dialog, the constructor resolves the theme color from the appid
 * before building the view tree, and onCreate installs that prebuilt view and wires the button.
 * Neither the back key nor an outside touch can cancel the dialog, so the confirm button is the
 * only user action that closes it and the point where the caller hears about it.
 */
package com.cmcc.migusso.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.util.ResUtil;

public class UpgradeSuccessDialog extends Dialog {
	private final String TAG = UpgradeSuccessDialog.class.getSimpleName();
	private Context mContext;
	private View view;
	private float DIALOG_WIDTH = 325.0f;
	private float DIALOG_HEIGHT = 190.0f;
	private String TIPS_TEXT1 = "恭喜您,升级成功！";
	private String TIPS_TEXT2 = "您可以使用咪咕账号登录各咪咕业务。";
	private Button okBtn;
	/**
	 * Set through setICallBack and read only at click time, so it can be assigned any time before
	 * the user taps the button; null means nobody is notified.
	 */
	ICallBack mCallBack;
	private int mThemeColor;

	public UpgradeSuccessDialog(Context context) {
		super(context);
		mContext = context;
		loadUIPramasByAppid(MiguUI.getInstance().getAppid());
		view = initView();
	}

	public UpgradeSuccessDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		loadUIPramasByAppid(MiguUI.getInstance().getAppid());
		// initView needs mThemeColor and creates okBtn, which onCreate wires later, so these two
		// calls must stay in this order.
		view = initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(false);
		// Back-key cancel is disabled as well, so the dialog stays up until the confirm button is
		// pressed.
		setCancelable(false);
		setContentView(view);
		setOnClickListener();
	}

	private void setOnClickListener() {
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UpgradeSuccessDialog.this != null && UpgradeSuccessDialog.this.isShowing()) {
					UpgradeSuccessDialog.this.dismiss();
				}

				// The callback sits outside the isShowing check, so it runs on every tap even when
				// the dialog was no longer showing; it runs after dismiss is requested.
				if (mCallBack != null) {
					mCallBack.callback();
				}
			}
		});
	}

	public void setICallBack(ICallBack callBack) {
		mCallBack = callBack;
	}


	/**
	 * Card layout: a 48 dp title, a 1 dp divider, a 90 dp block holding both tip lines, a 1 dp
	 * theme-colored divider and a 50 dp full-width button. These heights add up to exactly the 190
	 * dp card height. The card is wrapped in an outer LinearLayout so setContentView keeps its
	 * fixed 325×190 dp size.
	 */
	private View initView() {
		LinearLayout rootLl = new LinearLayout(mContext);
		rootLl.setLayoutParams(new LinearLayout.LayoutParams(ResUtil.dp2px(mContext, DIALOG_WIDTH), ResUtil.dp2px(mContext, DIALOG_HEIGHT)));
		rootLl.setBackgroundDrawable(getShapeDrawable());
		rootLl.setOrientation(LinearLayout.VERTICAL);

		TextView titleTv = new TextView(mContext);
		titleTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 48)));
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextColor(mThemeColor);
		titleTv.setTextSize(17);
		titleTv.setText("账号升级成功");

		TextView line1 = new TextView(mContext);
		line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 1)));
		line1.setBackgroundColor(0xFFF4F4F4);
		
		LinearLayout contentLL = new LinearLayout(mContext);
		contentLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 90)));
		contentLL.setOrientation(LinearLayout.VERTICAL);


		TextView contentTv1 = new TextView(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 10 dp and 16 dp top margins space the two tip lines inside the fixed 90 dp content
		// block.
		lp2.setMargins(0, ResUtil.dp2px(mContext, 10), 0, 0);
		contentTv1.setLayoutParams(lp2);
		contentTv1.setText(TIPS_TEXT1);
		contentTv1.setGravity(Gravity.CENTER_HORIZONTAL);
		contentTv1.setTextSize(16);
		contentTv1.setTextColor(0xFF333333);

		TextView contentTv2 = new TextView(mContext);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.setMargins(0, ResUtil.dp2px(mContext, 16), 0, 0);
		contentTv2.setLayoutParams(lp3);
		contentTv2.setText(TIPS_TEXT2);
		contentTv2.setGravity(Gravity.CENTER_HORIZONTAL);
		contentTv2.setTextSize(16);
		contentTv2.setTextColor(0xFF333333);
		
		contentLL.addView(contentTv1);
		contentLL.addView(contentTv2);

		TextView line3 = new TextView(mContext);
		line3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 1)));
		line3.setBackgroundColor(mThemeColor);

		okBtn = new Button(mContext);
		okBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 50)));
		okBtn.setText("确定");
		okBtn.setGravity(Gravity.CENTER);
		okBtn.setTextSize(17);
		// A fully transparent background removes the default button look, so only the
		// theme-colored label shows on the white card.
		okBtn.setBackgroundColor(0x00000000);
		okBtn.setTextColor(mThemeColor);

		rootLl.addView(titleTv);
		rootLl.addView(line1);
		rootLl.addView(contentLL);
		rootLl.addView(line3);
		rootLl.addView(okBtn);

		LinearLayout container = new LinearLayout(mContext);
		container.addView(rootLl);
		return container;
	}

	/**
	 * Same opaque white card shape as the reminder dialog, with all four corners rounded by 5 dp.
	 */
	private Drawable getShapeDrawable() {
		int roundRadius = ResUtil.dp2px(mContext, 5);
		float[] outerR = new float[] { roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
		shapeDrawable.getPaint().setColor(0xFFFFFFFF);
		return shapeDrawable;
	}


	/**
	 * Same appid-to-color table as UpgradeRemindDialog, so both copies need to change together to
	 * keep the two dialogs' colors matching. For example, an appid containing "204001" gets
	 * 0xFF10BEC2. A null or empty appid, or an unset (0) singleton color, gets 0xFF888888.
	 */
	private void loadUIPramasByAppid(String appid) {
		if (TextUtils.isEmpty(appid)) {
			mThemeColor = 0xFF888888;
		} else if (appid.contains("206004") || appid.contains("012500") || appid.contains("100000")) {
			mThemeColor = 0xFF6CB730;
		} else if (appid.contains("205004") || appid.contains("012400")) {
			mThemeColor = 0xFF770266;
		} else if (appid.contains("220006") || appid.contains("012100")) {
			mThemeColor = 0xFFF8235A;
		} else if (appid.contains("203005") || appid.contains("012300")) {
			mThemeColor = 0xFFEE9617;
		} else if (appid.contains("204001") || appid.contains("012200")) {
			mThemeColor = 0xFF10BEC2;
		} else {
			if (MiguUI.getInstance().getThemeColor() == 0) {
				mThemeColor = 0xFF888888;
			} else {
				mThemeColor = MiguUI.getInstance().getThemeColor();
			}
		}
	}

}
