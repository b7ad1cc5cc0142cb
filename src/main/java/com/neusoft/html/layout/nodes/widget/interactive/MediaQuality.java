package com.neusoft.html.layout.nodes.widget.interactive;

/**
 * The quality of a media source: each source of a video or audio element is offered in one of
 * these.
 */
public enum MediaQuality {
    LOW,
    MEDIUM,
    HIGH
}
