package com.neusoft.html.elements.support.css;

/**
 * Constant names use underscores where the CSS keywords use hyphens.
 */
public enum BackgroundRepeat {
    /**
     * Value: repeat; Used in background-repeat css property
     */
    repeat,
    /**
     * Value: no-repeat; Used in background-repeat css property
     */
    no_repeat,
    /**
     * Value: repeat-x; Used in background-repeat css property
     */
    repeat_x,
    /**
     * Value: repeat-y; Used in background-repeat css property
     */
    repeat_y
}
