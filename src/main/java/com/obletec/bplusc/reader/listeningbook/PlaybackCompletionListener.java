/*
 * Completion listener that marks the outer player as completed and posts message 1 to the
 * session's handler.
 */
package com.obletec.bplusc.reader.listeningbook;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class PlaybackCompletionListener implements IMediaPlayer.OnCompletionListener {
    final OfflinePlayer.ServiceSession session;
    
    PlaybackCompletionListener(OfflinePlayer.ServiceSession serviceSession) {
        this.session = serviceSession;
    }
    
    /**
     * 播放结束回调函数
     * 
     * @param player
     *            媒体播放器
     */
    @Override
    public final void onCompletion(final IMediaPlayer player) {
        // 发送消息给主线程
        if (session.handler != null) {
            // The completed flag is set only when a handler exists. removeMessages(1) first drops
            // any queued message 1, so repeated completions leave a single one queued rather than
            // several.
            session.outer.completed = true;
            session.handler.removeMessages(1);
            session.handler.sendMessage(session.handler.obtainMessage(1));
        }
    }
}
