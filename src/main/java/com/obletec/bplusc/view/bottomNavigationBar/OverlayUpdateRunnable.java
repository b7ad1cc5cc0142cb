package com.obletec.bplusc.view.bottomNavigationBar;

import android.view.View;

/**
 * In the bar's background mode 1, takes the newly selected tab's colour as the bar's background
 * once the overlay has been laid out: the overlay shows the colour, then the background takes it.
 */
final class OverlayUpdateRunnable implements Runnable {

    private final BottomNavigationBar bar;
    private final BottomNavigationTab tab;

    OverlayUpdateRunnable(BottomNavigationBar bar, BottomNavigationTab tab) {
        this.bar = bar;
        this.tab = tab;
    }

    @Override
    public void run() {
        final int color = tab.getActiveColor();
        if (bar.overlay == null || bar.bgContainer == null) {
            return;
        }
        bar.overlay.setBackgroundColor(color);
        bar.overlay.setAlpha(0f);
        bar.overlay.setVisibility(View.VISIBLE);
        bar.overlay.animate().alpha(1f).setDuration(bar.longAnimDuration / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                bar.bgContainer.setBackgroundColor(color);
                bar.overlay.setVisibility(View.GONE);
            }
        }).start();
    }
}
