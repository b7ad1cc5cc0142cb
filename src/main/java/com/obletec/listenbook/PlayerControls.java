package com.obletec.listenbook;

import android.widget.SeekBar;

/**
 * 播放器控制
 */
public interface PlayerControls extends SeekBar.OnSeekBarChangeListener {

    /**
     * 播放
     */
    void play();

    /**
     * 设置播放资源
     *
     * @param item
     *            播放资源
     */
    void setItem(BookInfo item);

    /**
     * 播放某个位置
     *
     * @param positionMs
     *            播放位置(毫秒)
     */
    void seekTo(int positionMs);

    /**
     * 设置播放资源在队列中的位置和资源
     *
     * @param index
     *            位置
     * @param item
     *            播放资源
     */
    void setItemAt(int index, BookInfo item);

    /**
     * 暂停
     */
    void pause();

    /**
     * 设置当前播放项
     *
     * @param item
     *            当前播放项
     */
    void setCurrentItem(BookInfo item);

    /**
     * 设置资源时长
     *
     * @param durationMs
     *            时长
     */
    void setDuration(int durationMs);

    /**
     * 设置重复播放模式
     *
     * @param repeatMode
     *            重复播放模式
     */
    void setRepeatMode(int repeatMode);

    /**
     * @return 当前是播放还是暂停
     */
    boolean isPlaying();

    /**
     * 释放播放资源
     */
    void release();
}
