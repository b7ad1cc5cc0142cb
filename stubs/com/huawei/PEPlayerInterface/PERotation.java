/*
 * Stand-in for the rotation parameter of the video of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the rotation parameter of the video */
public class PERotation {
    /** Degrees about the z axis. */
    public int rotZ;
}
