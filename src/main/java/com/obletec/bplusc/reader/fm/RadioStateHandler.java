package com.obletec.bplusc.reader.fm;

import com.obletec.listenbook.PlayStateListener;

/**
 * The radio screen hears the app's player: when another player (not the radio, 2) takes over, the
 * screen closes; playing or pausing ends any loading shown.
 */
final class RadioStateHandler implements PlayStateListener {
    final RadioFMActivity activity;

    RadioStateHandler(RadioFMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlayerSwitched(int playerType) {
        if (playerType != 2) {
            activity.finish();
        }
    }

    @Override
    public final void onPlay() {
        activity.hideLoadingDialog();
    }

    @Override
    public final void onPause() {
        activity.hideLoadingDialog();
    }
}
