/*
 * Handles the 60, 90 and 120 minute timer group. When one of these buttons becomes checked, it
 * clears the short-timer group and unchecks the off button, so only one timer choice shows across
 * the controls. It then reports the matching timer action to the view's listener.
 */
package com.obletec.reader.tts;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;

/**
 * 设置 ---- 长定时
 *
 *>> Group 2
 */
final class TimerLongGroupListener implements RadioGroup.OnCheckedChangeListener {
    final TTSTimerView view;

    TimerLongGroupListener(TTSTimerView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Each branch acts only if the button for that id is actually checked. An id of -1, which
        // RadioGroup reports after clearCheck, matches no branch and does nothing. With a null
        // listener only the UI changes.
        if (i == R.id.tts_timer_60minutes_button) {
            if (this.view.minutes60Button.isChecked()) {
                this.view.group1.clearCheck();
                this.view.closeButton.setChecked(false);
                if (this.view.listener != null) {
                    this.view.listener.onActionSelected(ReaderAction.TIMER60);
                }
            }
        } else if (i == R.id.tts_timer_90minutes_button) {
            if (this.view.minutes90Button.isChecked()) {
                this.view.group1.clearCheck();
                this.view.closeButton.setChecked(false);
                if (this.view.listener != null) {
                    this.view.listener.onActionSelected(ReaderAction.TIMER90);
                }
            }
        } else if (i == R.id.tts_timer_120minutes_button && this.view.minutes120Button.isChecked()) {
            this.view.group1.clearCheck();
            this.view.closeButton.setChecked(false);
            if (this.view.listener != null) {
                this.view.listener.onActionSelected(ReaderAction.TIMER120);
            }
        }
    }
}
