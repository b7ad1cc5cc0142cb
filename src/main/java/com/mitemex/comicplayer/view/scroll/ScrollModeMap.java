package com.mitemex.comicplayer.view.scroll;

/**
 * What a tap does in the scroll view, by PageHitTester region (index = region - 1):
 * 1 turns back (left tap), 2 turns forward (right tap), 3 is a centre tap.
 */
final class ScrollModeMap {
    static final int[] gestureMap = {1, 2, 3};

    private ScrollModeMap() {
    }
}
