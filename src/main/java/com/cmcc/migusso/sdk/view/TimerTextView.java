/*
 * Text button that counts down from 60 seconds. startCountdown shows the first formatted value in
 * a muted color and posts a CountdownTicker one second later, while the public static helpers let
 * code outside the view read and decrement secondsLeft and schedule further ticks. A click with a
 * listener set disables clicking before it notifies the listener, and showInitialText or
 * showIdleText make the view clickable again in the main theme color.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.pay.internal.CountdownTicker;

/**
 * {@link TimerTextView} 定时器控件主要用于发送验证码，开始获取验证码之后开始倒计时按钮处于不可点击状态，
 * 倒计时结束按钮重新处于可点击状态。
 */
@NBSInstrumented
public class TimerTextView extends TextView implements View.OnClickListener {
	private int secondsLeft;
	private Context context;
	private String idleText;
	/**
	 * Format string that takes the remaining seconds as its one integer argument; configure must
	 * run before startCountdown, because String.format throws on a null format.
	 */
	private String timeFormat;
	public String initialText;

	/**
	 * @param context Instance of this class is bound to the context argument.
	 * @param attrs attributes of the XML tag.
	 */
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnClickListener(this);
	}

	public static int getSecondsLeft(TimerTextView view) {
		return view.secondsLeft;
	}

	private void showText(String text) {
		setVisibility(View.VISIBLE);
		setClickable(true);
		setText(text);
		setTextColor(ResourceUtil.getColor(context,
				ResourceUtil.getColorId(context, "sso_color_maintheme")));
	}

	public static String getTimeFormat(TimerTextView view) {
		return view.timeFormat;
	}

	/**
	 * Decrements first and returns the new value, so a view at 60 returns 59.
	 */
	public static int decrementSeconds(TimerTextView view) {
		view.secondsLeft--;
		return view.secondsLeft;
	}

	private void scheduleNextTick() {
		// The ticker is posted on this view's message queue and runs one second later.
		postDelayed(new CountdownTicker(this), 1000);
	}

	public static void scheduleTick(TimerTextView view) {
		view.scheduleNextTick();
	}

	public OnTimerClickListener listener;

	/**
	 * 最初时显示的文字
	 */
	public final void showInitialText() {
		showText(initialText);
	}

	/**
	 * 配置显示到TimeView上的文字
	 * @param anotherText 最初时显示的文字
	 * @param formatText  时间显示的文字，本身就是一个以{秒}为格式化参数的字符串
	 * @param idleText 倒计时结束
	 */
	public final void configure(String anotherText, String formatText,
								String idleText) {
		this.initialText = anotherText;
		this.timeFormat = formatText;
		this.idleText = idleText;
	}

	/**
	 * 显示倒计时结束的文字
	 */
	public final void showIdleText() {
		showText(idleText);
	}

	/**
	 * 开始倒计时
	 */
	public final void startCountdown() {
		secondsLeft = 60; // 倒计时60
		setVisibility(View.VISIBLE);
		setText(String.format(timeFormat, secondsLeft));
		setTextColor(ResourceUtil.getColor(context,
				ResourceUtil.getColorId(context, "sso_color_95989C")));
		scheduleNextTick();
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Without a listener the click does nothing and the view stays clickable.
		if (listener != null) {
			setClickable(false);
			listener.onTimerClick();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public interface OnTimerClickListener {
		void onTimerClick();
	}
}
