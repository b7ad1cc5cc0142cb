/*
 * Error listener for the offline player session. Error code 100 is treated as fatal: the outer
 * player's session is released and replaced by a new ServiceSession, a service-error toast is
 * shown and message 0 is posted. Any other error only reports, with a network-error toast and
 * message 0, when OfflinePlayer says the network is unavailable.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class PlaybackErrorListener implements IMediaPlayer.OnErrorListener {
    /**
     * 播放广播会话
     */
    final OfflinePlayer.ServiceSession session;
    
    PlaybackErrorListener(OfflinePlayer.ServiceSession serviceSession) {
        this.session = serviceSession;
    }
    
    /**
     * 播放错误回调.
     * 
     * @param mp 播放器
     * @param what 错误类型
     * @param extra 额外信息，未使用
     * @return 错误类型为100时返回true，否则返回false
     */
    @Override
    public final boolean onError(final IMediaPlayer mp,
            final int what, final int extra) {
        if (what == 100) {
            if (session.playerContext != null) {
                // This releases whatever session the outer player currently holds, and only when
                // this session has a playerContext; the new ServiceSession on the next line is
                // created either way.
                session.outer.session.release();
            }

            // 重新创建对象
            session.outer.session = session.outer.new ServiceSession(session.outer.context);

            if (session.outer.context != null) {
                ToastUtil.showToast(session.outer.context, 
                        session.outer.context.getString(R.string.service_start_error_msg));
            }

            // 发送异常消息
            if (session.handler != null) {
                session.handler.sendMessage(session.handler.obtainMessage(0));
            }

            // Returning true marks code 100 as handled. The other branch returns false whether or
            // not it reported anything.
            return true;
        } else {
            if (!OfflinePlayer.isNetworkAvailable()) {
                // 网络异常，Toast 网络异常消息
                if (session.outer.context != null) {
                    ToastUtil.showToast(session.outer.context, 
                            session.outer.context.getString(R.string.network_error_hint));
                }

                // 发送异常消息
                if (session.handler != null) {
                    session.handler.sendMessage(session.handler.obtainMessage(0));
                }
            }

            // 播放发生了异常
            return false;
        }
    }
}
