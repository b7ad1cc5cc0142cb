/*
 * Sizes the caption scroll area once the body text has been laid out: four lines or fewer wrap
 * their content, and more lines get the fixed scroll height. It removes itself after one pass and
 * returns false, which cancels that draw so the next pass uses the new height.
 */
package com.cyrolin.p2f.news;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class LineCountPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final NewsPlayer player;

    LineCountPreDrawListener(NewsPlayer player) {
         this.player = player;
    }

    @Override
    public final boolean onPreDraw() {
        int lineCount = player.bodyText.getLineCount();

        if (lineCount <= 4)
            player.descriptionView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        else
            player.descriptionView.getLayoutParams().height = player.scrollHeight;

        player.bodyText.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
