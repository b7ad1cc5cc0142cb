/*
 * Stand-in for the translation parameter of the video of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the translation parameter of the video */
public class PETranslation {
    public int transX;

    public int transY;
}
