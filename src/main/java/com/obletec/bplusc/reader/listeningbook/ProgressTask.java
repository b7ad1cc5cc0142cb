/*
 * Per-second progress tick for PlayerEngineImpl. It reports the active player's position to the
 * listener through setItemAt. When ListeningBookManager is running, it also feeds streaming state
 * to the listener. Otherwise it saves progress through syncPlaybackIfNeeded. It reposts itself on
 * the engine's handler after each run.
 */
package com.obletec.bplusc.reader.listeningbook;

final class ProgressTask implements Runnable {
    final PlayerEngineImpl engine;
    
    ProgressTask(PlayerEngineImpl engineimpl) {
        engine = engineimpl;
    }

    @Override
    public final void run() {
        if (engine.listener != null && engine.currentTrack != null) {
            // Offline saves are measured against the track's chapter length.
            if (engine.listener != null && !engine.isOnline && engine.offlinePlayer != null) {
                if (ListeningBookManager.getInstance().isRunning()) {
                    engine.listener.setItemAt((int)engine.offlinePlayer.getCurrentPosition(), engine.currentTrack);
                } else {
                    engine.listener.setItemAt((int)engine.offlinePlayer.getCurrentPosition(), engine.currentTrack);
                    PlayerEngineImpl.syncPlaybackIfNeeded(engine, (int)engine.offlinePlayer.getCurrentPosition(),
                            (int)engine.currentTrack.getChapterLength());
                }
            } else if (engine.isOnline && engine.onlinePlayer != null) {
                int position = (int)engine.onlinePlayer.getCurrentPosition();
                if (ListeningBookManager.getInstance().isRunning()) {
                    engine.listener.setItemAt(position, engine.currentTrack);
                    // In running mode the listener also gets the downloaded offset, setItem while
                    // PLAYING or PAUSE, and pause while buffering.
                    engine.listener.seekTo((int)engine.onlinePlayer.downloadedOffset);
                    if (engine.onlinePlayer.state ==  StreamingMediaPlayer.PlayerState.PLAYING || engine.onlinePlayer.state == StreamingMediaPlayer.PlayerState.PAUSE) {
                        engine.listener.setItem(engine.currentTrack);
                    }
                    if (engine.onlinePlayer.state ==  StreamingMediaPlayer.PlayerState.BUFFERING || engine.onlinePlayer.state ==  StreamingMediaPlayer.PlayerState.CONTINUE_BUFFERING) {
                        engine.listener.pause();
                    }
                } else {
                    if (engine.onlinePlayer != null)
                        engine.listener.setItemAt((int)engine.onlinePlayer.getCurrentPosition(), engine.currentTrack);
                    // Online saves are measured against the track's real length instead of its
                    // chapter length.
                    PlayerEngineImpl.syncPlaybackIfNeeded(engine, position, (int)engine.currentTrack.getRealLength());
                }
            }
            // Reposts only while the listener and track are set; once either is null the chain
            // ends until ProgressRestartTask starts it again.
            if (engine.handler != null)
                engine.handler.postDelayed(this, 1000L);
        }
    }
}
