/*
 * Receives the answer to the video-link request sent by ResolveUrlTask and turns it into
 * MediaHandler messages. An empty urlSecret posts 2 to hide the loading dialog; any other value
 * posts 3 with the secret under the key value.
 */
package com.obletec.reader.util;

import android.os.Bundle;
import android.os.Message;

import com.obletec.common.model.reader.GetVideoLinkUrlResponse;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

final class VideoLinkCallback extends RequestCallback {

	final MediaHelper owner;

	VideoLinkCallback(final MediaHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(final int requestCode,final String msg,final Object obj,final Bundle extra){
		switch (requestCode) {
			// 164 is the request code ResolveUrlTask gives its presenter; other codes are ignored.
			case 164:
				if (obj != null) {
					// The cast relies on the presenter being built with GetVideoLinkUrlResponse as
					// its response class, as ResolveUrlTask does.
					GetVideoLinkUrlResponse VideoLinkUrlResponse = (GetVideoLinkUrlResponse) obj;
					if (VideoLinkUrlResponse != null) {
						String urlSecret = VideoLinkUrlResponse.getUrlSecret();
						if (StringUtils2.isEmpty(urlSecret)) {
							// 解析失败
							Message resolveFailMessage = new Message();
							resolveFailMessage.what = 2;
							owner.handler.sendMessage(resolveFailMessage);
						} else {
							// 解析成功
							Message resolveFinishMessage = new Message();
							Bundle valueBundle = new Bundle();
							valueBundle.putString("value", urlSecret);
							resolveFinishMessage.setData(valueBundle);
							resolveFinishMessage.obj = owner.context;
							resolveFinishMessage.what = 3;
							owner.handler.sendMessage(resolveFinishMessage);
						}
					}
				}
				break;
		}
	}

	@Override
	public final void onFailure(final int requestCode,final String msg,final Object obj,final Bundle extra){
	}

}
