package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;
import android.view.animation.Animation;

/**
 * Records, when the tool bar's show or hide animation ends, whether the menu is now shown.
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
        reader.menuShowing = reader.toolsBar != null && reader.toolsBar.titleBar != null
                && reader.toolsBar.titleBar.getVisibility() == View.VISIBLE;
    }
}
