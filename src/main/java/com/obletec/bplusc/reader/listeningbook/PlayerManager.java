package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.os.CountDownTimer;

import com.obletec.listenbook.ListeningPlaybackListener;

import java.util.TimerTask;

/**
 * Holds the one listening player of the app and what the screens share about it: the playback
 * listener of the screen in front, whether the shown play state matches the player, whether the
 * listening screen is in front, and the sleep timer.
 */
public final class PlayerManager
{
    private static PlayerManager instance;

    /** Set while a sleep timer counts down. */
    public boolean timerRunning;

    private Context context;

    private ListeningPlayer player;

    private ListeningPlaybackListener playbackListener;

    private boolean playStateSynced = true;

    private boolean foreground;

    private boolean pageVisible;

    private TimerTask timerTask;

    private CountDownTimer timerNotifier;

    private PlayerManager()
    {
    }

    public static synchronized PlayerManager getInstance()
    {
        if (instance == null)
        {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    Context getContext()
    {
        return context;
    }

    public synchronized ListeningPlayer getPlayer()
    {
        if (player == null)
        {
            player = new ListeningPlayer(this);
        }
        return player;
    }

    public ListeningPlayerEngine getPlayerEngine()
    {
        return getPlayer();
    }

    /** Whether a chapter is playing or paused in the player. */
    public boolean hasActivePlayback()
    {
        if (player == null || player.getCurrentChapter() == null)
        {
            return false;
        }
        if (player.isPlaying())
        {
            return true;
        }
        PlaybackTask task = player.getCurrentChapter().isOnline() ? player.getOnlineTask() : player.getLocalTask();
        return task != null && task.state == PlaybackTask.PlaybackState.PAUSE;
    }

    /** Whether the chapter in the player has begun to play. */
    public boolean isPlayStarted()
    {
        if (player == null || player.getCurrentChapter() == null)
        {
            return false;
        }
        PlaybackTask task = player.getCurrentChapter().isOnline() ? player.getOnlineTask() : player.getLocalTask();
        return task != null && task.isStarted();
    }

    public void setPlaybackListener(ListeningPlaybackListener listener)
    {
        playbackListener = listener;
    }

    ListeningPlaybackListener getPlaybackListener()
    {
        return playbackListener;
    }

    public boolean isPlayStateSynced()
    {
        return playStateSynced;
    }

    public void setPlayStateSynced(boolean synced)
    {
        playStateSynced = synced;
    }

    public void setForeground(boolean foreground)
    {
        this.foreground = foreground;
    }

    public void setPageVisible(boolean visible)
    {
        pageVisible = visible;
    }

    public TimerTask getTimerTask()
    {
        return timerTask;
    }

    public CountDownTimer getTimerNotifier()
    {
        return timerNotifier;
    }
}
