package com.obletec.listenbook;

import android.widget.SeekBar;

/**
 * What a listening screen hears from the player: the chapter it plays, how far it has got, and
 * the user's drags on the screen's progress bar (which the listener turns into seeks).
 */
public interface ListeningPlaybackListener extends SeekBar.OnSeekBarChangeListener
{
    /** The player has (re)loaded this chapter; the screen shows its name, length and position. */
    void updateChapter(ListenBookInfo chapter);

    /** Called about once a second while playing and once where a pause stopped it, with positions in milliseconds. */
    void onPlaybackProgress(long positionMs, long durationMs);
}
