/*
 * Player callback that, on prepare, seeks back to the last played position if the current position
 * has drifted from it, and on start broadcasts begin-play and sets the PLAYING state.
 */
package com.obletec.bplusc.reader.listeningbook;

final class SeekingPlaybackCallback implements StreamingMediaPlayer.PlayerCallback {
    /**
     * 播放器
     */
    final StreamingMediaPlayer player;

    /**
     * 构造方法
     * 
     * @param player
     *            媒体播放器
     */
    SeekingPlaybackCallback(final StreamingMediaPlayer player) {
        this.player = player;
    }

    /**
     * 创建播放器成功回调
     */
    @Override
    public final void onPrepared() {
        // 如果播放器不为空
        if (this.player.mediaPlayer != null) {
            // With a gap over 500 ms the saved position wins: current 0 and lastPlayedPosition
            // 90000 seek to 90000, while current 89700 stays at 89700 since the gap is 300. In
            // both cases seekTo is called.
            long curpos = this.player.mediaPlayer.getCurrentPosition();
            // 当前位置与上次播放位置相差超过500毫秒时，回到上次播放位置
            if (Math.abs(curpos - this.player.lastPlayedPosition) > 500L) {
                curpos = (int) this.player.lastPlayedPosition;
            }
            // 执行播放位置操作
            this.player.mediaPlayer.seekTo(curpos);
        }
    }

    /**
     * 开始播放回调
     */
    @Override
    public final void onStarted() {
        // 发送播放广播消息
        this.player.sendBroadcast("com.renvilia.reader.ui.listeningbook.beginplay");

        // 开始播放
        this.player.state = StreamingMediaPlayer.PlayerState.PLAYING;
    }
}
