package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;

import com.obletec.utils.sms.NetworkManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 本地(已下载)听书章节播放器: 从章节文件播放, 一次只有一个实例(getInstance)。
 * 播放结束和播放错误经 ServiceMessageHandler 通知播放界面。
 */
public final class OfflinePlayer {

    private static OfflinePlayer instance;

    Context context;

    /** 当前的播放会话, 播放出错时换成新的会话 */
    ServiceSession session;

    /** 章节已播放完毕 */
    boolean completed;

    /** 拖动进度后等待定位 */
    public boolean seekRequested;

    private String path;

    private float speed = 1.0f;

    /**
     * 章节文件加载完毕(可以取得时长)时的回调
     */
    public interface PlayCompleteCallback {
        void onComplete();
    }

    private OfflinePlayer(Context context) {
        this.context = context;
        session = new ServiceSession(context);
    }

    public static synchronized OfflinePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new OfflinePlayer(context);
        }
        return instance;
    }

    static boolean isNetworkAvailable() {
        return NetworkManager.getInstance().isConnected();
    }

    /**
     * 从 position 毫秒处开始播放文件 path, 加载完毕后调用 callback
     */
    public final void play(String path, int position, PlayCompleteCallback callback) {
        stop();
        this.path = path;
        completed = false;
        session.open(path, position, callback);
    }

    public final boolean isLoaded() {
        return session.player != null && session.prepared;
    }

    public final boolean isPlaying() {
        return isLoaded() && session.player.isPlaying();
    }

    public final void start() {
        if (isLoaded()) {
            session.player.start();
            session.player.setSpeed(speed);
        } else if (path != null) {
            play(path, 0, null);
        }
    }

    public final void pause() {
        if (isPlaying()) {
            session.player.pause();
        }
    }

    /** 停止播放并释放当前的播放器, 文件仍可再次 start */
    public final void stop() {
        session.closePlayer();
    }

    public final void reset() {
        stop();
        path = null;
        completed = false;
        seekRequested = false;
    }

    public final void release() {
        reset();
        session.release();
        synchronized (OfflinePlayer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** 定位到 position 毫秒 */
    public final void seekTo(int position) {
        if (isLoaded()) {
            session.player.seekTo(position);
        }
    }

    public final long getCurrentPosition() {
        return isLoaded() ? session.player.getCurrentPosition() : 0L;
    }

    public final long getDuration() {
        return isLoaded() ? session.player.getDuration() : 0L;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
        if (isLoaded()) {
            session.player.setSpeed(speed);
        }
    }

    /** 来电时停止播放 */
    final void stopPlayback() {
        pause();
    }

    final void onPlayError() {
        stop();
    }

    final void sendBroadcastAction(String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    /**
     * 一次播放会话: ijk 播放器和接收其事件的 handler
     */
    final class ServiceSession {
        final OfflinePlayer outer = OfflinePlayer.this;

        Context playerContext;

        Handler handler;

        IjkMediaPlayer player;

        boolean prepared;

        ServiceSession(Context context) {
            playerContext = context;
            handler = new ServiceMessageHandler(outer);
        }

        void open(String path, final int position, final PlayCompleteCallback callback) {
            prepared = false;
            player = new IjkMediaPlayer();
            try {
                player.setDataSource(path);
                player.setWakeMode(playerContext, PowerManager.PARTIAL_WAKE_LOCK);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
                player.setOnErrorListener(new PlaybackErrorListener(this));
                player.setOnCompletionListener(new PlaybackCompletionListener(this));
                player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        prepared = true;
                        if (position > 0) {
                            mp.seekTo(position);
                        }
                        player.start();
                        player.setSpeed(speed);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                closePlayer();
                handler.sendMessage(handler.obtainMessage(0));
            }
        }

        void closePlayer() {
            if (player != null) {
                try {
                    if (prepared) {
                        player.stop();
                    }
                } catch (IllegalStateException e) {
                    // a player that failed to prepare is only released
                }
                player.release();
                player = null;
            }
            prepared = false;
        }

        void release() {
            closePlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
