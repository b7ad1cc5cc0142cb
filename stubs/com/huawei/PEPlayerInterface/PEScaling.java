/*
 * Stand-in for the scaling parameter of the video of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the scaling parameter of the video */
public class PEScaling {
    public float scaleX = 1.0F;

    public float scaleY = 1.0F;
}
