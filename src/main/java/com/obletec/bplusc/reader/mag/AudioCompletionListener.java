/*
 * Runs when the MediaPlayer reaches the end of the stream. It drops pending progress callbacks,
 * returns the bar to its idle look (00:00, start icon, zero progress) and releases the player
 * through stopPlayback.
 */
package com.obletec.bplusc.reader.mag;

import android.media.MediaPlayer;

import com.renvilia.reader.ui.R;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioControlBar audioBar;

	AudioCompletionListener(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
			if (audioBar.progressHandler != null) {
				audioBar.progressHandler.removeCallbacks(audioBar.progressTask);
			}

			audioBar.totalTimeText.setText("00:00");

			audioBar.startButton
					.setBackgroundResource(R.drawable.mag_audio_start);// 修改播放图标
			audioBar.seekBar.setProgress(0);// 恢复播放进度条
			// stopPlayback releases the static player and sets playState to 5, so the next start
			// tap prepares the stream again.
			audioBar.stopPlayback();// 停止播放

	}

}
