/*
 * A frame holding one ImageView, centred and sized from dimension resources, whose background is
 * the loading_anim frame animation. The constructor keeps that AnimationDrawable and a
 * RotateAnimation2 built with frameDuration; nothing in this class starts either of them.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.web.R;

/**
 * 自定义加载提示View---中央旋转效果
 *
 */
public class LoadingHintCenterView extends FrameLayout {

	private ImageView imageView;
	private AnimationDrawable animation;
	private RotateAnimation2 timer;
	
	private int frameDuration = 1200;
	private Context context;

	public LoadingHintCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		animation = null;
		this.context = context;
		imageView = new ImageView(this.context);
		imageView.setBackgroundResource(R.anim.loading_anim);
		// The cast requires loading_anim to inflate as an AnimationDrawable; any other drawable
		// type throws here.
		animation = (AnimationDrawable) imageView.getBackground();
		int imageHeight = (int) getResources().getDimension(R.dimen.loading_imageview_height);
		int imageWidth = (int) getResources().getDimension(R.dimen.loading_imageview_width);
	
		// The width and height come from dimension resources, so their pixel values follow the
		// device density.
		android.widget.FrameLayout.LayoutParams params= new android.widget.FrameLayout.LayoutParams(imageWidth, imageHeight);
		params.gravity = Gravity.CENTER;
		imageView.setLayoutParams(params);
		// Clearing first means the image is the frame's only child.
		removeAllViews();
		addView(imageView);
		// Built with the 1200 ms frameDuration set above.
		timer = new RotateAnimation2(frameDuration);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

}
