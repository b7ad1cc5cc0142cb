/*
 * Stand-in for a subtitle cue of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** a subtitle cue */
public class PESubtitle {
    /** Start and end, in the player's time unit (seconds). */
    public int startTS;
    public int endTS;
    public String subtitle;
    public int bold;
    public int italic;
    public int underline;
    public int strikeout;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public int horAlign;
    public int verAlign;
    public int horMarginIsPercent;
    public int verMarginIsPercent;
    public float marginLeft;
    public float marginTop;
}
