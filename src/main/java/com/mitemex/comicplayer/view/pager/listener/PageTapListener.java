package com.mitemex.comicplayer.view.pager.listener;

/**
 * Taps on a comic page view, by region, and any other touch by the user (a long press, a double
 * tap or a drag). The comic player turns them into page turns and menu toggles.
 */
public interface PageTapListener {

    void onLeftTap();

    void onRightTap();

    void onCenterTap();

    void onUserInteraction();
}
