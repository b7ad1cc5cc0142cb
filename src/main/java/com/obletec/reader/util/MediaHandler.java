/*
 * Applies resolution progress messages from ResolveUrlTask and VideoLinkCallback on the handler's
 * thread. Code 0 shows the loading dialog, 2 hides it, and 3 hides it and stores the resolved
 * value.
 */
package com.obletec.reader.util;

import android.os.Handler;
import android.os.Message;

import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.reader.bridge.ReaderService;

final class MediaHandler extends Handler {
	final MediaHelper owner;

	MediaHandler(final MediaHelper owner){
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message message){
		super.handleMessage(message);
		switch (message.what){
			case 0: owner.showLoadingDialog(); break;
			case 2: owner.hideLoadingDialog(); break;
			case 3:
				AudioFocusManager.getInstance().sendBroadcastAction("action_audiofucusnamager_getcom.ophone.reader.ui");
				owner.hideLoadingDialog();
				// The value under the key value can be null when the page fetch found no link. It
				// is stored together with the owner's currentUrl and loop flag.
				String url = message.getData().getString("value");
				if (ReaderService.getInstance() != null) {
					ReaderService.getInstance().setPreference(owner.currentUrl, url, owner.loop);
				}
				break;
			default:
				break;
		}
	}
}
