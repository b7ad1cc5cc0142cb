package com.obletec.listenbook;

import android.view.View;

import com.obletec.bplusc.reader.listeningbook.PlaybackTask;
import com.obletec.bplusc.reader.listeningbook.PlayerManager;

/**
 * Moves the lyrics of the description page along with the chapter: twice a second, while the
 * lyrics show, they go to the player's position.
 */
final class LrcUpdateTask implements Runnable
{
    private static final long INTERVAL = 500L;

    final ListeningDescriptionFragment fragment;

    LrcUpdateTask(ListeningDescriptionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if (fragment.lrcView == null || fragment.lrcView.getVisibility() != View.VISIBLE)
        {
            return;
        }
        ListenBookInfo chapter = PlayerManager.getInstance().getPlayer().getCurrentChapter();
        if (chapter != null)
        {
            PlaybackTask task = chapter.isOnline() ? PlayerManager.getInstance().getPlayer().getOnlineTask()
                    : PlayerManager.getInstance().getPlayer().getLocalTask();
            if (task != null)
            {
                fragment.lrcView.updateCurrentTime(task.getPosition());
            }
        }
        fragment.handler.postDelayed(this, INTERVAL);
    }
}
