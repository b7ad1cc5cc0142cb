/*
 * Drives the loading dialog from MediaPlayer buffering events. When buffering starts it opens the
 * dialog if the network is connected, or shows the network error toast if it is not. When
 * buffering ends it closes the dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.media.MediaPlayer;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class AudioInfoListener implements MediaPlayer.OnInfoListener {
	final AudioControlBar audioBar;

	AudioInfoListener(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		String tag = audioBar.playType;
		new StringBuilder("what = ").append(what).append(" extra:").append(extra).toString();
		
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			audioBar.dismissLoadingDialog();
		}else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){			
			if (!NetworkManager.getInstance().isConnected()) {
				ToastUtil.showToast(audioBar.context, audioBar.context
						.getString(R.string.network_error_hint));				
			}else{
				audioBar.showLoadingDialog();//打开载入对话框
			}
		}
		// Returning true marks every info event as handled, including the ones ignored here.
		return true;

	}
}
