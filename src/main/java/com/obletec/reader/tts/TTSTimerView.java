/*
 * Sleep-timer picker made of two radio groups of duration buttons, a close button, slide
 * animations and day or night theming. Check changes are handled by listener objects built with
 * this view, which hold the observer field. Touches anywhere inside pause the player's auto-hide
 * of its controls while a finger is down or moving, and restart it on release or cancel.
 * selectTimer checks the close button while the observer is briefly unset.
 */
package com.obletec.reader.tts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;

public class TTSTimerView extends LinearLayout {

	private TranslateAnimation slideIn;
	private TranslateAnimation slideOut;
	private Context context;
	private int height;
	RadioGroup group1;
	RadioGroup group2;
	RadioButton minutes10Button;
	RadioButton minutes20Button;
	RadioButton minutes30Button;
	RadioButton minutes60Button;
	RadioButton minutes90Button;
	RadioButton minutes120Button;
	RadioButton closeButton;
	/**
	 * Package-visible. selectTimer clears it briefly so that checking a button programmatically
	 * sends no callback.
	 */
	TtsActionObserver listener;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_DOWN:
				if (TTSPlayer.getInstance() != null)
					TTSPlayer.getInstance().cancelHideControls();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (TTSPlayer.getInstance() != null)
					TTSPlayer.getInstance().scheduleHideControls();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public TTSTimerView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TTSTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.tts_timer_layout, this);
		group1 = (RadioGroup) findViewById(R.id.tts_timer_rg_1);
		group2 = (RadioGroup) findViewById(R.id.tts_timer_rg_2);
		group1.setOnCheckedChangeListener(new TimerShortGroupListener(this));
		group2.setOnCheckedChangeListener(new TimerLongGroupListener(this));
		minutes10Button = (RadioButton) findViewById(R.id.tts_timer_10minutes_button);
		minutes20Button = (RadioButton) findViewById(R.id.tts_timer_20minutes_button);
		minutes30Button = (RadioButton) findViewById(R.id.tts_timer_30minutes_button);
		minutes60Button = (RadioButton) findViewById(R.id.tts_timer_60minutes_button);
		minutes90Button = (RadioButton) findViewById(R.id.tts_timer_90minutes_button);
		minutes120Button = (RadioButton) findViewById(R.id.tts_timer_120minutes_button);
		closeButton = (RadioButton) findViewById(R.id.tts_timer_close_button);
		// The close button has its own checked-change listener besides the two groups.
		closeButton.setOnCheckedChangeListener(new TimerOffListener(this));
		height = TTSTimerView.this.getMeasuredHeight();
		slideIn = createSlide(height, 0);
		slideOut = createSlide(0, height);
		// The picker starts with the close button checked, which is the timer-off choice.
		selectTimer(ReaderAction.TIMER0);
	}

	public final void setListener(TtsActionObserver listener) {
		this.listener = listener;
	}

	/**
	 * A null tag leaves the selection unchanged. Any non-null tag checks the close button, and the
	 * saved observer is put back afterwards, so later taps notify again.
	 */
	public final void selectTimer(ReaderAction tag) {
		if (tag != null) {
			// check the close button without notifying the listener
			TtsActionObserver observer = listener;
			listener = null;
			closeButton.setChecked(true);
			listener = observer;
		}
	}

	/**
	 * Example: createSlide(h, 0) moves the view from h pixels down to its place over 500 ms.
	 * setFillAfter keeps it at the end position once the animation finishes.
	 */
	private static TranslateAnimation createSlide(float y, float height) {
		TranslateAnimation slide = new TranslateAnimation(0, 0, y, height);
		slide.setDuration(500);
		slide.setFillAfter(true);
		return slide;
	}

	/**
	 * The six duration buttons share one background and one color-state list, so their text
	 * follows the checked state. The close button gets its own background and a single color, so
	 * its text does not change when it is checked.
	 */
	public final void applyTheme() {
		if (AppPreferences.isNightTheme()) {
			setBackgroundResource(R.color.reader_menu_night_bg_color);
			int resId = R.drawable.reader_menu_round_rect_bg_night;
			ColorStateList buttonTextList = this.context.getResources().getColorStateList(R.color.reader_radio_button_text_color_night);
			minutes10Button.setBackgroundResource(resId);
			minutes10Button.setTextColor(buttonTextList);
			minutes20Button.setBackgroundResource(resId);
			minutes20Button.setTextColor(buttonTextList);
			minutes30Button.setBackgroundResource(resId);
			minutes30Button.setTextColor(buttonTextList);
			minutes60Button.setBackgroundResource(resId);
			minutes60Button.setTextColor(buttonTextList);
			minutes90Button.setBackgroundResource(resId);
			minutes90Button.setTextColor(buttonTextList);
			minutes120Button.setBackgroundResource(resId);
			minutes120Button.setTextColor(buttonTextList);
			closeButton.setBackgroundResource(R.drawable.reader_menu_round_rect_common_bg_night);
			closeButton.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
		} else {
			setBackgroundResource(R.color.reader_tool_bar_bg);
			int resId = R.drawable.reader_menu_round_rect_bg;
			ColorStateList buttonTextList = this.context.getResources().getColorStateList(R.color.reader_radio_button_text_color);
			minutes10Button.setBackgroundResource(resId);
			minutes10Button.setTextColor(buttonTextList);
			minutes20Button.setBackgroundResource(resId);
			minutes20Button.setTextColor(buttonTextList);
			minutes30Button.setBackgroundResource(resId);
			minutes30Button.setTextColor(buttonTextList);
			minutes60Button.setBackgroundResource(resId);
			minutes60Button.setTextColor(buttonTextList);
			minutes90Button.setBackgroundResource(resId);
			minutes90Button.setTextColor(buttonTextList);
			minutes120Button.setBackgroundResource(resId);
			minutes120Button.setTextColor(buttonTextList);
			closeButton.setBackgroundResource(R.drawable.reader_menu_round_rect_common_bg);
			closeButton.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
		}
	}
}
