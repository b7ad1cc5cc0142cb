/*
 * Handles requests from the start button on messageHandler's thread. It first closes any loading
 * dialog, then what 1000 calls startPlayback and 1001 shows the network error toast; any other
 * code only closes the dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class AudioControlHandler extends Handler {
	final AudioControlBar audioBar;

	AudioControlHandler(AudioControlBar audiobar) {
		super();
		this.audioBar = audiobar;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		
			audioBar.dismissLoadingDialog(); // 关闭载入对话框
			
			switch (paramMessage.what) {
			case 1000:
				audioBar.startPlayback();
				break;
			case 1001:
				ToastUtil.showToast(audioBar.context, audioBar.context
						.getString(R.string.network_error_hint));
				break;
			}
		
	}

}
