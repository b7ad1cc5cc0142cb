/*
 * Once the stream is prepared, switches the button to pause. If audio focus is granted, it starts
 * playback and seeks to the spot the seek bar already shows.
 */
package com.obletec.bplusc.reader.mag;

import android.media.MediaPlayer;

import com.obletec.common.audiofocus.AudioFocusManager;
import com.renvilia.reader.ui.R;

final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioControlBar audioBar;

	AudioPreparedListener(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		audioBar.startButton
				.setBackgroundResource(R.drawable.mag_audio_pause);// 设置暂停按钮为暂停图标
		if (AudioFocusManager.getInstance().requestFocus()) {

			mp.start(); // 開始播放
			
			if (audioBar.seekBar != null) {
				if (audioBar.seekBar.getProgress() > 0) {
					if (audioBar.seekBar.getMax() > 0) {
						// Example: progress 30, max 100 and duration 200,000 ms seek to 60,000 ms.
						// A progress of 0 starts from the beginning.
						mp.seekTo(audioBar.seekBar.getProgress()
								* AudioControlBar.mediaPlayer.getDuration()
								/ audioBar.seekBar.getMax());
					}
				}
			}
		}
		// playState becomes 2 even when focus is refused and the player was not started.
		audioBar.playState = 2;// 正在播放
		audioBar.dismissLoadingDialog();
	}
}
