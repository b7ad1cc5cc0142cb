package com.mitemex.comicplayer.view.pager.view.listener;

/**
 * Receives pager notifications when an edge is reached and when the dragging state changes.
 */
public interface PagerStateListener {

    void onEdgeReached(boolean isOnTop);

    void onDraggingChanged(boolean from);

    /** The page shown is past the free-reading limit (ComicPage.isLoaded). */
    void setLoaded(boolean loaded);

    /** Whether taps on the page are taken (only a page that failed to load takes them, to reload). */
    void setClickable(boolean clickable);

}
