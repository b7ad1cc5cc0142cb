/*
 * A code-built title row with a back icon on the left, a centred title, an optional text action on
 * the right and a 1dp gray line along the bottom. The constructor adds the four children in that
 * order, and only the back icon starts visible. The title and right text each appear when their
 * setter gives them content, and the line appears when setUnderlineVisiable(true) is called. Click
 * handling is left to the caller through the listener setters.
 */
package com.cmcc.migusso.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.util.ResUtil;

public class TitleBar extends RelativeLayout {
	private Context mContext;
	private ImageView leftImgv;
	private TextView rightTv;
	private TextView titleTv;
	private TextView underlineTv;
	/**
	 * Scratch layout params reused by each init method; each one assigns a fresh instance before
	 * using it, so the children do not share settings.
	 */
	private LayoutParams params;
	private static final int TEXT_COLOR = 0xff222222;
	private static final float TEXT_SIZE = 16f;
	private static final float HEIGHT = 41f;
	private static final float MARGIN_RIGHT = 17f;
	private static final float BACK_MARGIN_LEFT = 17f;
	private static final float BACK_HEIGHT = 20f;
	private static final float BACK_WIDTH = 20f;
	private static final int RIGHT_TEXT_COLOR = 0xff3a3a3a;
	private static final float RIGHT_TEXT_SIZE = 16f;
	public TitleBar(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * The call order fixes the drawing order: later children, such as the underline, draw over
	 * earlier ones.
	 */
	private void initView() {
		initLeftImgv();
		initTitleTv();
		initRightTv();
		initUnderline();
	}
	
	private void initLeftImgv() {
		leftImgv = new ImageView(mContext);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// An explicit 20dp by 20dp size replaces the wrap-content values given above.
		params.width = ResUtil.dp2px(mContext, BACK_WIDTH);
		params.height = ResUtil.dp2px(mContext, BACK_HEIGHT);
		params.leftMargin = ResUtil.dp2px(mContext, BACK_MARGIN_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftImgv.setLayoutParams(params);
		// CENTER_CROP fills the 20dp box and crops any part of the icon that does not match its
		// shape.
		leftImgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The default back icon comes from the app's assets rather than from a resource id.
		Drawable drawable = ResUtil.getDrawableFromAsserts(mContext, "icon_back");
		leftImgv.setImageDrawable(drawable);
		addView(leftImgv);
	}
	
	private void initTitleTv() {
		titleTv = new TextView(mContext);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setLayoutParams(params);
		titleTv.setTextSize(TEXT_SIZE);
		titleTv.setTextColor(TEXT_COLOR);
		titleTv.setVisibility(View.GONE);
		addView(titleTv);
	}
	
	private void initRightTv() {
		rightTv = new TextView(mContext);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.rightMargin = ResUtil.dp2px(mContext, MARGIN_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		rightTv.setLayoutParams(params);
		rightTv.setTextSize(RIGHT_TEXT_SIZE);
		rightTv.setTextColor(RIGHT_TEXT_COLOR);
		rightTv.setVisibility(View.GONE);
		addView(rightTv);
	}
	void initUnderline() {
		underlineTv = new TextView(mContext);
		// Full width, 1dp high and pinned to the bottom edge.
		params = new LayoutParams(LayoutParams.FILL_PARENT, 
				ResUtil.dp2px(mContext, 1));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		underlineTv.setLayoutParams(params);
		underlineTv.setBackgroundColor(0xffaaaaaa);
		underlineTv.setVisibility(View.GONE);
		addView(underlineTv);
	}
	
	public void setLeftImageResource(int resid) {
		// Any failure to load the resource is only logged; the icon is still made visible.
		try {
			leftImgv.setImageResource(resid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		leftImgv.setVisibility(View.VISIBLE);
	}
	public void setLeftImageDrawable(Drawable drawable) {
		leftImgv.setImageDrawable(drawable);
		leftImgv.setVisibility(View.VISIBLE);
	}
	public void setLeftImageListener(OnClickListener onClickListener) {
		leftImgv.setOnClickListener(onClickListener);
	}
	public void setTitle(String title) {
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
	}
	public void setTitleColor(int color) {
		titleTv.setTextColor(color);
	}
	public void setTitleSize(int size) {
		// The int is treated as scaled pixels, the default unit of TextView.setTextSize.
		titleTv.setTextSize(size);
	}
	public void setRightTv(String str) {
		rightTv.setText(str);
		rightTv.setVisibility(View.VISIBLE);
	}
	public void setRightTvColor(int color) {
		// Setting the colour alone also reveals the right text, even if it has no text yet.
		rightTv.setTextColor(color);
		rightTv.setVisibility(View.VISIBLE);
	}
	public void setRightTvListener(OnClickListener onClickListener) {
		rightTv.setOnClickListener(onClickListener);
	}
	public void setUnderlineVisiable(boolean isShow) {
		if (isShow) {
			underlineTv.setVisibility(View.VISIBLE);
		} else {
			underlineTv.setVisibility(View.GONE);
		}
	}
}
