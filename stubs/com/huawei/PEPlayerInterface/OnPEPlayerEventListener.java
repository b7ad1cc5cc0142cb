/*
 * Stand-in for the event callback of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** The player's events; cmd is one of the PEPlayer.EVENT_* codes. */
public interface OnPEPlayerEventListener {
    void OnPEPlayerEvent(int cmd);
}
