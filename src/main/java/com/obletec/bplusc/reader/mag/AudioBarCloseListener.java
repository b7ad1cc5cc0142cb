/*
 * Handles taps on the audio bar's close button. It hides the bar, puts the start icon, zero
 * progress and 00:00 back, and then stops playback through the bar.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class AudioBarCloseListener implements View.OnClickListener {
	final AudioControlBar audioBar;

	AudioBarCloseListener(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	@Override
	public void onClick(View paramView) {
		NBSEventTraceEngine.onClickEventEnter(paramView, this);
		
			audioBar.setVisibility(View.GONE);
			
			audioBar.startButton
					.setBackgroundResource(R.drawable.mag_audio_start);// 设置播放按钮为播放图标

			audioBar.seekBar.setProgress(0);

			audioBar.totalTimeText.setText("00:00");

			// stopPlayback does nothing while playState is 0 or 6. So closing a bar that never
			// prepared, or whose player failed, leaves the player untouched.
			audioBar.stopPlayback();
		NBSEventTraceEngine.onClickEventExit();
	
	}

}
