/*
 * Runs when the player reaches the end of the data cached so far. If the download is marked
 * prepared, it schedules a cache reload. Otherwise it stops the player and compares
 * downloadedBytes with the speed-scaled position. From that it either restarts the download at the
 * current position, waits in CONTINUE_BUFFERING, reports a network error, or rebuilds the player
 * over the same cache file.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.reader.listeningbook.StreamingMediaPlayer.PlayerState;
import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 部分播放完毕监听器
 */
final class PartCompleteListener implements IMediaPlayer.OnCompletionListener {
    final StreamingMediaPlayer owner;
    
    PartCompleteListener(final StreamingMediaPlayer player) {
        this.owner = player;
    }
    
    public final void onCompletion(final IMediaPlayer player) {
        owner.state = PlayerState.PART_COMPLETE;
        // prepared is set by markPrepared; ReloadContentTask then swaps in a player whose
        // completion goes to FullCompleteListener.
        if (owner.prepared == true) {
            owner.scheduleBuffering();
        }
        else {
            String dateString = null;
            try {
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat
                ("yyyy年MM月dd日 HH:mm:ss ");
                Date date = new Date(currentTime);
                dateString = formatter.format(date);
                if (owner.mediaPlayer != null) {
                    // The position must be read before stopPlayer, because stopPlayer releases the
                    // player and sets mediaPlayer to null.
                    owner.currentPosition = owner.mediaPlayer.getCurrentPosition();
                    owner.stopPlayer();
                }
                
                if (!NetworkManager.getInstance().isConnected()) {
                    ListeningBookController.getInstance().saveProgress(true);
                }
                
                // A captured position more than 500 away from lastPlayedPosition is replaced by
                // it. lastPlayedPosition is written by getCurrentPosition while playing; e.g.
                // 12000 against 3000 gives 3000.
                if (Math.abs(owner.currentPosition - owner.lastPlayedPosition) > 500) {
                    owner.currentPosition = (int) owner.lastPlayedPosition;
                }
                // The position is scaled by the configured speed so it can be compared with
                // downloadedBytes.
                long currentTime2 = (long) (owner.currentPosition * ListeningBookConfig.playbackSpeed);
                
                // The data ahead is too short unless it exceeds the scaled position by bufferScale
                // * 16000; e.g. bufferScale 2 and position 10000 give a threshold of 42000.
                if (owner.downloadedBytes <= currentTime2 + owner.bufferScale
                        * 4000 * 4) {
                    // allowBuffering is cleared by postStatus on messages 1 and 6, so waiting for
                    // more data is not chosen; online, the download restarts at the absolute
                    // position instead.
                    if (owner.allowBuffering == false) {
                        if (NetworkManager.getInstance().isConnected()) {
                            owner.restartAt(owner.seekOffset + owner.currentPosition);
                            owner.currentPosition = 0;
                        }
                        else {
                            owner.sendBroadcast("com.renvilia.reader.ui.listeningbook.networkerror");
                            if (owner.context != null) {
                                ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.network_error_hint),
                                        Toast.LENGTH_LONG);
                            }
                        }
                    }
                    else {
                    	// onDownloaded sees this state on the next report and posts
                    	// RestartStreamTask.
                    	owner.state = PlayerState.CONTINUE_BUFFERING;
                    }
                } else {
                    // The player is rebuilt over the cache on the first transfer, or when at least
                    // 1500 ms have passed since lastRestartTime. Otherwise seekOffset advances by
                    // the position and the download restarts there.
                    if (owner.firstTransfer == true
                            || currentTime - owner.lastRestartTime >= 1500) {
                    	owner.state = PlayerState.UNINITIALIZED;
                    	owner.startPlayer();
                        owner.lastRestartTime = System.currentTimeMillis();
                        owner.firstTransfer = false;
                    }
                    
                    else {
                        owner.seekOffset += owner.currentPosition;
                        owner.restartAt(owner.seekOffset);
                    }
                }
            }
            
            catch (Exception e) {
            }
        }
    }
}
