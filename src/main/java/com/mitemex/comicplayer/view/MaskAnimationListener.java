/*
 * Shows the player's mask text while its animation runs and removes it from the layout when the
 * animation ends.
 */
package com.mitemex.comicplayer.view;

import android.view.View;
import android.view.animation.Animation;

final class MaskAnimationListener implements Animation.AnimationListener {
    final ComicPlayer player;

    MaskAnimationListener(ComicPlayer player) {
        this.player = player;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        player.maskText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden mask takes no space.
        player.maskText.setVisibility(View.GONE);
    }
}
