/*
 * Runs when a player reaches its end after the whole file was prepared. It either deletes the
 * cache file or saves an absolute resume position, then resets the owner's flags and releases the
 * player. Last, it broadcasts one of four completion actions, chosen by trialMode and by whether a
 * ListeningBookActivity instance exists.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.reader.listeningbook.StreamingMediaPlayer.PlayerState;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 全部播放完毕：监听器
 */
final class FullCompleteListener implements IMediaPlayer.OnCompletionListener {
	final StreamingMediaPlayer owner;

	FullCompleteListener(final StreamingMediaPlayer player) {
		this.owner = player;
	}

	public final void onCompletion(final IMediaPlayer player) {
		// trialMode is false when content is null or when isFavorite() returns false.
		boolean trialMode = (owner.content != null && owner.content.isFavorite());
		
		if (!trialMode) {
			owner.downloader.deleteCacheFile(owner.content.getLocalPath());
		} else if (owner.mediaPlayer != null) {
			// The resume position is absolute: seekOffset plus the position inside the current
			// stream, e.g. 60000 + 5000 = 65000.
			owner.resumePosition = owner.seekOffset + owner.mediaPlayer.getCurrentPosition();
		}
		
		owner.firstTransfer = true;
		owner.state = PlayerState.UNINITIALIZED;
		owner.finished = true;
		

		if (owner.mediaPlayer != null) {
			owner.mediaPlayer.stop();
			owner.mediaPlayer.release();
			owner.mediaPlayer = null;
		}
		
		if (ListeningBookActivity.getInstance() != null) {
			if (trialMode) {
				owner.sendBroadcast("action_audition_played_completecom.ophone.reader.ui");
			} else {
				owner.sendBroadcast("com.renvilia.reader.ui.listeningbook.palyedcomplete");
			}
		} else {
			if (trialMode) {
				owner.sendBroadcast("action_service_audition_played_completecom.ophone.reader.ui");
			} else {
				owner.sendBroadcast("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete");
			}
		}
	}
}
