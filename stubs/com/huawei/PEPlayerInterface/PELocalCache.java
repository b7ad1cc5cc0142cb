/*
 * Stand-in for the local cache parameter of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the local cache parameter */
public class PELocalCache {
    /** Seconds to cache ahead. */
    public int cacheTime;

    public String cacheDir;
}
