package com.obletec.listenbook;

import android.content.Context;

import com.obletec.bplusc.reader.listeningbook.PlayerManager;

/**
 * Whether a listening book plays now, for the listening pages that follow its position.
 */
final class ListeningChecker
{
    private ListeningChecker()
    {
    }

    static boolean check(Context context)
    {
        return PlayerManager.getInstance().getPlayer().isPlaying();
    }
}
