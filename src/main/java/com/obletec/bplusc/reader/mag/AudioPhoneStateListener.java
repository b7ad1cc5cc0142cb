/*
 * Pauses the audio bar during a call and resumes it afterwards. Ringing (1) and off-hook (2) set
 * resumeAfterCall when the player is playing or the flag is already set, then pause. Idle (0)
 * restarts through startPlayback if the flag is set, then clears it.
 */
package com.obletec.bplusc.reader.mag;

import android.telephony.PhoneStateListener;

import com.renvilia.reader.ui.R;

final class AudioPhoneStateListener extends PhoneStateListener {
	final AudioControlBar audioBar;

	AudioPhoneStateListener(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	public void onCallStateChanged(int state, String incomingNumber) {

		if (state == 1 && audioBar.context != null) {
			// 如果当前是音频播放
			if (audioBar.startButton != null) {
				boolean recordIsPlaying;
				if (audioBar.mediaPlayer != null
						&& audioBar.mediaPlayer.isPlaying()) {
					recordIsPlaying = true;
				} else {
					recordIsPlaying = false;
				}

				// The flag is kept once set, so ringing then answering still resumes after
				// hang-up, even though the player was already paused when the call was answered.
				if (recordIsPlaying || audioBar.resumeAfterCall) {
					recordIsPlaying = true;
				} else {
					recordIsPlaying = false;
				}

				if (recordIsPlaying) {
					audioBar.resumeAfterCall = true;
				}

				audioBar.pausePlayback();

			}
		} else if (state == 2) {

			boolean resume;
			if (audioBar.mediaPlayer != null && audioBar.mediaPlayer.isPlaying()) {
				resume = true;
			} else {
				resume = false;
			}

			if (resume || audioBar.resumeAfterCall) {
				resume = true;
			} else {
				resume = false;
			}

			if (resume) {
				audioBar.resumeAfterCall = true;
			}

			audioBar.pausePlayback();
			audioBar.startButton
					.setBackgroundResource(R.drawable.mag_audio_start);// 修改播放图标
		} else if (state == 0) {
				if (audioBar.resumeAfterCall) {
					// If the earlier pause ran, playState is 3, so startPlayback takes its resume
					// branch instead of preparing again.
					audioBar.startPlayback();
					audioBar.resumeAfterCall = false;
					audioBar.startButton
					.setBackgroundResource(R.drawable.mag_audio_pause);// 修改播放图标
				}
		}
	}

}
