package com.obletec.bplusc.reader.listeningbook;

import com.obletec.listenbook.lrc.LrcInfo;

import java.util.Map;

/**
 * The state of listening that lasts beyond one screen: the lyrics known for each chapter.
 */
public final class AppState
{
    private static AppState instance;

    private AppState()
    {
    }

    public static synchronized AppState getInstance()
    {
        if (instance == null)
        {
            instance = new AppState();
        }
        return instance;
    }

    /** The lyrics announced for each chapter, by chapter id (those the listening session got). */
    public Map<String, LrcInfo> getLrcCache()
    {
        return ListeningSession.getInstance().getLyricsMap();
    }
}
