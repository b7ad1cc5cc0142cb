/*
 * When the off switch turns on, this clears both timer groups and reports TIMER0 to the view's
 * listener if one is set. Turning it off does nothing here, so the timer groups can uncheck it
 * without triggering an action.
 */
package com.obletec.reader.tts;

import android.widget.CompoundButton;

import com.obletec.config.action.ReaderAction;

/**
 * 设置 ---- 关
 *
 * >> Group 3
 */
final class TimerOffListener implements CompoundButton.OnCheckedChangeListener {
    final TTSTimerView view;

    TimerOffListener(TTSTimerView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.view.group1.clearCheck();
            this.view.group2.clearCheck();
            if (this.view.listener != null) {
                this.view.listener.onActionSelected(ReaderAction.TIMER0);
            }
        }
    }
}
