package com.neusoft.html.layout.nodes.widget.interactive;

/**
 * How an image or widget is fitted into the space it is given.
 */
public enum ScaleType {
    AUTO,
    FILL,
    FIT,
    FIT_CENTER,
    MATCH_WIDTH,
    MATCH_HEIGHT,
    CENTER,
    LEFT,
    RIGHT,
    CENTER_LEFT,
    CENTER_RIGHT
}
