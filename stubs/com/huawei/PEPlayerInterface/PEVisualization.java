/*
 * Stand-in for the audio visualization parameter of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the audio visualization parameter */
public class PEVisualization {
}
