package com.obletec.bplusc.reader.playmedia;

/**
 * Style of one subtitle cue, filled by PEPlayerActivity from the player's subtitle info and
 * applied by SubtitleView as spans and layout rules. Flags are 0 (off) or non-zero (on).
 */
public class CharStyle {
    /** ARGB background colour; SubtitleView recognises a few exact values. */
    public int bgColor;
    /** ARGB text colour. */
    public int fgColor;
    public int underline;
    public int strikethrough;
    public int bold;
    public int italic;
    public int subscript;
    public int superscript;
    /** Font family code: 1 monospace, 2 serif, 3 sans serif, others none. */
    public int typeface;
    /** Text size relative to the normal size. */
    public float relativeSize = 1.0f;
    /** Horizontal margin in percent of the subtitle layout's width. */
    public int leftMargin;
    /** Vertical margin in percent of the subtitle layout's height. */
    public int topMargin;
    public Align align = new Align();

    /**
     * Placement of the cue: horizontal 1 centre, 2 left, 3 right; vertical 1 centre, 4 top,
     * 5 bottom. 0 leaves the layout's default.
     */
    public static class Align {
        public int horizontal;
        public int vertical;
    }
}
