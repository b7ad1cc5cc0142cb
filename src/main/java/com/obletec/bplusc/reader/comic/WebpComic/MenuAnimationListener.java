package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;
import android.view.animation.Animation;

/**
 * Completes the tool bars' show or hide when its animation ends and records whether the menu
 * is now shown.
 */
final class MenuAnimationListener implements Animation.AnimationListener {
    final ComicReaderWebp reader;

    MenuAnimationListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The first of the two bars' animations to end completes the step: the bars hide (full
        // screen) after a hide, and stay shown after a show.
        if (reader._isChapterLocked) {
            reader._isChapterLocked = false;
            if (reader.fullScreen) {
                reader.setOnlineState(false);
            } else {
                reader.showMenu();
            }
        }
        reader.menuShowing = reader.toolsBar != null && reader.toolsBar.titleBar != null
                && reader.toolsBar.titleBar.getVisibility() == View.VISIBLE;
    }
}
