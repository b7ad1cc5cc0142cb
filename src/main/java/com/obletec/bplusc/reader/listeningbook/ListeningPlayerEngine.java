package com.obletec.bplusc.reader.listeningbook;

/**
 * The listening player as screens outside the listening screen see it: whether audio plays.
 */
public interface ListeningPlayerEngine
{
    boolean isPlaying();
}
