/*
 * Builds a fixed confirmation dialog entirely in code: a white rounded panel 325dp wide holding a
 * centred message, a thin divider and two equal-width buttons. The constructor builds the view
 * tree once through initView, which calls getShapeDrawable for the panel background. onCreate
 * later sets up the window and installs that tree. The window is made a system overlay,
 * transparent and centred so only the rounded panel shows, and touching outside it does not
 * dismiss the dialog.
 */
package com.cmcc.migusso.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.util.ResUtil;

public class CustomDialog extends Dialog{
	private Context mContext;
	private View view;
	private TextView messageTv;
	/**
	 * Shared by the message text, the divider and the confirm label.
	 */
	private static final int THEME_COLOR = 0xff780067;
	private static final float DIMEN_WIDTH = 325F;
	private static final float DIMEN_CORNER = 5F;
	private static final float LINE_LEFT_RIGHT_MARGIN = 20F;
	private static final float LINE_HEIGHT = 1F;
	public CustomDialog(Context context) {
		super(context);
		mContext = context;
		// Built here rather than in onCreate, and after mContext is assigned, because initView
		// reads mContext.
		view = initView();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, since window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// API 26 and above accept only TYPE_APPLICATION_OVERLAY for windows shown over other apps,
		// and older releases use TYPE_SYSTEM_ALERT; both need the overlay permission.
		getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Transparent so the window's default background does not show behind the rounded corners.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置窗口背景
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		this.setCanceledOnTouchOutside(false);
		setContentView(view);
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
	private View initView() {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setBackgroundDrawable(getShapeDrawable());
		// Only the width is overridden below; the height stays at FILL_PARENT.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.width = ResUtil.dp2px(mContext, DIMEN_WIDTH);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		messageTv = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 30dp above and below the message gives the panel its vertical spacing.
		tvParams.setMargins(0, ResUtil.dp2px(mContext, 30F), 0, ResUtil.dp2px(mContext, 30F));
		messageTv.setLayoutParams(tvParams);
		messageTv.setGravity(Gravity.CENTER);
		messageTv.setTextColor(THEME_COLOR);
		messageTv.setTextSize(15F);
		messageTv.setText("登录失败，是否找回密码");
		
		// A 1dp-tall, text-less view whose background colour turns it into a horizontal divider,
		// inset 20dp on each side.
		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ResUtil.dp2px(mContext, LINE_HEIGHT));
		lineParams.setMargins(ResUtil.dp2px(mContext, LINE_LEFT_RIGHT_MARGIN), 0, ResUtil.dp2px(mContext, LINE_LEFT_RIGHT_MARGIN), 0);
		tv.setLayoutParams(lineParams);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setBackgroundColor(THEME_COLOR);
		
		LinearLayout btnLinear = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLinear.setLayoutParams(layoutParams1);
		btnLinear.setOrientation(LinearLayout.HORIZONTAL);
		
		Button cancelBtn = new Button(mContext);
		// Width 0 with weight 1 on both buttons splits the row evenly between them.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		cancelBtn.setLayoutParams(btnParams);
		cancelBtn.setText("取消");
		cancelBtn.setBackgroundColor(Color.TRANSPARENT);
		btnLinear.addView(cancelBtn);
		
		Button confirmBtn = new Button(mContext);
		LinearLayout.LayoutParams btnParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		confirmBtn.setLayoutParams(btnParams1);
		confirmBtn.setText("是");
		confirmBtn.setTextColor(THEME_COLOR);
		confirmBtn.setBackgroundColor(Color.TRANSPARENT);
		btnLinear.addView(confirmBtn);
		linearLayout.addView(messageTv);
		linearLayout.addView(tv);
		linearLayout.addView(btnLinear);
		
		// The panel is placed inside a plain wrapper so its 325dp width is applied to it as a
		// child's layout rather than to the dialog's root view.
		LinearLayout layout = new LinearLayout(mContext);
		layout.addView(linearLayout);
		
		return layout;
	}
	private Drawable getShapeDrawable() {
		float dimen_corner = ResUtil.dp2px(mContext, DIMEN_CORNER);
		// Eight radii, an x and y pair for each of the four corners, all set to the same 5dp
		// value.
		float[] outerR = new float[] {dimen_corner, dimen_corner,
				dimen_corner, dimen_corner,
				dimen_corner, dimen_corner,
				dimen_corner, dimen_corner};
		// Null inset and inner radii give a solid rounded rectangle with no hole.
		RoundRectShape shape = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
		shapeDrawable.getPaint().setColor(Color.WHITE);
		return shapeDrawable;
	}

	
}
