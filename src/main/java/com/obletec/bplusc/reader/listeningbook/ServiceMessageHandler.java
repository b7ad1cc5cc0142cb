/*
 * Handler for the offline player service's messages. For message 1, completion, it stops playback
 * if a phone call is active, then broadcasts one of two completion actions: the service-only one
 * when no listening activity instance exists, or the activity one after saving controller
 * progress. Message 0 runs the service's error handling and broadcasts the EXCEPTION action. Other
 * codes are ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

final class ServiceMessageHandler extends Handler {
    /**
     * 播放器服务
     */
    final OfflinePlayer service;

    /**
     * 构造方法
     * 
     * @param service 播放器服务
     */
    ServiceMessageHandler(OfflinePlayer service) {
        this.service = service;
    }

    /**
     * 播放器消息回调函数
     * 
     * @param msg 消息
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 1:
            // Without a context, message 1 does nothing at all, not even the completion broadcast.
            if (this.service.context != null) {
                // 如果电话不处于空闲状态
                TelephonyManager tm = (TelephonyManager)this.service.context.getSystemService(Context.TELEPHONY_SERVICE);
                // Both ringing and off-hook count as not idle. The completion broadcast below is
                // sent whether or not playback was stopped.
                if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    // 停止播放
                    this.service.stopPlayback();
                }
                // 如果播放器界面已经关闭
                if (ListeningBookActivity.getInstance() == null) {
                    // 资源已经播放完毕，发送广播 
                    this.service
                            .sendBroadcastAction("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete");
                } else {
                    // 资源已经播放完毕，发送广播更新播放视图
                	ListeningBookController.getInstance().saveProgress(false);
                    // Progress is saved with false before this broadcast goes out.
                    this.service
                            .sendBroadcastAction("com.renvilia.reader.ui.listeningbook.palyedcomplete");
                }
            }
            break;
        case 0:
            // 发送异常广播
            this.service.onPlayError();
            // The exception broadcast is sent after onPlayError has run.
            this.service
                    .sendBroadcastAction("com.renvilia.reader.ui.listeningbook.EXCEPTION");
            break;
        }
    }
}
