package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

import com.obletec.listenbook.ListenBookInfo;
import com.obletec.listenbook.ListeningPlaybackListener;

/**
 * Keeps the listening screen's progress in step with the player: the chapter shown, the elapsed
 * time and the progress bar (per-mille of the chapter). Drags on the bar are handled by the
 * screen's touch dispatch, so the bar's own callbacks need nothing.
 */
final class ChapterPlaybackListener implements ListeningPlaybackListener
{
    final ListeningBookActivity activity;

    ChapterPlaybackListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void updateChapter(ListenBookInfo chapter)
    {
        if (chapter != null)
        {
            ListeningBookActivity.updateChapterInfo(activity, chapter);
            activity.refreshPlayerUi();
        }
    }

    @Override
    public void onPlaybackProgress(long positionMs, long durationMs)
    {
        if (activity.indicatorBar == null || activity.progressBar == null)
        {
            return;
        }
        if (durationMs > 0L)
        {
            if (activity.isOnline)
            {
                activity.onlineDurationMs = durationMs;
            }
            else
            {
                activity.localDurationMs = durationMs;
            }
            activity.indicatorBar.setDurationTime(TimeFormatter.formatSeconds(durationMs / 1000L));
            if (!activity.isSeeking)
            {
                activity.progressBar.setProgress((int) (positionMs * 1000L / durationMs));
            }
        }
        activity.indicatorBar.setElapsedTime(TimeFormatter.formatSeconds(positionMs / 1000L));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
