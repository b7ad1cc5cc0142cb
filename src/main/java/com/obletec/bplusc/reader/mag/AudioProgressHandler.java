/*
 * Handles each progress tick from ProgressTask. It copies position and duration from the static
 * player into the bar, shows the remaining time and moves the seek bar.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

final class AudioProgressHandler extends Handler {
	final AudioControlBar audioBar;

	AudioProgressHandler(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	@Override
	public void handleMessage(Message msg) {

			try {
				 // ms
				audioBar.currentPosition = AudioControlBar.mediaPlayer
						.getCurrentPosition();
				 // ms
				audioBar.duration = AudioControlBar.mediaPlayer
						.getDuration();
				// 修改剩余播放时间
				audioBar.totalTimeText.setText(AudioControlBar
						.formatTime(audioBar.duration - audioBar.currentPosition));
			}

			catch (Exception exception) {
				exception.printStackTrace();
			}

			if (audioBar.duration > 0 && audioBar.seekBar != null) {

				// Example: max 100, position 45,000 ms and duration 180,000 ms give progress 25.
				// The time label above shows 180,000 - 45,000 ms as "02:15".
				long pos = audioBar.seekBar.getMax() * audioBar.currentPosition
						/ audioBar.duration;
				// 设置当前播放进度
				audioBar.seekBar.setProgress((int) pos);
			}

	}
}
