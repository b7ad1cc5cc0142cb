/*
 * Stand-in for the subtitle callback of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** A subtitle cue is ready (PEPlayer_GetInfo(PEPlayer.INFO_SUBTITLE) returns it). */
public interface OnPEPlayerSubtitleListener {
    void OnPEPlayerSubtitle();
}
