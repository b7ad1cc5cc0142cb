/*
 * Handles the start/pause tap. It first pauses TTSPlayer, finishes PEPlayerActivity and pauses
 * PlayerService when each exists. It then either warns that the network is down or posts what 1000
 * to messageHandler, which calls startPlayback.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.tts.TTSPlayer;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AudioStartClickListener implements View.OnClickListener {
	final AudioControlBar audioBar;

	AudioStartClickListener(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		
			if (TTSPlayer.getInstance() != null) {
				TTSPlayer.getInstance().pause();
			}
			if (PEPlayerActivity.Instance() != null) {
				PEPlayerActivity.Instance().finish();
			}
			
			if (PlayerService.getInstance() != null) {
				PlayerService.pauseIfPlaying();
			}

			// Without a connection nothing is posted, so the tap does not pause a playing stream
			// either, since pausing also goes through startPlayback.
			if (!NetworkManager.getInstance().isConnected()) {
				ToastUtil.showToastWithDuration(audioBar.context, audioBar.context
						.getString(R.string.network_error_hint),
						Toast.LENGTH_LONG);
			} else {
				audioBar.messageHandler.sendEmptyMessage(1000);
			}
		NBSEventTraceEngine.onClickEventExit();

	}

}
