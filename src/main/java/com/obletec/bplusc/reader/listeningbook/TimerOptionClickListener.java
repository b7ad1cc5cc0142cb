/*
 * Click handler shared by the sleep-timer options. It clears the previous selection and sets
 * bookMode. Then it highlights the tapped option, stores its minutes in trackIndex, and starts the
 * sleep clock with that option's duration. The option is recognised by comparing the view's tag
 * with the ReaderAction constants using ==. A tag that matches none leaves timerMillis at 0 and
 * the label empty, while bookMode is still set.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bookshelf.R;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.ResourceHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 定时选项(20分钟/30分钟/60分钟/90分钟)点击事件
 */
@NBSInstrumented
final class TimerOptionClickListener implements View.OnClickListener
{
    final ListeningBookTimer timer;
    
    TimerOptionClickListener(ListeningBookTimer timer)
    {
        this.timer = timer;
    }
    
    /**
     * 定时选项点击事件
     * 
     * @param viewParam
     */
    @Override
	public final void onClick(View viewParam)
    {
    	// The enter and exit calls bracket the whole handler body for click tracing.
    	NBSEventTraceEngine.onClickEventEnter(viewParam, this);
        long timerMillis = 0l;
        String countdownText = "";

        // clearSelection runs before the tapped option is highlighted, so it cannot undo the new
        // highlight.
        timer.clearSelection();
        ListeningBookManager.getInstance().bookMode = true;

        if (viewParam.getTag() == ReaderAction.TIMER20)
        {
            timer.timer20Text.setTextColor(ResourceHelper.getResourceColor(R.color.color_3778FF));
            timer.timer20CheckBox.setVisibility(View.VISIBLE);
            // trackIndex holds the chosen minutes: 20, 30, 60 or 90.
            ListeningBookManager.getInstance().trackIndex = 20;
            timerMillis = timer.MINUTE20_MILLIS;
            countdownText = ListeningBookTimer.LABEL_20_MIN;
        }
        else if (viewParam.getTag() == ReaderAction.TIMER30)
        {
            timer.timer30Text.setTextColor(ResourceHelper.getResourceColor(R.color.color_3778FF));
            timer.timer30CheckBox.setVisibility(View.VISIBLE);
            ListeningBookManager.getInstance().trackIndex = 30;
            timerMillis = timer.MINUTE30_MILLIS;
            countdownText = ListeningBookTimer.LABEL_30_MIN;
        }
        else if (viewParam.getTag() == ReaderAction.TIMER60)
        {
            timer.timer60Text.setTextColor(ResourceHelper.getResourceColor(R.color.color_3778FF));
            timer.timer60CheckBox.setVisibility(View.VISIBLE);
            ListeningBookManager.getInstance().trackIndex = 60;
            timerMillis = timer.MINUTE60_MILLIS;
            countdownText = ListeningBookTimer.LABEL_60_MIN;
        }
        else if (viewParam.getTag() == ReaderAction.TIMER90)
        {
            timer.timer90Text.setTextColor(ResourceHelper.getResourceColor(R.color.color_3778FF));
            timer.timer90CheckBox.setVisibility(View.VISIBLE);
            ListeningBookManager.getInstance().trackIndex = 90;
            timerMillis = timer.MINUTE90_MILLIS;
            countdownText = ListeningBookTimer.LABEL_90_MIN;
        }

        // The sleep time is set before the clock listener, with 0 when no option matched.
        ListeningBookManager.getInstance().setSleepTime(timerMillis);
        ListeningBookManager.getInstance().setSleepClock(timer.playStateListener);
        if (timer.countdownView != null)
        {
            // The label starts with the option's fixed text; ListeningBookTimerListener.seekTo
            // writes formatted times into this same label.
            timer.countdownView.setText(countdownText);
            timer.countdownView.setVisibility(View.VISIBLE);
        }
        // The timer's own listener is notified last, after the clock and the label are set.
        if (timer.timerListener != null)
        {
            timer.timerListener.onTimerChanged();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
