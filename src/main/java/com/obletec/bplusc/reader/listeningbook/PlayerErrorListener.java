/*
 * Error listener for StreamingMediaPlayer. It logs the failure with the book and chapter names,
 * puts the player in the ERROR state and then tries to recover. Code 100 releases the player and
 * posts message 4. For other codes, a player that had not finished preparing is released and
 * restarted at seekOffset. A prepared one is replaced by a new player built on the content's
 * cached file, with RecoveryPlaybackCallback handling its start. With no player at all, message 4
 * is posted.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
    /**
     * 媒体播放器
     */
    final StreamingMediaPlayer player;

    /**
     * 构造方法
     * 
     * @param player
     *            媒体播放器
     */
    PlayerErrorListener(final StreamingMediaPlayer player) {
        this.player = player;
    }

    /**
     * 播放器错误回调
     * 
     * @param mp
     *            媒体播放器
     * @param what
     *            错误码
     * @param extra
     *            附加信息
     * @return 错误码为100时返回true
     */
    @Override
    public final boolean onError(final IMediaPlayer mp, final int what,
            final int extra) {
        // The log line reads the content's book name and chapter title, so content must be
        // non-null whenever an error arrives.
        CMTrackLog
                .getInstance()
                .logMessage(
                        ReturnCodes.CODE_ERROR_RESTRICTION_GRADE_OR_TIME_WRONG
                                + (ReturnCodes.PACKAGE_ERROR_READER + 8),
                        "StreamingMediaPlayer.errorlistener.onError() entered: errorcode = "
                                + what
                                + ",BookName = "
                                + this.player.content.getBookName()
                                + ",ChapterName = "
                                + this.player.content.getChapterTitle());

        // 设置为错误状态
        this.player.state = StreamingMediaPlayer.PlayerState.ERROR;
        if (what == 100) {
            if (this.player.mediaPlayer != null) {
                // 释放资源
                this.player.mediaPlayer.release();
                // The field is nulled after release so later code sees no player instead of a
                // released instance.
                this.player.mediaPlayer = null;
            }

            // 发送错误消息
            if (this.player.messageHandler != null) {
                this.player.messageHandler.sendEmptyMessage(4);
            }
            return true;
        }

        // 如果播放器不为空
        if (this.player.mediaPlayer != null) {
            // 如果播放器还没有准备好，则从偏移位置重新开始
            if (!this.player.prepared) {
                // 释放播放器
                this.player.mediaPlayer.release();
                this.player.mediaPlayer = null;

                // 从偏移位置重新开始
                this.player.restartAt(this.player.seekOffset);
            } else {
                // 释放播放器
                this.player.mediaPlayer.release();
                // Releasing a prepared player discards its position; the replacement is built from
                // the cache file for the same content key.
                this.player.mediaPlayer = null;

                // 创建新的播放器
                this.player.pendingPlayer = this.player.createPlayer(
                        StreamDownloadHelper.getCacheFile(this.player.content.getCacheKey()),
                        new RecoveryPlaybackCallback(this));

                // 替换当前播放器
                this.player.mediaPlayer = this.player.pendingPlayer;
                // The new player passes through pendingPlayer into mediaPlayer, which leaves
                // pendingPlayer null again afterwards.
                this.player.pendingPlayer = null;
                // The replacement gets the player's normal completion listener, since it was built
                // with the recovery callback.
                this.player.mediaPlayer.setOnCompletionListener(player.normalCompletionListener);
            }
        } else if (this.player.messageHandler != null) {
            this.player.messageHandler.sendEmptyMessage(4);
        }
        // Every path except code 100 returns false, including the restart and replacement paths.
        return false;
    }
}
