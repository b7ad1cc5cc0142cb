package com.obletec.listenbook;

import android.content.Context;

import com.obletec.bplusc.reader.listeningbook.PlayerService;

/**
 * What the listening book does for the other media of the app.
 */
public final class ListenBookHelper
{
    private ListenBookHelper()
    {
    }

    /** A video is about to play: the listening book pauses, so the two do not play over each other. */
    public static void prepareForVideo(Context context)
    {
        if (PlayerService.getInstance() != null)
        {
            PlayerService.pauseIfPlaying();
        }
    }
}
