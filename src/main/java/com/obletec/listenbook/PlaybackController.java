package com.obletec.listenbook;

/**
 * 播放控制器
 */
public interface PlaybackController {

    /**
     * 开始播放
     */
    void start();

    /**
     * 跳转到某个位置播放
     *
     * @param positionMs
     *            进度位置，毫秒数
     */
    void seekTo(long positionMs);

    /**
     * 设置监听器
     *
     * @param listener
     *            监听器
     */
    void setListener(CountdownTimer listener);
}
