/*
 * Completion callback passed to OfflinePlayer.play by PlayerEngineImpl.play2. It writes the
 * offline player's duration into the engine's track and into the controller's current track, which
 * may be a different object, then hands the engine's track to the listener so the mini player
 * refreshes. Nothing happens if the engine has no track or no offline player.
 */
package com.obletec.bplusc.reader.listeningbook;

final class OfflinePlayerCallback implements OfflinePlayer.PlayCompleteCallback {
    final PlayerEngineImpl engine;
    
    OfflinePlayerCallback(PlayerEngineImpl playerengineimpl) {
        engine = playerengineimpl;
    }

    @Override
    public final void onComplete() {
        if (engine.currentTrack != null && engine.offlinePlayer != null) {
            engine.currentTrack.setChapterLength(engine.offlinePlayer.getDuration());
            if (ListeningBookManager.getInstance().getController().getCurrentTrack() != null) {
                ListeningBookManager.getInstance().getController().getCurrentTrack().setChapterLength(
                        engine.offlinePlayer.getDuration());
            }
            engine.currentTrack.setChapterLength(engine.offlinePlayer.getDuration());
            if (engine.listener != null)
                engine.listener.setCurrentItem(engine.currentTrack);
        }
    }
}
