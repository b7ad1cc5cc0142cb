package com.obletec.bplusc.reader;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.obletec.utils.ResourceUtils;
import com.obletec.web.R;

/**
 * The 60 second wait before another SMS code may be asked for: the button shows the seconds left
 * and cannot be clicked; at the end it takes its text and background back.
 */
class CountDownTimerTask extends CountDownTimer {

    private final TextView button;
    private final CharSequence text;

    CountDownTimerTask(TextView button) {
        super(60000, 1000);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setClickable(true);
        button.setText(text);
        button.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bind_account_get_verify_code_bg));
    }
}
