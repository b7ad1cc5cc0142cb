/*
 * Stand-in for the subtitle display parameter of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the subtitle display parameter */
public class PESubtitleDisplayMode {
    /** 1: the player hands the cues to the app (OnPEPlayerSubtitle). */
    public int enable;
    public Object notify;
    public Object param;
}
