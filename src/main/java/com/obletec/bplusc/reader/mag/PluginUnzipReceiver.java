/*
 * Reacts to the broadcast sent when a plugin finishes unzipping. If the unzip succeeded and the
 * player view has not ended, it checks that the view's lastUrl and lastKey still match the
 * reader's current media. If they match, plugin IDs starting with 0202 start playback through
 * onPlayVideoPluginReady; if not, a download-completed toast is shown.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class PluginUnzipReceiver extends BroadcastReceiver {
	final MagazinePlayerView requester;

	PluginUnzipReceiver(MagazinePlayerView requester) {
		super();
		this.requester = requester;
	}

	public void onReceive(Context context, Intent intent) {
		if ("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui".equals(intent.getAction())) {
			String pluginID = intent.getStringExtra("PLUGIN_ID_TAG");
			String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
			// isSuccess must be present, non-empty and not "false"; any other value counts as
			// success.
			if (null != pluginID && null != isSuccess && !isSuccess.equals("") && !isSuccess.equals("false")) {
				if (!requester.ended && null != requester.lastUrl && null != requester.lastKey
						&& null != MagazineReader.getInstance()) {
					// 判断反馈回来的相关业务是否是当前业务
					if (requester.lastUrl.equals(MagazineReader.getInstance().currentMediaUrl)
							&& requester.lastKey.equals(MagazineReader.getInstance().currentMediaKey)) {
						if (pluginID.startsWith("0202")) {
							MagazinePlayerView.onPlayVideoPluginReady(requester);
						}
					} else {
						ToastUtil.showToast(requester.context, requester.context.getString(R.string.plug_in_name_0202_playvideo)
								+ requester.context.getString(R.string.plug_in_download_completed_text));
					}
				}
			}
		}
	}
	
	
}
