/*
 * Stand-in for the aspect ratio parameter of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the aspect ratio parameter */
public class PEAspectRatio {
    /** 0: keep the video's own ratio. */
    public int mode;
    public int widthRatio;
    public int heightRatio;
}
