/*
 * Runs a countdown in seconds on a button. start disables it, and each tick shows the remaining
 * seconds followed by defaultString. At the end the text is restored, the button is re-enabled and
 * any listener set by then is called.
 */
package com.cmcc.migupaysdk.util;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

public class CountDownHelper {
    OnFinishListener listener;
    private Button button;
    private CountDownTimer countDownTimer;

    public CountDownHelper(final Button button, final String defaultString, int totalTime, int intervalTime) {
        this.button = button;
        countDownTimer = new CountDownTimer(totalTime*1000, intervalTime*1000-10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before dividing turns a slightly early tick into the full second,
                // e.g. 59990 ms shows 60.
                button.setText((millisUntilFinished+15)/1000 + defaultString);
                Log.d("CountDownButtonHelper", "time = " +millisUntilFinished +  " text = " + (millisUntilFinished+15)/1000);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                if(listener != null){
                    listener.finish();
                }
            }
        };
    }

    public void start(){
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener){
        this.listener = listener;
    }

    public interface OnFinishListener{
        void finish();
    }
}
