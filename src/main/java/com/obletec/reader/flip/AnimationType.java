package com.obletec.reader.flip;

/**
 * The page-turn animations of the reader, numbered as the flip-mode setting stores them: 0 none
 * (a quick fade), 1 curl, 2 slide, 3 translate and 4 vertical scrolling. OVERLAY, VERTICAL,
 * DISPLACEMENT and NONE are the names the content view gives the same settings, and PAGE_COUNT the
 * value a scrolling turn reports.
 */
public final class AnimationType {

    public static final int SLIDE_ANIM = 0;
    public static final int CURL = 1;
    public static final int SLIDE = 2;
    public static final int THREED = 3;
    public static final int SCROLL = 4;

    public static final int NONE = SLIDE_ANIM;
    public static final int OVERLAY = CURL;
    public static final int VERTICAL = SLIDE;
    public static final int DISPLACEMENT = THREED;
    public static final int PAGE_COUNT = SCROLL;

    private AnimationType() {
    }
}
