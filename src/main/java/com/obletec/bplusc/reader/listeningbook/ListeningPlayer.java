package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.obletec.listenbook.ListenBookInfo;
import com.obletec.listenbook.ListeningPlaybackListener;

/**
 * Plays the chapters of a listening book through Android's MediaPlayer: online chapters from
 * their URL, downloaded ones from their file. It tells the listening screen what happens through
 * broadcasts (begin play, played complete, network error, exception) and reports the position
 * every second to the playback listener that PlayerManager holds.
 */
public final class ListeningPlayer implements ListeningPlayerEngine
{
    static final String ACTION_BEGIN_PLAY = "com.renvilia.reader.ui.listeningbook.beginplay";
    static final String ACTION_COMPLETE = "com.renvilia.reader.ui.listeningbook.palyedcomplete";
    static final String ACTION_EXCEPTION = "com.renvilia.reader.ui.listeningbook.EXCEPTION";
    static final String ACTION_NETWORK_ERROR = "com.renvilia.reader.ui.listeningbook.networkerror";

    private static final long PROGRESS_INTERVAL = 1000L;

    private final PlayerManager manager;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;

    private ListenBookInfo currentChapter;

    private PlaybackTask onlineTask;

    private PlaybackTask localTask;

    private boolean prepared;

    private final Runnable progressTick = new Runnable()
    {
        @Override
        public void run()
        {
            if (isPlaying())
            {
                ListeningPlaybackListener listener = manager.getPlaybackListener();
                if (listener != null)
                {
                    listener.onPlaybackProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    ListeningPlayer(PlayerManager manager)
    {
        this.manager = manager;
    }

    public ListenBookInfo getCurrentChapter()
    {
        return currentChapter;
    }

    public void setCurrentChapter(ListenBookInfo chapter)
    {
        currentChapter = chapter;
    }

    public PlaybackTask getOnlineTask()
    {
        return onlineTask;
    }

    public void setOnlineTask(PlaybackTask task)
    {
        onlineTask = task;
    }

    public PlaybackTask getLocalTask()
    {
        return localTask;
    }

    public PlaybackTask createLocalTask(Context context)
    {
        localTask = new PlaybackTask(this);
        return localTask;
    }

    private PlaybackTask currentTask()
    {
        if (currentChapter == null)
        {
            return null;
        }
        return currentChapter.isOnline() ? onlineTask : localTask;
    }

    long getPositionOf(PlaybackTask task)
    {
        if (task == currentTask() && mediaPlayer != null && prepared)
        {
            return mediaPlayer.getCurrentPosition();
        }
        return currentChapter != null ? currentChapter.getOffset() : 0L;
    }

    /**
     * Starts the chapter from its offset. Its audio comes from the chapter URL, a file path for a
     * downloaded chapter.
     */
    public void play(ListenBookInfo chapter)
    {
        release();
        currentChapter = chapter;
        final PlaybackTask task = new PlaybackTask(this);
        if (chapter.isOnline())
        {
            onlineTask = task;
        }
        else
        {
            localTask = task;
        }
        task.state = PlaybackTask.PlaybackState.BUFFERING;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                prepared = true;
                task.duration = mp.getDuration();
                if (currentChapter != null && currentChapter.getOffset() > 0)
                {
                    mp.seekTo(currentChapter.getOffset());
                }
                mp.start();
                task.onPlayStarted();
                send(ACTION_BEGIN_PLAY);
                handler.removeCallbacks(progressTick);
                handler.post(progressTick);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                task.state = PlaybackTask.PlaybackState.STOP;
                if (currentChapter != null)
                {
                    currentChapter.setOffset(0);
                }
                send(ACTION_COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                task.state = PlaybackTask.PlaybackState.STOP;
                send(currentChapter != null && currentChapter.isOnline() ? ACTION_NETWORK_ERROR : ACTION_EXCEPTION);
                return true;
            }
        });
        try
        {
            mediaPlayer.setDataSource(chapter.getChapterUrl());
            mediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            task.state = PlaybackTask.PlaybackState.STOP;
            send(chapter.isOnline() ? ACTION_NETWORK_ERROR : ACTION_EXCEPTION);
        }
    }

    @Override
    public boolean isPlaying()
    {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void pause()
    {
        if (isPlaying())
        {
            mediaPlayer.pause();
            if (currentChapter != null)
            {
                currentChapter.setOffset(mediaPlayer.getCurrentPosition());
            }
            PlaybackTask task = currentTask();
            if (task != null)
            {
                task.state = PlaybackTask.PlaybackState.PAUSE;
            }
        }
    }

    /**
     * Continues a paused chapter; a chapter that is not loaded any more starts again from its
     * offset.
     */
    public void resume()
    {
        if (mediaPlayer != null && prepared)
        {
            if (!mediaPlayer.isPlaying())
            {
                mediaPlayer.start();
                PlaybackTask task = currentTask();
                if (task != null)
                {
                    task.state = PlaybackTask.PlaybackState.PLAY;
                }
                handler.removeCallbacks(progressTick);
                handler.post(progressTick);
            }
        }
        else if (currentChapter != null && currentChapter.getChapterUrl() != null)
        {
            play(currentChapter);
        }
    }

    /**
     * Moves to a position: milliseconds for a downloaded chapter, and for an online chapter the
     * per-mille of its length that the progress bar shows. Returns 0 when the seek was applied.
     */
    public int seekTo(int position)
    {
        if (mediaPlayer == null || !prepared || currentChapter == null)
        {
            return -1;
        }
        int target = position;
        if (currentChapter.isOnline())
        {
            target = (int) ((long) mediaPlayer.getDuration() * position / 1000L);
        }
        mediaPlayer.seekTo(target);
        currentChapter.setOffset(target);
        return 0;
    }

    /** Stops the audio; the chapter stays loaded in the player. */
    public void stop()
    {
        PlaybackTask task = currentTask();
        if (task != null)
        {
            task.state = PlaybackTask.PlaybackState.STOP;
        }
        release();
    }

    private void release()
    {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null)
        {
            try
            {
                if (prepared && mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
            }
            catch (IllegalStateException e)
            {
                // A player that failed to prepare cannot be stopped; it is released below.
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void send(String action)
    {
        Context context = manager.getContext();
        if (context != null)
        {
            context.sendBroadcast(new Intent(action));
        }
    }
}
