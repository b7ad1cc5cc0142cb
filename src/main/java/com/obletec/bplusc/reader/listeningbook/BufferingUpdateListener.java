/*
 * Buffering listener that publishes the latest buffering percentage into the shared static
 * TimeFormatter.sharedIndex, where other code can read it.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.TimeFormatter;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class BufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {
    /**
     * 广播会话
     */
    final OfflinePlayer.ServiceSession session;

    /**
     * 构造方法
     * 
     * @param session 广播会话
     */
    BufferingUpdateListener(OfflinePlayer.ServiceSession session) {
        this.session = session;
    }

    /**
     * 缓冲回调函数
     * 
     * @param mp 媒体播放器
     * @param percent 缓冲百分比
     */
    @Override
    public final void onBufferingUpdate(final IMediaPlayer mp,
            final int percent) {
        // Each update overwrites the previous value as received, with no clamping, so only the
        // most recent percentage is kept.
        TimeFormatter.sharedIndex = percent;
    }
}
