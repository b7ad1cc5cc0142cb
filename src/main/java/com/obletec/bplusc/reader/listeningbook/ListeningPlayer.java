package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListenBookInfo;
import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.listenbook.ListeningPlaybackListener;
import com.obletec.utils.chapter.QualityItem;
import com.obletec.utils.model.RecordInfo2;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;

/**
 * The listening screen's side of the one listening player, the listening service's engine: a
 * chapter becomes the track of ListeningBookManager's controller, an online one streams through
 * its StreamingMediaPlayer and a downloaded one plays from its file through its OfflinePlayer, and
 * the service's "play" starts it. So the service's controls (notification, lock screen, headset,
 * calls, audio focus, sleep timer) act on what the screen plays. The engine's players tell the
 * screen what happens through their broadcasts (begin play, played complete, network error,
 * exception); this class reports the position every second to the playback listener that
 * PlayerManager holds.
 */
public final class ListeningPlayer implements ListeningPlayerEngine
{
    static final String ACTION_BEGIN_PLAY = "com.renvilia.reader.ui.listeningbook.beginplay";

    private static final long PROGRESS_INTERVAL = 1000L;

    private final PlayerManager manager;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ListenBookInfo currentChapter;

    private PlaybackTask onlineTask;

    private PlaybackTask localTask;

    /** The chapter id of the track last handed to the engine, or that the engine moved to. */
    private String trackChapterId;

    /**
     * Follows the engine while a chapter is loaded: its first audio starts the chapter's task (a
     * downloaded chapter's begin is told here, a stream tells its own), a pause or resume made by
     * one of the service's controls moves the task's state, a chapter that the service moved to
     * is shown, and its length and position are reported.
     */
    private final Runnable progressTick = new Runnable()
    {
        @Override
        public void run()
        {
            if (followChapter() && manager.getPlaybackListener() != null)
            {
                manager.getPlaybackListener().updateChapter(currentChapter);
            }
            PlaybackTask task = currentTask();
            if (task == null || task.state == PlaybackTask.PlaybackState.STOP)
            {
                return;
            }
            if (isPlaying())
            {
                if (!task.isStarted() && !currentChapter.isOnline())
                {
                    send(ACTION_BEGIN_PLAY);
                }
                task.onPlayStarted();
                task.duration = getDuration();
                ListeningPlaybackListener listener = manager.getPlaybackListener();
                if (listener != null)
                {
                    listener.onPlaybackProgress(task.getPosition(), task.duration);
                }
            }
            else if (task.state == PlaybackTask.PlaybackState.PLAY)
            {
                task.state = PlaybackTask.PlaybackState.PAUSE;
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    ListeningPlayer(PlayerManager manager)
    {
        this.manager = manager;
    }

    /** The listening service's engine, which plays; null while the service does not run. */
    private static PlayerEngine engine()
    {
        return ListeningBookManager.getInstance().controller;
    }

    /** The track and players that ListeningBookManager hands the service's engine. */
    private static PlayerEngine players()
    {
        return ListeningBookManager.getInstance().getController();
    }

    public ListenBookInfo getCurrentChapter()
    {
        followChapter();
        return currentChapter;
    }

    /**
     * A chapter that the listening controller moved the engine to (the notification's or the lock
     * screen's previous and next) becomes the screen's chapter, as the controller set it on the
     * engine's track: its name, neighbours, streams, and the size of the one that plays. Returns
     * whether it moved.
     */
    private boolean followChapter()
    {
        BookInfo track = players().getCurrentTrack();
        if (currentChapter == null || track == null || track.getChapterId() == null
                || track.getChapterId().equals(trackChapterId)
                || !TextUtils.equals(track.getContentId(), currentChapter.getContentId()))
        {
            return false;
        }
        trackChapterId = track.getChapterId();
        currentChapter.setChapterId(trackChapterId);
        currentChapter.setChapterName(track.getChapterTitle());
        currentChapter.setPrevChapterId(track.getPrevChapterId());
        currentChapter.setNextChapterId(track.getNextChapterId());
        currentChapter.setOnline(track.isFree());
        currentChapter.setChapterUrl(track.isFree() ? track.getSourceUrl() : track.getLocalPath());
        currentChapter.setQuality(track.getSortIndex());
        currentChapter.setQualityLevel(track.isFree() ? String.valueOf(track.getSortIndex()) : track.getVoiceCodeRate());
        currentChapter.setOffset(0);
        ArrayList<QualityItem> qualities = new ArrayList<QualityItem>();
        for (RecordInfo2 record : track.getBitRateList() != null ? track.getBitRateList() : new ArrayList<RecordInfo2>())
        {
            QualityItem quality = new QualityItem();
            quality.rate = record.id;
            quality.url = record.name;
            qualities.add(quality);
            if (String.valueOf(track.getSortIndex()).equals(record.id))
            {
                currentChapter.setFileSize(StringUtils2.parseLongOr(record.url, 0L));
            }
        }
        currentChapter.setQualityList(qualities);
        return true;
    }

    public void setCurrentChapter(ListenBookInfo chapter)
    {
        currentChapter = chapter;
    }

    public PlaybackTask getOnlineTask()
    {
        return followPause(onlineTask);
    }

    public void setOnlineTask(PlaybackTask task)
    {
        onlineTask = task;
    }

    public PlaybackTask getLocalTask()
    {
        return followPause(localTask);
    }

    /**
     * The chapter's task, moved to PAUSE when one of the service's controls (headphones pulled
     * out, a call, the notification) paused the engine, so that the screen's play resumes it.
     */
    private PlaybackTask followPause(PlaybackTask task)
    {
        if (task != null && task == currentTask() && task.state == PlaybackTask.PlaybackState.PLAY && !isPlaying())
        {
            task.state = PlaybackTask.PlaybackState.PAUSE;
        }
        return task;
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
        if (task == currentTask() && currentChapter.isOnline() && players().getOnlinePlayer() != null)
        {
            return players().getOnlinePlayer().getCurrentPosition();
        }
        if (task == currentTask() && !currentChapter.isOnline() && players().getOfflinePlayer() != null
                && players().getOfflinePlayer().isLoaded())
        {
            return players().getOfflinePlayer().getCurrentPosition();
        }
        return currentChapter != null ? currentChapter.getOffset() : 0L;
    }

    private long getDuration()
    {
        if (currentChapter.isOnline())
        {
            return players().getOnlinePlayer() != null ? players().getOnlinePlayer().totalSeconds : 0L;
        }
        return players().getOfflinePlayer() != null ? players().getOfflinePlayer().getDuration() : 0L;
    }

    /**
     * Starts the chapter from its offset. Its audio comes from the chapter URL, a file path for a
     * downloaded chapter (which names the stream's cache too, as the chapter and its quality).
     */
    public void play(ListenBookInfo chapter)
    {
        stop();
        currentChapter = chapter;
        PlaybackTask task = new PlaybackTask(this);
        if (chapter.isOnline())
        {
            onlineTask = task;
        }
        else
        {
            localTask = task;
        }
        task.state = PlaybackTask.PlaybackState.BUFFERING;
        BookInfo track = new BookInfo();
        track.setContentId(chapter.getContentId());
        track.setChapterId(chapter.getChapterId());
        track.setBookName(chapter.getBookName());
        track.setChapterTitle(chapter.getChapterName());
        track.setBookAuthor(chapter.getAuthor());
        track.setCoverUrl(chapter.getBigLogoUrl());
        track.setBookIntro(chapter.getBigLogoUrl());
        track.setPrevChapterId(chapter.getPrevChapterId());
        track.setNextChapterId(chapter.getNextChapterId());
        track.setFree(chapter.isOnline());
        track.setSourceUrl(chapter.getChapterUrl());
        track.setLocalPath(chapter.isOnline() ? chapter.getChapterId() + chapter.getQualityLevel() : chapter.getChapterUrl());
        track.setPlayState(chapter.getOffset());
        // the stream's bit rate, as the listening controller hands the engine a chapter's: the
        // stream's ranges follow it, and its length and positions count its bytes a millisecond
        track.setSortIndex(chapter.getQuality());
        trackChapterId = chapter.getChapterId();
        if (chapter.isOnline())
        {
            int rate = chapter.getQuality();
            ListeningBookConfig.playbackSpeed = rate == 64 || rate == 128 ? rate / 8.0 : 4.0;
        }
        players().setCurrentTrack(track);
        Context context = manager.getContext();
        if (chapter.isOnline())
        {
            players().detach(context);
        }
        else
        {
            players().attach(context);
        }
        context.startService(new Intent(context, PlayerService.class).setAction("play"));
        handler.post(progressTick);
    }

    @Override
    public boolean isPlaying()
    {
        return players().isPlaying();
    }

    public void pause()
    {
        if (isPlaying())
        {
            engine().pause2();
            PlaybackTask task = currentTask();
            if (task != null)
            {
                currentChapter.setOffset((int) task.getPosition());
                task.state = PlaybackTask.PlaybackState.PAUSE;
                if (manager.getPlaybackListener() != null)
                {
                    manager.getPlaybackListener().onPlaybackProgress(task.getPosition(), task.duration);
                }
            }
        }
    }

    /**
     * Continues a paused chapter; a chapter that is not loaded any more starts again from its
     * offset.
     */
    public void resume()
    {
        PlaybackTask task = followPause(currentTask());
        if (task != null && task.state == PlaybackTask.PlaybackState.PAUSE && engine() != null)
        {
            engine().play2();
            task.state = PlaybackTask.PlaybackState.PLAY;
        }
        else if (currentChapter != null && currentChapter.getChapterUrl() != null && !isPlaying())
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
        return engine() == null ? -1 : engine().seekTo(position);
    }

    /** Stops the audio; the chapter stays loaded in the player. */
    public void stop()
    {
        PlaybackTask task = currentTask();
        if (task != null)
        {
            task.state = PlaybackTask.PlaybackState.STOP;
        }
        handler.removeCallbacks(progressTick);
        // as the listening controller drops a chapter's players: stopped and released
        if (players().getOnlinePlayer() != null)
        {
            players().getOnlinePlayer().reset();
            players().getOnlinePlayer().release();
        }
        if (players().getOfflinePlayer() != null)
        {
            players().getOfflinePlayer().release();
        }
        players().setOnlinePlayer(null);
        players().setOfflinePlayer(null);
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
