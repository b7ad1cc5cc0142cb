package com.obletec.bplusc.reader.listeningbook;

/**
 * The progress of one chapter in the player: its state, its length and where it has got. The
 * player keeps one for online chapters and one for downloaded ones.
 */
public final class PlaybackTask
{
    public enum PlaybackState
    {
        /** Waiting for the first audio of the chapter. */
        BUFFERING,
        /** Waiting for more audio in the middle of the chapter. */
        CONTINUE_BUFFERING,
        PLAY,
        PAUSE,
        STOP
    }

    public PlaybackState state = PlaybackState.STOP;

    /** Length of the chapter in milliseconds, 0 until known. */
    public long duration;

    /** Set while a seek asked for by the user has not been applied yet. */
    public boolean seekRequested;

    private final ListeningPlayer player;

    private boolean started;

    PlaybackTask(ListeningPlayer player)
    {
        this.player = player;
    }

    /** Position in milliseconds. */
    public long getPosition()
    {
        return player.getPositionOf(this);
    }

    public long getDuration()
    {
        return duration;
    }

    public void start()
    {
        started = true;
    }

    public boolean isStarted()
    {
        return started;
    }

    public void onPlayStarted()
    {
        started = true;
        state = PlaybackState.PLAY;
    }

    /** Back to a stopped chapter at its start. */
    public void reset()
    {
        state = PlaybackState.STOP;
        duration = 0L;
        seekRequested = false;
        started = false;
    }
}
