/*
 * Prepared listener for StreamingMediaPlayer. It calls the callback's onPrepared, starts playback
 * when ListeningBookManager reports enabled, applies the saved listening speed, and then calls
 * onStarted. Any exception inside is printed and swallowed, which skips the remaining steps but
 * never leaves the player callback.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.preferences.AppPreferences;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class PlayerPreparedListener implements IMediaPlayer.OnPreparedListener {
    /**
     * 媒体播放器
     */
    final StreamingMediaPlayer player;

    /**
     * 播放器回调函数
     */
    final StreamingMediaPlayer.PlayerCallback callback;

    /**
     * 自动开启播放器标记
     */
    final boolean autoStart = false;

    /**
     * 构造方法
     * 
     * @param player
     *            媒体播放器
     * @param callback
     *            播放器回调函数
     */
    PlayerPreparedListener(final StreamingMediaPlayer player,
            final StreamingMediaPlayer.PlayerCallback callback) {
        this.player = player;
        this.callback = callback;
    }

    /**
     * 创建播放器成功回调
     * 
     * @param mediaplayer
     *            媒体播放器
     */
    @Override
    public final void onPrepared(final IMediaPlayer mediaplayer) {
        try {
            // 如果回调不为空
            if (this.callback != null) {
                this.callback.onPrepared();
            }

            // 满足条件时开始播放
            if (this.autoStart || ListeningBookManager.getInstance().isEnabled()) {
                // autoStart is a constant false, so isEnabled alone decides. When it returns false
                // the player stays prepared but not started, yet the speed is still applied and
                // onStarted still fires.
                this.player.mediaPlayer.start();
            }
            // The speed is read from AppPreferences each time a player prepares, so a changed
            // setting applies from the next prepared player onward.
            this.player.playbackSpeed = AppPreferences.getListeningLanguageSpeed();
            this.player.mediaPlayer.setSpeed(this.player.playbackSpeed);
            // 通知开始播放
            if (this.callback != null) {
                this.callback.onStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
