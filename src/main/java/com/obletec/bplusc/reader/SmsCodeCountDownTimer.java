/*
 * Sixty-second countdown for the SMS code button. Each tick shows the remaining seconds, switches
 * to the pressed background and grey text, and makes the view unclickable. Finishing restores the
 * prompt, the default background, blue text and clickability.
 */
package com.obletec.bplusc.reader;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

/**
 * 验证码读秒
 */
public final class SmsCodeCountDownTimer extends CountDownTimer {
	TextView textView;

	public SmsCodeCountDownTimer(TextView textView) {
		// The countdown runs 60000 ms in total with a 1000 ms tick interval.
		super(60000, 1000);
		this.textView = textView;
	}

	@Override
	public void onFinish() {
		textView.setText("获取短信验证码");
		textView.setClickable(true);
		textView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.get_code_default));
		textView.setTextColor(ResourceHelper.getResourceColor(R.color.text_color_blue));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59400 ms left shows 59.
		int mTime = (int) (millisUntilFinished / 1000);
		textView.setText(mTime + "s后重新获取");
		textView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.get_code_press));
		textView.setTextColor(ResourceHelper.getResourceColor(com.obletec.bookshelf.R.color.local_book_author_color));
		textView.setClickable(false);
	}
}
