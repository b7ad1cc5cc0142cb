/*
 * Click handler that cancels the sleep timer. While bookMode is set, it stops playback and clears
 * the flag and the option selection; then it hides the countdown label and notifies the timer's
 * listener.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 关闭定时的点击事件
 */
@NBSInstrumented
final class TimerStopClickListener implements View.OnClickListener
{
    final ListeningBookTimer timer;
    
    TimerStopClickListener(ListeningBookTimer timer)
    {
        this.timer = timer;
    }
    
    /**
     * 取消已设置的定时
     */
    @Override
	public final void onClick(View viewParam)
    {
    	NBSEventTraceEngine.onClickEventEnter(viewParam, this);
        if (ListeningBookManager.getInstance().bookMode)
        {
            ListeningBookManager.getInstance().getPlaybackInfo().stop();
            ListeningBookManager.getInstance().bookMode = false;
            timer.clearSelection();
        }

        // The label is hidden only when a timer listener exists; without one, only the bookMode
        // branch above has any effect.
        if (timer.timerListener != null)
        {
            if (timer.countdownView != null)
            {
                timer.countdownView.setVisibility(View.GONE);
            }
            timer.timerListener.onTimerChanged();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
