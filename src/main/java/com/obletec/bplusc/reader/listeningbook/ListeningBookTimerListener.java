/*
 * Adapter that routes the sleep timer's controller callbacks to playback state and the timer's
 * countdown label. One callback stops playback, clears bookMode and the selected option, and hides
 * the label. Another writes a formatted time into the label and shows it; the third only hides it.
 * Each label step checks countdownView for null and skips the UI change when it is absent.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.listenbook.CountdownTimer;
import com.obletec.listenbook.PlaybackController;
import com.obletec.utils.TimeFormatter;

/**
 * 定时器的回调
 */
final class ListeningBookTimerListener implements PlaybackController
{
    final ListeningBookTimer timer;
    
    ListeningBookTimerListener(ListeningBookTimer timer)
    {
        this.timer = timer;
    }
    
    /**
     * 定时结束时停止播放并清除定时状态
     */
    @Override
    public final void setListener(CountdownTimer timerListener)
    {
        if (ListeningBookManager.getInstance().getPlaybackInfo() != null)
        {
            ListeningBookManager.getInstance().getPlaybackInfo().stop();
        }
        // Clearing bookMode matters because TimerStopClickListener only stops playback while this
        // flag is set.
        ListeningBookManager.getInstance().bookMode = false;
        timer.clearSelection();

        if (timer.countdownView != null)
        {
            timer.countdownView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新倒计时显示
     */
    @Override
    public final void seekTo(long position)
    {
        if (timer.countdownView != null)
        {
            timer.countdownView.setText(TimeFormatter.formatDuration(position));
            // isShown is false when the label or any ancestor is not visible, so visibility is set
            // only when needed.
            if (!timer.countdownView.isShown())
            {
                timer.countdownView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏倒计时显示
     */
    @Override
    public final void start()
    {
        if (timer.countdownView != null)
        {
            timer.countdownView.setVisibility(View.GONE);
        }
    }

}
