package com.obletec.reader.flip;

/**
 * The page-turn animations of the reader: 0 the slide over, 1 curl, 2 the turn without animation,
 * 3 translate and 4 vertical scrolling. OVERLAY, VERTICAL, DISPLACEMENT and NONE are the names the
 * content view gives the settings 1, 2, 3 and 0 (simulate, slide over, shift and none), and
 * PAGE_COUNT the value a scrolling turn reports. Each turn's getPageCount is the mode it is made for.
 */
public final class AnimationType {

    public static final int SLIDE_ANIM = 0;
    public static final int CURL = 1;
    public static final int SLIDE = 2;
    public static final int THREED = 3;
    public static final int SCROLL = 4;

    public static final int NONE = SLIDE;
    public static final int OVERLAY = CURL;
    public static final int VERTICAL = SLIDE_ANIM;
    public static final int DISPLACEMENT = THREED;
    public static final int PAGE_COUNT = SCROLL;

    private AnimationType() {
    }
}
