/*
 * Callback for the replacement player built by PlayerErrorListener. It does nothing on prepare. On
 * start, it marks the failing player as PLAYING and broadcasts the begin-play action, but only if
 * that player still holds a mediaPlayer.
 */
package com.obletec.bplusc.reader.listeningbook;

final class RecoveryPlaybackCallback implements StreamingMediaPlayer.PlayerCallback {
    /**
     * 播放错误监听器
     */
    final PlayerErrorListener errorListener;

    /**
     * 构造方法
     * 
     * @param errorListener
     *            播放错误监听器
     */
    RecoveryPlaybackCallback(final PlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 创建播放器成功回调
     */
    @Override
    public final void onPrepared() {
        return;
    }

    @Override
    public final void onStarted() {
        // 如果播放器不为空
        if (this.errorListener.player.mediaPlayer != null) {
            // 开始播放
            this.errorListener.player.state = StreamingMediaPlayer.PlayerState.PLAYING;

            // 发送播放广播消息
            this.errorListener.player
                    .sendBroadcast("com.renvilia.reader.ui.listeningbook.beginplay");
        }
    }
}
