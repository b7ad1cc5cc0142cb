/*
 * Placement values; the last group serves background-position, and BackgroundImage falls back to
 * CENTER when none parses.
 */
package com.neusoft.html.elements.support.css;

public enum BackgroundPosition {
    NONE,
    NORMAL,
    ABSOLUTE,
    FIXED,
    INLINE,
    BLOCK_LEFT,
    BLOCK_RIGHT,
    BLOCK_CENTER,
    FLOAT_LEFT,
    FLOAT_RIGHT,
    TOPIMAGE,
    LEFTIMAGE,
    RIGHTIMAGE,
    /**
     * For the background-position css property
     */
    LEFT, RIGHT, CENTER, CENTER_LEFT, CENTER_RIGHT, TOP, BOTTOM
}
