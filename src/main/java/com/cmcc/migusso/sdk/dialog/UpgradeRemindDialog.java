/*
 * Builds and shows a fixed-size upgrade-reminder dialog entirely in code, with a title, a tip text
 * and a cancel/upgrade button row. The constructor first picks a theme color from the configured
 * appid and then builds the view tree, so the color is ready when the title, underline and upgrade
 * label are styled. onCreate installs that prebuilt view and wires the two buttons. Cancel only
 * closes the dialog, while upgrade closes it and opens UpgradeUserActivity carrying the user name.
 */
package com.cmcc.migusso.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.ui.UpgradeUserActivity;
import com.cmcc.migusso.sdk.util.ResUtil;

public class UpgradeRemindDialog extends Dialog {
	private final String TAG = UpgradeRemindDialog.class.getSimpleName();
	Context mContext;
	private View view;
	private float DIALOG_WIDTH = 325.0f;
	private float DIALOG_HEIGHT = 190.0f;
	private String TIPS_TEXT = "亲~想不想拥有超能力的咪咕账号? 只需点击升级, 即可获得所有咪咕业务的通行证。";
	private TextView okTv;
	private TextView cancelTv;
	/**
	 * ARGB color chosen once by loadUIPramasByAppid in the constructor; initView reads it, so it
	 * has to be set before the view tree is built.
	 */
	private int mThemeColor;
    /**
     * Passed unchanged to UpgradeUserActivity when the upgrade button is tapped; if it is null,
     * the extra is null too.
     */
    String mUserName;

    public UpgradeRemindDialog(Context context, String userName) {
        super(context);
        mContext = context;
        mUserName = userName;
        // Order matters here: the theme color must exist before initView styles views with it, and
        // initView must run before onCreate wires listeners to okTv and cancelTv.
        loadUIPramasByAppid(MiguUI.getInstance().getAppid());
        view = initView();
    }

	public UpgradeRemindDialog(Context context, int theme, String userName) {
		super(context, theme);
		mContext = context;
        mUserName = userName;
		loadUIPramasByAppid(MiguUI.getInstance().getAppid());
		view = initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the rounded white card from getShapeDrawable show
		// its corners instead of the default dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		// Outside taps are ignored, but the back key still dismisses the dialog, which closes it
		// without starting the upgrade.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(view);
		setOnClickListener();
	}

	private void setOnClickListener() {
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UpgradeRemindDialog.this != null && UpgradeRemindDialog.this.isShowing()) {
					UpgradeRemindDialog.this.dismiss();
				}
			}
		});
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upgrade screen is launched only while the dialog is still showing, so a
				// second quick tap after the first dismiss does not start the activity again.
				if (UpgradeRemindDialog.this != null && UpgradeRemindDialog.this.isShowing()) {
					UpgradeRemindDialog.this.dismiss();
                    Intent intent = new Intent(mContext, UpgradeUserActivity.class);
                    intent.putExtra("USER_NAME", mUserName);
                    mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Returns a plain LinearLayout wrapping the 325×190 dp card. setContentView sizes its root
	 * view to the window, so the wrapper lets the card keep its own fixed LayoutParams. The card
	 * stacks the title, a 1 dp divider, the tip text, a two-part underline and the button row, and
	 * this method also creates okTv and cancelTv for setOnClickListener.
	 */
	private View initView() {
		LinearLayout rootLl = new LinearLayout(mContext);
		rootLl.setLayoutParams(new LinearLayout.LayoutParams(ResUtil.dp2px(mContext, DIALOG_WIDTH), ResUtil.dp2px(mContext, DIALOG_HEIGHT)));
		rootLl.setBackgroundDrawable(getShapeDrawable());
		rootLl.setOrientation(LinearLayout.VERTICAL);

		TextView titleTv = new TextView(mContext);
		titleTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 45)));
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextColor(mThemeColor);
		titleTv.setTextSize(17);
		titleTv.setText("账号升级建议");

		TextView line1 = new TextView(mContext);
		line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 1)));
		line1.setBackgroundColor(0xFFF4F4F4);

		TextView contentTv = new TextView(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 94));
		// 40 dp side margins narrow the tip text inside the 325 dp card, and the 16 dp top padding
		// sits within its 94 dp height.
		lp2.setMargins(ResUtil.dp2px(mContext, 40), 0, ResUtil.dp2px(mContext, 40), 0);
		contentTv.setPadding(0,ResUtil.dp2px(mContext, 16),0,0);
		contentTv.setLayoutParams(lp2);
		contentTv.setText(TIPS_TEXT);
		contentTv.setTextSize(15);
		contentTv.setTextColor(0xFF333333);

		LinearLayout linearLayout2 = new LinearLayout(mContext);
		linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

		TextView line2 = new TextView(mContext);
		// Both segments use weight 1 with almost no natural width, so each takes about half the
		// row: a 0.7 dp line in 0xFF9E9E9E under Cancel and a 1.4 dp theme-colored line under
		// Upgrade.
		line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResUtil.dp2px(mContext, 0.7f), 1.0f));
		line2.setBackgroundColor(0xFF9E9E9E);

		TextView line3 = new TextView(mContext);
		line3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResUtil.dp2px(mContext, 1.4f), 1.0f));
		line3.setBackgroundColor(mThemeColor);

		linearLayout2.addView(line2);
		linearLayout2.addView(line3);

		LinearLayout linearLayout3 = new LinearLayout(mContext);
		linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ResUtil.dp2px(mContext, 50)));
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

		cancelTv = new TextView(mContext);
		// Equal weights split the 50 dp row evenly between the cancel and upgrade labels.
		cancelTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		cancelTv.setText("取消");
		cancelTv.setGravity(Gravity.CENTER);
		cancelTv.setTextSize(17);
		cancelTv.setTextColor(0xFF333333);

		okTv = new TextView(mContext);
		okTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		okTv.setText("升级");
		okTv.setGravity(Gravity.CENTER);
		okTv.setTextSize(17);
		okTv.setTextColor(mThemeColor);

		linearLayout3.addView(cancelTv);
		linearLayout3.addView(okTv);

		rootLl.addView(titleTv);
		rootLl.addView(line1);
		rootLl.addView(contentTv);
		rootLl.addView(linearLayout2);
		rootLl.addView(linearLayout3);

		LinearLayout container = new LinearLayout(mContext);
		container.addView(rootLl);
		return container;
	}

	/**
	 * Eight radii, one x/y pair per corner, round all four corners by 5 dp. Null inset and inner
	 * radii make it a solid shape, painted opaque white.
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
	 * Checks the appid by substring from top to bottom, and the first match wins. For example, an
	 * appid containing "012300" gets 0xFFEE9617. A null or empty appid gets 0xFF888888. With no
	 * match, the singleton's theme color is used, but 0 counts as unset and also falls back to
	 * 0xFF888888.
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
