package com.mitemex.comicplayer.view.pager.view.listener;

/**
 * Receives pager notifications when an edge is reached and when the dragging state changes.
 */
public interface PagerStateListener {

    void onEdgeReached(boolean isOnTop);

    void onDraggingChanged(boolean from);

}
