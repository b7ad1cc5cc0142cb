/*
 * Speed listener that applies a new playback speed to the player in use: the prepared streaming
 * player when isStreaming is set, otherwise the offline callback. If that player exists, the speed
 * is set, saved and shown as text, so 1.5 becomes "1.5X". The popup is dismissed either way.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.listenbook.speed.ListeningLanguageSpeed;
import com.obletec.utils.preferences.AppPreferences;

final class ListeningSpeedChangeListener implements ListeningLanguageSpeed.OnSpeedChangeListener {
    
    final ListeningBookActivity activity;
    
    ListeningSpeedChangeListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSpeedChanged(float pLevel) {
        if (activity.isStreaming) {
            StreamingMediaPlayer player = ListeningBookActivity.getPlaybackManager().prepareNewPlayer();
            // With no player, nothing is saved and the speed text stays as it was.
            if (player != null) {
                player.setSpeed(pLevel);
                // 保存倍速
                AppPreferences.setListeningLanguageSpeed(pLevel);
                if (activity.toolsView != null) {
                    activity.toolsView.setSpeedText(pLevel + "X");
                }
            }
        }
        else {
            OfflinePlayer callback = ListeningBookActivity.getPlaybackManager().getListenBookCallback();
            if (callback != null) {
                callback.setSpeed(pLevel);
                // 保存倍速
                AppPreferences.setListeningLanguageSpeed(pLevel);
                if (activity.toolsView != null) {
                    activity.toolsView.setSpeedText(pLevel + "X");
                }
            }
        }
        // Runs even when no player was found, so the popup closes after every selection.
        if (activity.toolsView != null) {
            activity.toolsView.dismissPopup();
        }
    }
    
}
