/*
 * Stand-in for the subtitle font parameter of the PE player SDK (com.huawei.PEPlayerInterface), a native media engine
 * that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity;
 * PEPlayer plays through android.media.MediaPlayer.
 */
package com.huawei.PEPlayerInterface;

/** the subtitle font parameter */
public class PEFontStyle {
    public String fontName;
    public String fontPath;
    public int fontSize;
    public int backgroundColor;
    public int foregroundColor;
    public float scaleX;
    public float scaleY;
    public int italic;
    public float roll;
    public int bold;
    public int underline;
    public int strikeout;
    public float stroke;
    public float shadow;
}
