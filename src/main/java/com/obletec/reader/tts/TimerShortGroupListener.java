/*
 * Handles the 10, 20 and 30 minute timer group. When one of these buttons becomes checked, it
 * clears the long-timer group and unchecks the off button, so only one timer choice shows across
 * the controls. It then reports the matching timer action to the view's listener.
 */
package com.obletec.reader.tts;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;

/**
 * 设置 ---- 短定时
 *
 * >> Group 1
 */
final class TimerShortGroupListener implements RadioGroup.OnCheckedChangeListener {
    final TTSTimerView view;

    TimerShortGroupListener(TTSTimerView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Each branch acts only if the button for that id is actually checked. An id of -1, which
        // RadioGroup reports after clearCheck, matches no branch and does nothing. With a null
        // listener only the UI changes.
        if (i == R.id.tts_timer_10minutes_button) {
            if (this.view.minutes10Button.isChecked()) {
                this.view.group2.clearCheck();
                this.view.closeButton.setChecked(false);
                if (this.view.listener != null) {
                    this.view.listener.onActionSelected(ReaderAction.TIMER10);
                }
            }
        } else if (i == R.id.tts_timer_20minutes_button) {
            if (this.view.minutes20Button.isChecked()) {
                this.view.group2.clearCheck();
                this.view.closeButton.setChecked(false);
                if (this.view.listener != null) {
                    this.view.listener.onActionSelected(ReaderAction.TIMER20);
                }
            }
        } else if (i == R.id.tts_timer_30minutes_button && this.view.minutes30Button.isChecked()) {
            this.view.group2.clearCheck();
            this.view.closeButton.setChecked(false);
            if (this.view.listener != null) {
                this.view.listener.onActionSelected(ReaderAction.TIMER30);
            }
        }
    }
}
