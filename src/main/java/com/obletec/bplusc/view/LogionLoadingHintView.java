/*
 * A login loading overlay that swallows every touch so the page underneath cannot react. After
 * inflation, the first child becomes the icon, run by an AnimationPlayer, and a text ImageView
 * gets a frame animation as its background. start runs both animations, stop halts them, and
 * release clears the backgrounds, drops references and requests garbage collection.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.utils.ViewUtils;
import com.obletec.utils.graphics.AnimationPlayer;
import com.renvilia.reader.ui.R;

/**
 * 登录过程中的加载提示View
 *
 */
public class LogionLoadingHintView extends RelativeLayout {
	
	ImageView icon;
	AnimationDrawable textAnimation;
	AnimationPlayer loader;
	ImageView textView;
	Context context;
	
	/**
	 * This constructor does not store the context, unlike the AttributeSet one.
	 */
	public LogionLoadingHintView(Context context) {
		super(context);
	}
	
	public LogionLoadingHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 消费触屏事件，不传递给底层页面
       return true;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Takes the first child from XML and casts it, so that child must be an ImageView.
		icon = (ImageView) getChildAt(0);         
		textView = (ImageView) findViewById(R.id.loginon_loading_data_text);
		
		try {
			loader = new AnimationPlayer();
			// 文字的帧动画
			textView.setBackgroundResource(R.anim.logion_text_anim);
			// The frame animation is kept so start and stop can control it; the cast requires
			// logion_text_anim to be an AnimationDrawable.
			textAnimation = (AnimationDrawable) textView.getBackground();
		}catch(Throwable e) {
			if(textAnimation != null) {
				loader.stop();
				textAnimation.stop();
			}
		}
		
		
	}
	@Override
	public void onWindowFocusChanged(boolean focused) {
		super.onWindowFocusChanged(focused);
	}
	
	/**
	 * 启动动画
	 */
	public final void start() {		
		// loader is created in onFinishInflate, so start must come after inflation.
		loader.start(icon);
		// The isRunning check keeps a repeated start from restarting the text animation.
		if(textAnimation != null && !textAnimation.isRunning()) {
			textAnimation.start();
		}
	}
	
	/**
	 * 停动画
	 */
	public final void stop() {
		// Both parts are null-checked, so stop can be called safely before or after release.
		if(loader != null) {
			loader.stop();
		}
		if(textAnimation != null) {
			textAnimation.stop();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * 销毁View
	 */
	public final void release() {
		// Animations and background drawables are removed before the reference is dropped, so the
		// icon no longer holds its frames.
		if (icon != null) {			
			icon.clearAnimation();
			icon.setBackgroundResource(0);
			ViewUtils.setBackgroundDrawableCompat(icon, null);

			icon.setBackgroundDrawable(null);
			icon = null;
		}
		
		if (textView != null) {			
			textView.clearAnimation();
			textView.setBackgroundResource(0);
			ViewUtils.setBackgroundDrawableCompat(textView, null);

			textView.setBackgroundDrawable(null);
			textView = null;
		}
		
		context = null;
		
		if(loader != null){
			loader.stop();
			loader = null;
		}
		
		// textAnimation is stopped but the field keeps the reference.
		if(textAnimation != null){
			textAnimation.stop();
		}
		
		// System.gc is only a request; the runtime decides when to collect.
		System.gc();
	}
}
