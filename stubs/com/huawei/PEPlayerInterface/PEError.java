/*
 * Stand-in for the last error of the player of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the last error of the player */
public class PEError {
    /** Error code (the MediaPlayer what/extra pair for the stand-in). */
    public int code;

    public String spec;
}
